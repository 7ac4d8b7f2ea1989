/*
 * Delegates to leaveTypes; callers check the returned Retrofit Response themselves.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.LeaveType
import retrofit2.Response

suspend fun ApiService.leaveTypesResult(): Response<List<LeaveType>> = leaveTypes()
