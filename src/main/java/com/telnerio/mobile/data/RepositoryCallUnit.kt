/*
 * Runs a Retrofit call whose body is only a stream and turns the outcome into ApiResult<Unit>.
 * Exceptions thrown while making the call or while handling the response become network or generic
 * errors, and cancellation is always rethrown.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.R

import java.io.IOException
import java.util.concurrent.CancellationException

import okhttp3.ResponseBody

import retrofit2.Response

/** Like [callService] but discards the response body and yields [Unit] on success. */
internal suspend fun Repository.callUnitService(block: suspend (ApiService) -> Response<ResponseBody>): ApiResult<Unit> {
    val response = try {
        block(client.api())
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        return ApiResult.Error(UiText.Res(R.string.error_network))
    } catch (e: Exception) {
        return ApiResult.Error(UiText.Res(R.string.error_generic))
    }
    return try {
        if (response.isSuccessful) {
            // Closing the unread body releases the connection, and a null body still counts as
            // success, unlike in callService.
            response.body()?.close()
            ApiResult.Success(Unit)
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
