/*
 * Gets punch status by delegating to ApiService.punchStatus and returning its result.
 */
package com.telnerio.mobile.data

internal suspend fun punchStatusResult(service: ApiService) = service.punchStatus()
