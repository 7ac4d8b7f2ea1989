/*
 * Passes the year straight to leaveBalances, typed as a list reply.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.LeaveBalance
import retrofit2.Response

suspend fun ApiService.leaveBalancesResult(year: Int): Response<List<LeaveBalance>> = leaveBalances(year)
