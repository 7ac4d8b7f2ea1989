/*
 * Sends a push token to ApiService.registerPush, tagged with the platform "android" and
 * BuildConfig.VERSION_NAME.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.BuildConfig
import com.telnerio.mobile.data.model.PushTokenBody

internal suspend fun registerPushResult(service: ApiService, token: String) =
    service.registerPush(PushTokenBody(token, "android", BuildConfig.VERSION_NAME))
