/*
 * Calls ApiService.plannedLeaves with no arguments and returns its result directly.
 */
package com.telnerio.mobile.data

internal suspend fun plannedLeavesResult(service: ApiService) = service.plannedLeaves()
