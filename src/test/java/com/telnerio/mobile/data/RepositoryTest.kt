/*
 * Checks how the repository turns HTTP outcomes into ApiResult, against a MockWebServer that
 * answers queued replies in order. A non-blank backend error message wins, otherwise a string for
 * the status is used. Empty bodies fail where a value is expected, and a connection failure gives
 * a network error with no status.
 */
package com.telnerio.mobile.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RepositoryTest {
    private val mock = MockWebServer()

    @Before
    fun pointAtMock() {
        AppGraph.session.serverUrl = mock.url("/").toString()
    }

    @After
    fun stopMock() = mock.shutdown()

    private fun reply(code: Int, body: String = "") = mock.enqueue(MockResponse().setResponseCode(code).setBody(body))

    private fun payslips() = runBlocking { AppGraph.repository.payslips() }

    @Test
    fun anErrorCarriesTheBackendMessageElseOneForItsStatus() {
        reply(409, """{"error":"Already cancelled"}""")
        assertEquals(ApiResult.Error(UiText.Plain("Already cancelled"), 409), payslips())
        val byStatus = listOf(
            401 to R.string.error_session_expired, 403 to R.string.error_forbidden,
            404 to R.string.error_not_found, 500 to R.string.error_generic,
        )
        for ((code, text) in byStatus) {
            // A blank error field or a non-JSON body falls back to the status text.
            reply(code, if (code == 500) "<html>oops</html>" else """{"error":" "}""")
            assertEquals(ApiResult.Error(UiText.Res(text), code), payslips())
        }
    }

    @Test
    fun emptySuccessesAndNetworkFailures() {
        // There is no body to read payslips from, so both 204 and an empty 200 are generic errors
        // that keep their status.
        reply(204)
        assertEquals(ApiResult.Error(UiText.Res(R.string.error_generic), 204), payslips())
        reply(200)
        assertEquals(ApiResult.Error(UiText.Res(R.string.error_generic), 200), payslips())
        reply(200)
        // markAllRead yields Unit, so an empty 200 counts as success.
        assertEquals(ApiResult.Success(Unit), runBlocking { AppGraph.repository.markAllRead() })
        // With the server down, the connection fails before any status exists.
        mock.shutdown()
        assertEquals(ApiResult.Error(UiText.Res(R.string.error_network)), payslips())
    }
}
