/*
 * Delegates straight to ApiService.reviews and returns its result unchanged.
 */
package com.telnerio.mobile.data

internal suspend fun reviewsResult(service: ApiService) = service.reviews()
