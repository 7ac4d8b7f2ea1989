/*
 * Keeps this device's FCM token registered with the backend while signed in, removes it on logout,
 * and opens the system notification screens. Token work runs on a background scope, and one mutex
 * makes registration and logout run one at a time. registeredToken holds the last token the
 * backend accepted, so ensureRegistered can skip a repeat call unless forced. onLogout clears that
 * token first, so the next sign-in registers again.
 */
package com.telnerio.mobile.push

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

object PushManager {
    private const val TAG = "PushManager"
    const val CHANNEL_ID = "hr_general"

    @Volatile
    var askedPermission = false
    @Volatile
    private var registeredToken: String? = null
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun createChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Creating a channel with an existing id again only updates its name and description. The
        // user's importance setting is kept.
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.push_channel_name),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = context.getString(R.string.push_channel_description)
            enableVibration(true)
        }
        manager.createNotificationChannel(channel)
    }

    /** Get the FCM token and register it when signed in. */
    fun ensureRegistered(force: Boolean = false) {
        if (!AppGraph.repository.isLoggedIn) return
        scope.launch {
            try {
                // The token is fetched and compared inside the lock. If two calls race, the first
                // registers and the second sees a matching registeredToken and skips.
                mutex.withLock {
                    val token = FirebaseMessaging.getInstance().token.await()
                    if (force || token != registeredToken) register(token)
                }
            } catch (e: Exception) {
                Log.w(TAG, "FCM token not available", e)
            }
        }
    }

    fun onNewToken(token: String) {
        if (!AppGraph.repository.isLoggedIn) return
        // FCM issued this token itself, so it is registered without comparing to the cached value.
        scope.launch { mutex.withLock { register(token) } }
    }

    private suspend fun register(token: String) {
        // Only Success updates the cache. After an Error the old value stays, so the next
        // ensureRegistered tries again.
        when (AppGraph.repository.registerPush(token)) {
            is ApiResult.Success -> registeredToken = token
            is ApiResult.Error -> Log.w(TAG, "push/register failed")
        }
    }

    /** Logout: unregister the device, then delete the FCM token. */
    fun onLogout(accessToken: String?) {
        // The token is read and cleared at once, before the coroutine runs, so the next sign-in
        // registers again.
        val known = registeredToken
        registeredToken = null
        scope.launch {
            try {
                mutex.withLock {
                    // If nothing was registered, ask FCM for the current token. A failure gives
                    // null rather than aborting, so deleteToken still runs.
                    val token = known
                        ?: runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
                    // Server unregistration needs the caller's non-blank access token and a token.
                    // Otherwise only the local token is deleted.
                    if (!accessToken.isNullOrBlank() && token != null) {
                        AppGraph.repository.unregisterPush(accessToken, token)
                    }
                    // Deleting the token makes FCM issue a new one later, which reaches
                    // onNewToken.
                    FirebaseMessaging.getInstance().deleteToken().await()
                }
            } catch (e: Exception) {
                Log.w(TAG, "Push unregister failed", e)
            }
        }
    }

    /**
     * Before Android 13 there is no runtime notification permission, so this is false.
     */
    fun needsPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED

    fun notificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Deep-link into this app's notification settings; fall back to app details. */
    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // startActivity from a non-Activity context needs NEW_TASK. If this screen cannot be
        // opened, the app details screen is tried, and a second failure is ignored.
        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure {
                runCatching { context.startActivity(appDetails(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }
    }

    fun openAppSettings(context: Context) {
        runCatching { context.startActivity(appDetails(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    private fun appDetails(context: Context) =
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null),
        )
}
