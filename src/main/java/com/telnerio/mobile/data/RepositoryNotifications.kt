/*
 * Calls notifications with a fixed argument of 50, returning the Response unchanged.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.NotificationItem
import retrofit2.Response

suspend fun ApiService.notificationsResult(): Response<List<NotificationItem>> = notifications(50)
