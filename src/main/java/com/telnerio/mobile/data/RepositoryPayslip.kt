/*
 * Passes the run id and line id to payslip, returning its Response.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.PayslipDetail
import retrofit2.Response

suspend fun ApiService.payslipResult(runId: String, lineId: String): Response<PayslipDetail> = payslip(runId, lineId)
