/*
 * Both calls ignore the priority or request in args[0] and read only the GPS provider, whereas the
 * fused provider picks among sources by that priority.
 */
package com.telnerio.mobile.stubs

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for Google Play services' fused location provider (a device service), as a Robolectric
 * shadow: getCurrentLocation and getLastLocation are answered by Android's LocationManager (GPS
 * provider), whose fix a run sets with shadowOf(locationManager).simulateLocation(...). Other
 * client methods throw. Applied to every run through src/test/resources/robolectric.properties.
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
            val lm = context.getSystemService(LocationManager::class.java)
            val type = FusedLocationProviderClient::class.java
            return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "getCurrentLocation" -> {
                        val token = args[1] as CancellationToken?
                        val result = if (token != null) TaskCompletionSource<Location?>(token) else TaskCompletionSource()
                        val signal = CancellationSignal()
                        token?.onCanceledRequested { signal.cancel() }
                        lm.getCurrentLocation(LocationManager.GPS_PROVIDER, signal, Runnable::run) { result.trySetResult(it) }
                        result.task
                    }
                    "getLastLocation" -> Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    "equals" -> proxy === args[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> throw UnsupportedOperationException("FusedLocationProviderClient.${method.name}")
                }
            } as FusedLocationProviderClient
        }
    }
}
