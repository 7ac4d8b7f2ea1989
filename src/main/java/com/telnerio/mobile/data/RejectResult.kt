/*
 * Rejects the item with the given id by passing the nullable note in a DecisionRequest.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.DecisionRequest

internal suspend fun rejectResult(service: ApiService, id: String, note: String?) =
    service.reject(id, DecisionRequest(note))
