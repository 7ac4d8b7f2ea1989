/*
 * Builds the shared AppGraph once per process, then creates the push notification channel.
 */
package com.telnerio.mobile

import android.app.Application
import com.telnerio.mobile.push.PushManager

class HrApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppGraph.init(this)
        PushManager.createChannel(this)
    }
}
