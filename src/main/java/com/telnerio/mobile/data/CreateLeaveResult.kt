/*
 * Packs the separate leave arguments into a CreateLeaveRequest for createLeaveRequest.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.CreateLeaveRequest
import com.telnerio.mobile.data.model.IdResponse
import retrofit2.Response

/**
 * Constructor arguments are positional, so order must match CreateLeaveRequest.
 */
suspend fun ApiService.createLeaveResult(
    typeId: String, start: String, end: String, reason: String?, substituteId: String?,
): Response<IdResponse> = createLeaveRequest(
    CreateLeaveRequest(typeId, start, end, reason, substituteId),
)
