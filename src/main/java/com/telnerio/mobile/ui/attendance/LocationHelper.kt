/*
 * Checks location permission and the device location setting, fetches one high-accuracy fix from
 * the fused location provider, and tells whether a fix is mocked. currentLocation checks
 * hasPermission first and returns null instead of asking for permission.
 */
package com.telnerio.mobile.ui.attendance

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

object LocationHelper {

    /**
     * Either entry is enough for hasPermission, so a coarse-only grant still passes and the
     * returned fix may be approximate.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    fun hasPermission(context: Context): Boolean =
        PERMISSIONS.any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /** True when location is switched on; false when no LocationManager is available. */
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    /**
     * Best-effort fresh fix, or null without permission, on timeout or on
     * any failure. Cancellation of the caller is passed on.
     */
    suspend fun currentLocation(context: Context): Location? {
        if (!hasPermission(context)) return null
        val client = LocationServices.getFusedLocationProviderClient(context)
        val cancel = CancellationTokenSource()
        return try {
            // Caps the wait at 30 seconds (30_000 ms); on expiry withTimeoutOrNull returns null,
            // the same result as a failed lookup.
            withTimeoutOrNull(30_000) {
                client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancel.token).await()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        } finally {
            // Runs on every exit, so a request still pending after a timeout or failure is
            // cancelled.
            cancel.cancel()
        }
    }

    /** True when the fix comes from a mock provider. */
    fun isMock(location: Location): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            location.isMock
        } else {
            legacyIsMock(location)
        }

    /**
     * Location.isMock exists only from API 31; older releases use this deprecated property, kept
     * in its own function so the suppression covers just this call.
     */
    @Suppress("DEPRECATION")
    private fun legacyIsMock(location: Location): Boolean = location.isFromMockProvider
}
