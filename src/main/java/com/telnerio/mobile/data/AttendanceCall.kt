/*
 * Fetches the attendance days for one year and month as a Retrofit Response.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.AttendanceDay
import retrofit2.Response

internal suspend fun attendanceCall(service: ApiService, year: Int, month: Int): Response<List<AttendanceDay>> =
    service.attendance(year, month)
