/*
 * Packs the leave type, start, end and optional substitute id into one LeavePreviewRequest and
 * returns the preview Response unchanged.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.LeavePreview
import com.telnerio.mobile.data.model.LeavePreviewRequest
import retrofit2.Response

suspend fun ApiService.leavePreviewResult(
    typeId: String,
    start: String,
    end: String,
    substituteId: String?,
): Response<LeavePreview> = leavePreview(LeavePreviewRequest(typeId, start, end, substituteId))
