/*
 * Forwards a visit-planning request body unchanged to ApiService.planVisit and returns its result.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.PlanVisitRequest

internal suspend fun planVisitResult(service: ApiService, body: PlanVisitRequest) = service.planVisit(body)
