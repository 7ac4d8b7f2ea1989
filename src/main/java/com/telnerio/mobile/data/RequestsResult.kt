/*
 * Delegates straight to ApiService.requests and returns its result unchanged.
 */
package com.telnerio.mobile.data

internal suspend fun requestsResult(service: ApiService) = service.requests()
