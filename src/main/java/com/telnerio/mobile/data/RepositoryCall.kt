package com.telnerio.mobile.data

import com.telnerio.mobile.R

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.Response

/**
 * Performs [block] and converts the outcome into an [ApiResult]. Any failure — HTTP error,
 * network drop, or unexpected exception — becomes [ApiResult.Error] instead of being thrown.
 * [CancellationException] is rethrown so structured concurrency keeps working.
 *
 * The [ApiService] is taken from [client] at call time.
 */
internal suspend fun <T> Repository.callService(block: suspend (ApiService) -> Response<T>): ApiResult<T> {
    // CancellationException is caught first because the Exception catch would otherwise swallow it
    // and break coroutine cancellation.
    val response = try {
        // client.api() runs inside the try, so a failure while getting the service also becomes an
        // Error.
        block(client.api())
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        return ApiResult.Error(UiText.Res(R.string.error_network))
    } catch (e: Exception) {
        return ApiResult.Error(UiText.Res(R.string.error_generic))
    }
    // Building the result is guarded as well, so a throw while reading the response ends as an
    // Error.
    return try {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                ApiResult.Success(body)
            } else {
                // A successful status with no body, such as 204, becomes an Error that carries
                // that code.
                ApiResult.Error(UiText.Res(R.string.error_generic), response.code())
            }
        } else {
            errorOf(response)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        ApiResult.Error(UiText.Res(R.string.error_network))
    } catch (e: Exception) {
        ApiResult.Error(UiText.Res(R.string.error_generic))
    }
}
