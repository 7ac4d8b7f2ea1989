/*
 * Tokens are random UUIDs kept only in memory, not registration tokens issued by Google's FCM
 * server.
 */
package com.telnerio.mobile.stubs

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the FCM token service (Google's server, not reachable here), as a Robolectric
 * shadow: getToken() hands out a token, deleteToken() forgets it so the next getToken() hands out a
 * new one. Auto-init is off, so creating FirebaseMessaging starts no background sync. Applied to
 * every run through src/test/resources/robolectric.properties.
 */
@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(currentToken ?: UUID.randomUUID().toString().also { currentToken = it })

    @Implementation
    fun deleteToken(): Task<Void?> {
        currentToken = null
        return Tasks.forResult(null)
    }

    @Implementation
    fun isAutoInitEnabled(): Boolean = false

    // Not "token" with @JvmStatic: that would add a static getToken() that clashes with the one above.
    companion object {
        @Volatile var currentToken: String? = null
    }
}
