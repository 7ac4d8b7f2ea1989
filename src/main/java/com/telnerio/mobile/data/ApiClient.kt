package com.telnerio.mobile.data

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telnerio.mobile.data.model.RefreshRequest
import com.telnerio.mobile.data.model.TokenResponse
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit/OkHttp stack lazily. Rebuilds when the server URL changes.
 *
 * Interceptors:
 *  - attach Accept / X-Lang and the Bearer token to every request;
 *  - on 401, refresh the token and retry once; if the refresh is rejected or
 *    fails for a non-network reason, clear the session and stop.
 */
class ApiClient(
    private val session: SessionStore,
    private val languageProvider: () -> String,
) {
    /**
     * One instance serves both the refresh body parsing and the Retrofit converter.
     */
    val gson: Gson = GsonBuilder().create()
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    private val logging = HttpLoggingInterceptor().apply {
        // Raising this level would log request headers, including the Authorization token.
        level = HttpLoggingInterceptor.Level.NONE
    }

    private val headersInterceptor = Interceptor { chain ->
        val original = chain.request()
        val builder = original.newBuilder()
            .header("X-Lang", languageProvider())
            .header("Accept", "application/json")
        val token = session.accessToken
        // Don't override an explicit Authorization header.
        if (!token.isNullOrBlank() && original.header("Authorization") == null &&
            !isAuthPath(original)
        ) {
            // Not added on login/refresh paths or when the caller already set Authorization.
            builder.header("Authorization", "Bearer $token")
        }
        chain.proceed(builder.build())
    }

    /** Separate client (no infinite auth loops) used only for the refresh call. */
    private val refreshClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(logging)
        .build()

    /**
     * Serialises refreshes so concurrent 401s produce only one refresh call.
     */
    private val refreshLock = Any()

    private val tokenAuthenticator = Authenticator { _, response: Response ->
        val request = response.request
        if (isAuthPath(request)) return@Authenticator null // don't loop on auth endpoints
        // A prior response means this request was already retried, so refreshing again would loop.
        if (response.priorResponse != null) {
            // Already retried once and still 401 -> give up and log out.
            forceLogout()
            return@Authenticator null
        }
        synchronized(refreshLock) {
            // Another thread may have refreshed while we waited.
            val failedToken = request.header("Authorization")?.removePrefix("Bearer ")?.trim()
            val current = session.accessToken
            if (!current.isNullOrBlank() && current != failedToken) {
                return@synchronized request.newBuilder()
                    .header("Authorization", "Bearer $current")
                    .build()
            }
            val refresh = session.refreshToken
            if (refresh.isNullOrBlank()) {
                forceLogout()
                return@synchronized null
            }
            // Sent on refreshClient, so headersInterceptor and this authenticator don't apply.
            // That is why X-Lang and Accept are set here.
            val refreshRequest = Request.Builder()
                .url(baseUrl() + "auth/refresh")
                .header("X-Lang", languageProvider())
                .header("Accept", "application/json")
                .post(gson.toJson(RefreshRequest(refresh)).toRequestBody(jsonMediaType))
                .build()
            try {
                // The use block closes the response on every path, including the early returns.
                refreshClient.newCall(refreshRequest).execute().use { refreshResponse ->
                    if (!refreshResponse.isSuccessful) {
                        forceLogout()
                        return@synchronized null
                    }
                    val body = refreshResponse.body?.string()
                    // An empty body is treated like a missing access token.
                    val tokens = if (body.isNullOrBlank()) null
                    else gson.fromJson(body, TokenResponse::class.java)
                    val newAccess = tokens?.accessToken
                    if (newAccess.isNullOrBlank()) {
                        forceLogout()
                        return@synchronized null
                    }
                    // Keeps the old refresh token when the response omits a new one.
                    session.saveTokens(newAccess, tokens?.refreshToken ?: refresh)
                    request.newBuilder().header("Authorization", "Bearer $newAccess").build()
                }
            } catch (e: IOException) {
                // Network failure during refresh: the stored tokens are kept.
                Log.w(TAG, "Token refresh failed (network)", e)
                // On a network error the tokens are kept and null is returned. The caller sees the
                // 401 but stays signed in.
                null
            } catch (e: Exception) {
                Log.w(TAG, "Token refresh failed", e)
                forceLogout()
                null
            }
        }
    }

    private val okHttp = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(headersInterceptor)
        .addInterceptor(logging)
        .authenticator(tokenAuthenticator)
        .build()

    /**
     * Retrofit gives a null body only for 204 and 205, and Gson fails on any other empty body as if
     * the connection had dropped; an empty success body becomes null instead, so it ends as an
     * error that carries the status rather than as a network error.
     */
    private val nullOnEmpty = object : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            val next = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
            return Converter<ResponseBody, Any> { body -> if (body.contentLength() == 0L) null else next.convert(body) }
        }
    }

    @Volatile
    private var cachedService: ApiService? = null
    @Volatile
    private var cachedBaseUrl: String? = null

    /**
     * Retrofit is rebuilt only when baseUrl() changes. The okHttp client is shared across
     * rebuilds.
     */
    fun api(): ApiService {
        val base = baseUrl()
        val existing = cachedService
        if (existing != null && cachedBaseUrl == base) return existing
        synchronized(this) {
            val again = cachedService
            if (again != null && cachedBaseUrl == base) return again
            val retrofit = Retrofit.Builder()
                .baseUrl(base)
                .client(okHttp)
                .addConverterFactory(nullOnEmpty)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(ApiService::class.java)
            cachedService = service
            cachedBaseUrl = base
            return service
        }
    }

    fun baseUrl(): String {
        val domain = SessionStore.normalizeServer(session.serverUrl)
        // The trailing slash is needed for a Retrofit base URL, so relative endpoint paths resolve
        // under it.
        return "$domain/api/mobile/"
    }

    private fun forceLogout() {
        // Read before clearing, so a logout event is emitted only when there were tokens to clear,
        // not on every later failure.
        val hadSession = !session.accessToken.isNullOrBlank() || !session.refreshToken.isNullOrBlank()
        session.clearTokens()
        if (hadSession) SessionEvents.emitLogout()
    }

    private fun isAuthPath(request: Request): Boolean {
        val path = request.url.encodedPath
        // Matched by suffix, so the check holds whatever base path precedes it.
        return path.endsWith("/auth/login") || path.endsWith("/auth/refresh")
    }

    companion object {
        private const val TAG = "ApiClient"
    }
}
