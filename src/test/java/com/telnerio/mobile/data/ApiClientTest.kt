/*
 * Checks token refresh in the API client. An expired access token is refreshed against the test
 * portal and the call retried. A MockWebServer scripted to answer 401 covers three further cases:
 * a refused refresh, which clears the tokens and emits logout; a dropped refresh connection, which
 * keeps them; and a retry that still gets 401, which gives up.
 */
package com.telnerio.mobile.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.testing.AppTestBase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ApiClientTest : AppTestBase() {
    private val mock = MockWebServer()
    private val session get() = AppGraph.session

    @After
    fun stopMock() = mock.shutdown()

    /** Every call but the refresh gets 401; the refresh gets [refresh]. */
    private fun answerRefreshWith(refresh: MockResponse) {
        mock.dispatcher = object : Dispatcher() {
            // Matching on the end of the path works whatever prefix the client puts before it.
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.endsWith("auth/refresh")) refresh else MockResponse().setResponseCode(401)
        }
        session.serverUrl = mock.url("/").toString()
        // Seeded tokens, so the first call carries Bearer a1 and the refresh sends r1.
        session.saveTokens("a1", "r1")
    }

    /**
     * Returns the raw response so tests can read its status code.
     */
    private fun me() = runBlocking { AppGraph.apiClient.api().me() }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallRetried() {
        // A 2 s lifetime and a 2.2 s sleep leave the access token expired when payslips runs.
        server.accessTokenLifetimeSeconds = 2
        signIn("sara")
        val access = session.accessToken
        val refresh = session.refreshToken
        Thread.sleep(2_200)
        assertTrue(runBlocking { AppGraph.repository.payslips() } is ApiResult.Success)
        assertNotEquals(access, session.accessToken)
        assertNotEquals(refresh, session.refreshToken)
    }

    @Test
    fun aRefusedRefreshClearsTheTokensAndEndsTheSession() = runBlocking {
        answerRefreshWith(MockResponse().setResponseCode(401))
        // UNDISPATCHED starts collecting at once, before me() runs, so the collector is in place
        // when logout is emitted.
        val logout = async(start = CoroutineStart.UNDISPATCHED) { SessionEvents.logout.first() }
        assertEquals(401, me().code())
        withTimeout(5_000) { logout.await() }
        assertNull(session.accessToken)
        assertNull(session.refreshToken)
        assertEquals("Bearer a1", mock.takeRequest().getHeader("Authorization"))
        // The second request is the refresh; its JSON body must hold the refresh token as a
        // string.
        val refresh = mock.takeRequest()
        assertTrue(refresh.body.readUtf8().contains("\"r1\""))
        assertEquals("en", refresh.getHeader("X-Lang"))
    }

    @Test
    fun aNetworkFailureDuringRefreshKeepsTheTokens() {
        answerRefreshWith(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        assertEquals(401, me().code())
        assertEquals("a1", session.accessToken)
        assertEquals("r1", session.refreshToken)
    }

    @Test
    fun aSecond401AfterTheRetryGivesUp() {
        // The refresh succeeds with a2/r2, but the retried call still gets 401, so exactly three
        // requests go out and the tokens end up cleared.
        answerRefreshWith(MockResponse().setBody("""{"accessToken":"a2","refreshToken":"r2"}"""))
        assertEquals(401, me().code())
        val paths = List(mock.requestCount) { mock.takeRequest() }
        assertEquals(listOf("me", "auth/refresh", "me"), paths.map { it.path!!.substringAfter("/api/mobile/") })
        assertEquals("Bearer a2", paths[2].getHeader("Authorization"))
        assertNull(session.accessToken)
    }
}
