/*
 * Delegates to leaveRequests and hands back its Retrofit Response unchanged.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.LeaveRequestItem
import retrofit2.Response

suspend fun ApiService.leaveRequestsResult(): Response<List<LeaveRequestItem>> = leaveRequests()
