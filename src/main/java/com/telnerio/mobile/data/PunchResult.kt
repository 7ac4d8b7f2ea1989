/*
 * Passes a PunchRequest straight to ApiService.punch and returns its result, adding nothing else.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.PunchRequest

internal suspend fun punchResult(service: ApiService, body: PunchRequest) = service.punch(body)
