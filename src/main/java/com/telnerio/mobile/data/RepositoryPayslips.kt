/*
 * Delegates to payslips and returns the summary list Response unchanged.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.PayslipSummary
import retrofit2.Response

suspend fun ApiService.payslipsResult(): Response<List<PayslipSummary>> = payslips()
