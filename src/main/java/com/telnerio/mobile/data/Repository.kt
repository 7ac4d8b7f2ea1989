/*
 * Wraps each backend call the app makes in a suspend function that moves to the IO dispatcher and
 * returns an ApiResult, so screens never handle Retrofit responses themselves. The session store
 * holds the server URL and tokens: login and changePassword write tokens into it, and logout
 * clears them along with the cached profile and visit metadata. loadMe fills the me flow and
 * changePassword patches it, while four counter flows go up after successful writes so observers
 * know to reload their lists. errorOf turns a non-2xx response into an error, preferring the
 * server's own message over a status-code mapping.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.AppVersion
import com.telnerio.mobile.data.model.AttendanceDay
import com.telnerio.mobile.data.model.CheckInResponse
import com.telnerio.mobile.data.model.CheckOutRequest
import com.telnerio.mobile.data.model.Customer
import com.telnerio.mobile.data.model.ErrorBody
import com.telnerio.mobile.data.model.HomeData
import com.telnerio.mobile.data.model.IdResponse
import com.telnerio.mobile.data.model.LeaveBalance
import com.telnerio.mobile.data.model.LeavePreview
import com.telnerio.mobile.data.model.LeaveRequestItem
import com.telnerio.mobile.data.model.LeaveType
import com.telnerio.mobile.data.model.Me
import com.telnerio.mobile.data.model.NewCustomerRequest
import com.telnerio.mobile.data.model.NewRequestBody
import com.telnerio.mobile.data.model.NewTicketBody
import com.telnerio.mobile.data.model.NotificationItem
import com.telnerio.mobile.data.model.PayslipDetail
import com.telnerio.mobile.data.model.PayslipSummary
import com.telnerio.mobile.data.model.PlanVisitRequest
import com.telnerio.mobile.data.model.PlannedLeave
import com.telnerio.mobile.data.model.PunchRequest
import com.telnerio.mobile.data.model.PunchResponse
import com.telnerio.mobile.data.model.PunchStatus
import com.telnerio.mobile.data.model.PushTokenBody
import com.telnerio.mobile.data.model.RequestItem
import com.telnerio.mobile.data.model.ReviewItem
import com.telnerio.mobile.data.model.Substitute
import com.telnerio.mobile.data.model.Substitution
import com.telnerio.mobile.data.model.TeamMember
import com.telnerio.mobile.data.model.TeamRequest
import com.telnerio.mobile.data.model.TicketCreated
import com.telnerio.mobile.data.model.TicketDetail
import com.telnerio.mobile.data.model.TicketFaq
import com.telnerio.mobile.data.model.TicketItem
import com.telnerio.mobile.data.model.TicketMeta
import com.telnerio.mobile.data.model.TicketReplyBody
import com.telnerio.mobile.data.model.TokenResponse
import com.telnerio.mobile.data.model.TrainingItem
import com.telnerio.mobile.data.model.UnplannedVisitRequest
import com.telnerio.mobile.data.model.Visit
import com.telnerio.mobile.data.model.VisitLocationRequest
import com.telnerio.mobile.data.model.VisitMeta
import com.telnerio.mobile.push.PushManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Data layer for the HR SaaS mobile app.
 *
 * Every public call runs on the IO dispatcher and returns an [ApiResult].
 * `me: StateFlow<Me?>` mirrors the most recent profile fetch, and the
 * `*Version` flows count successful mutations so screens can refresh.
 */
class Repository internal constructor(
    internal val client: ApiClient,
    private val session: SessionStore,
) {
    /**
     * Holds the last profile that loaded successfully; it is null before the first loadMe and
     * after logout, and a failed loadMe leaves the previous value in place.
     */
    private val _me = MutableStateFlow<Me?>(null)
    val me: StateFlow<Me?> = _me.asStateFlow()

    /**
     * Bumped on every successful leave mutation (create / cancel).
     */
    private val _leavesVersion = MutableStateFlow(0)
    /**
     * Observers compare this counter with the last value they saw. It starts at 0 and goes up by
     * one per successful createLeave or cancelLeave, so two cancellations take it from 0 to 2, and
     * failed calls leave it unchanged.
     */
    val leavesVersion: StateFlow<Int> = _leavesVersion.asStateFlow()

    /**
     * Analog of [_leavesVersion]: bumped on every successful
     * generic-request mutation (create / cancel).
     */
    private val _requestsVersion = MutableStateFlow(0)
    val requestsVersion: StateFlow<Int> = _requestsVersion.asStateFlow()

    /**
     * Bumped on every ticket mutation (create / reply / rate / reopen
     * / withdraw).
     */
    private val _ticketsVersion = MutableStateFlow(0)
    /**
     * Raised through ticketsChanged. ticketFaqSolved is a write too but does not raise it.
     */
    val ticketsVersion: StateFlow<Int> = _ticketsVersion.asStateFlow()

    /**
     * Bumped on every visit mutation (customer create / plan / update /
     * cancel / delete / check-in / unplanned-start / check-out).
     */
    private val _visitsVersion = MutableStateFlow(0)
    /**
     * Raised through visitsChanged, including by createCustomer.
     */
    val visitsVersion: StateFlow<Int> = _visitsVersion.asStateFlow()

    /**
     * Cached result of [visitMeta]. Fetched once and kept until the
     * next [logout].
     */
    private var cachedVisitMeta: VisitMeta? = null

    /**
     * Read from the session store on every access, so a setServer call shows up here immediately.
     */
    val serverUrl: String get() = session.serverUrl

    /**
     * Also read from the session store each time, so it reflects login and logout without any
     * caching here.
     */
    val isLoggedIn: Boolean get() = session.isLoggedIn

    /**
     * Each typed call goes through here. The service lambda runs on Dispatchers.IO and callService
     * turns its Response into an ApiResult, so callers may start it from the main thread.
     */
    private suspend fun <T> call(block: suspend ApiService.() -> Response<T>): ApiResult<T> =
        withContext(Dispatchers.IO) { callService(block) }

    /**
     * Used for endpoints whose body is ignored; callUnitService maps the raw ResponseBody result
     * to ApiResult<Unit>.
     */
    private suspend fun callUnit(block: suspend ApiService.() -> Response<ResponseBody>): ApiResult<Unit> =
        withContext(Dispatchers.IO) { callUnitService(block) }

    /** Pull a friendly message out of a non-2xx response body, with
     *  a status-code mapping fallback for the common cases. */
    internal fun errorOf(response: Response<*>): ApiResult.Error {
        // runCatching covers both reading the error body and the Gson parse. An unreadable body,
        // or JSON that doesn't fit ErrorBody, yields null instead of throwing, and the status-code
        // fallback below takes over.
        val backend = runCatching {
            // OkHttp response bodies can be consumed only once, so this error body cannot be read
            // again after this call.
            val raw = response.errorBody()?.string()
            if (!raw.isNullOrBlank())
                client.gson.fromJson(raw, ErrorBody::class.java)?.error
            else null
        }.getOrNull()
        // A blank server message counts as no message. For example, a 403 whose body parses to an
        // empty error field falls through to error_forbidden.
        if (!backend.isNullOrBlank())
            return ApiResult.Error(UiText.Plain(backend), response.code())
        // Fallback: 401, 403 and 404 get their own string resources and every other code gets
        // error_generic. For example, a 500 with an empty body becomes Error(Res(error_generic),
        // 500); the HTTP code is kept in both branches.
        return ApiResult.Error(
            UiText.Res(
                when (response.code()) {
                    401 -> R.string.error_session_expired
                    403 -> R.string.error_forbidden
                    404 -> R.string.error_not_found
                    else -> R.string.error_generic
                },
            ),
            response.code(),
        )
    }

    // ---- Session ----

    /** Public `GET app-version` — also a reachability health check. */
    suspend fun appVersion(): ApiResult<AppVersion> = call { appVersion() }

    /**
     * Only changes the stored URL; tokens are not cleared here.
     */
    fun setServer(url: String) { session.serverUrl = url }

    suspend fun login(userName: String, password: String): ApiResult<TokenResponse> {
        // Drop any stale tokens before signing in.
        session.clearTokens()
        // Tokens are saved only when the result is Success. Errors come back from call unchanged,
        // with the old tokens already cleared.
        return call { loginResult(userName, password) }.also { result ->
            if (result is ApiResult.Success) {
                val token = result.data.accessToken
                // This return sits inside the inline also lambda, so it returns from login itself.
                // A Success without an access token is replaced by a generic Error with no HTTP
                // code, and nothing is saved.
                if (token.isNullOrBlank()) return ApiResult.Error(UiText.Res(R.string.error_generic))
                // The refresh token is stored exactly as received; only the access token is
                // checked.
                session.saveTokens(token, result.data.refreshToken)
            }
        }
    }

    /**
     * Changes the user's password. Tokens returned on success
     * replace the stored ones, and the cached [Me] is flagged as
     * no longer "must change password".
     */
    suspend fun changePassword(current: String, newPassword: String): ApiResult<Unit> =
        call { changePasswordCall(this, current, newPassword) }.let { result ->
            when (result) {
                is ApiResult.Success -> {
                    // A successful change with no access token still counts as Success, and the
                    // tokens already stored are kept.
                    val token = result.data.accessToken
                    if (!token.isNullOrBlank()) {
                        session.saveTokens(token, result.data.refreshToken)
                    }
                    // Clear the gate flag on the cached profile without a fresh /me hit.
                    _me.value = _me.value?.copy(mustChangePassword = false)
                    // The token payload is dropped, so callers learn only that the change
                    // succeeded.
                    ApiResult.Success(Unit)
                }
                is ApiResult.Error -> result
            }
        }

    fun logout() {
        // The access token is read before clearTokens runs, so PushManager receives the current
        // token. Swapping these two lines would hand it whatever the store returns after clearing.
        PushManager.onLogout(session.accessToken)
        session.clearTokens()
        _me.value = null
        // Dropping the metadata makes the next visitMeta call, after signing in again, fetch it
        // fresh.
        cachedVisitMeta = null
    }

    /** Register this device's push token against the authenticated user. */
    suspend fun registerPush(token: String): ApiResult<Unit> = callUnit { registerPushResult(this, token) }

    /**
     * Unregisters a push token, authenticating with the given
     * access token instead of the one held in [session].
     */
    suspend fun unregisterPush(accessToken: String, token: String): ApiResult<Unit> =
        callUnit { unregisterPush("Bearer $accessToken", PushTokenBody(token)) }

    // ---- Me ----

    suspend fun loadMe(): ApiResult<Me> = call { me() }.also { result ->
        if (result is ApiResult.Success) _me.value = result.data
    }

    // ---- Overview ----

    suspend fun home(): ApiResult<HomeData> = call { home() }

    // ---- Attendance ----

    suspend fun attendance(year: Int, month: Int): ApiResult<List<AttendanceDay>> = call { attendance(year, month) }
    /**
     * Punch state comes straight from the server on each call, and neither punchStatus nor punch
     * raises a version counter.
     */
    suspend fun punchStatus(): ApiResult<PunchStatus> = call { punchStatus() }
    suspend fun punch(body: PunchRequest): ApiResult<PunchResponse> = call { punch(body) }

    // ---- Leave ----

    suspend fun leaveTypes(): ApiResult<List<LeaveType>> = call { leaveTypes() }
    suspend fun leaveBalances(year: Int): ApiResult<List<LeaveBalance>> = call { leaveBalances(year) }
    suspend fun leaveRequests(): ApiResult<List<LeaveRequestItem>> = call { leaveRequests() }
    /**
     * Dates are passed on as strings with no parsing or checks here. substituteId defaults to
     * null, so a preview without a substitute can leave it out.
     */
    suspend fun leavePreview(typeId: String, start: String, end: String, substituteId: String? = null): ApiResult<LeavePreview> =
        call { leavePreviewResult(typeId, start, end, substituteId) }

    suspend fun leaveSubstitutes(): ApiResult<List<Substitute>> = call { leaveSubstitutes() }

    suspend fun plannedLeaves(): ApiResult<List<PlannedLeave>> = call { plannedLeaves() }

    suspend fun substitutions(): ApiResult<List<Substitution>> = call { substitutions() }

    /**
     * reason may be null and is forwarded as given; only a Success raises leavesVersion.
     */
    suspend fun createLeave(typeId: String, start: String, end: String, reason: String?, substituteId: String? = null): ApiResult<IdResponse> =
        call { createLeaveResult(typeId, start, end, reason, substituteId) }.also { result ->
            if (result is ApiResult.Success) _leavesVersion.value += 1
        }

    /**
     * Goes through callUnit, so the response body is discarded and only success or failure
     * matters.
     */
    suspend fun cancelLeave(id: String): ApiResult<Unit> =
        callUnit { cancelLeaveCall(this, id) }.also { result ->
            if (result is ApiResult.Success) _leavesVersion.value += 1
        }

    // ---- Payroll ----

    suspend fun payslips(): ApiResult<List<PayslipSummary>> = call { payslips() }
    suspend fun payslip(runId: String, lineId: String): ApiResult<PayslipDetail> = call { payslip(runId, lineId) }

    // ---- Team ----

    suspend fun team(): ApiResult<List<TeamMember>> = call { team() }
    suspend fun teamRequests(): ApiResult<List<TeamRequest>> = call { teamRequests() }
    /**
     * Approvals and rejections raise no version counter, so nothing here tells teamRequests
     * observers to reload.
     */
    suspend fun approve(id: String, note: String?): ApiResult<Unit> = callUnit { approveCall(this, id, note) }
    suspend fun reject(id: String, note: String?): ApiResult<Unit> = callUnit { rejectResult(this, id, note) }

    // ---- Unified Requests ----

    suspend fun requests(): ApiResult<List<RequestItem>> = call { requests() }
    suspend fun createRequest(body: NewRequestBody): ApiResult<IdResponse> =
        call { createRequest(body) }.also { result ->
            if (result is ApiResult.Success) _requestsVersion.value += 1
        }
    /**
     * Same pattern as cancelLeave, but it raises requestsVersion instead of leavesVersion.
     */
    suspend fun cancelRequest(id: String): ApiResult<Unit> =
        callUnit { cancelRequestCall(this, id) }.also { result ->
            if (result is ApiResult.Success) _requestsVersion.value += 1
        }

    // ---- Notifications ----

    suspend fun notifications(): ApiResult<List<NotificationItem>> = call { notificationsResult() }
    /**
     * Unwraps the count into a plain Int. An Error is passed through unchanged, with its message
     * and code.
     */
    suspend fun unreadCount(): ApiResult<Int> =
        when (val r = call { unreadCount() }) {
            is ApiResult.Success -> ApiResult.Success(r.data.count)
            is ApiResult.Error -> r
        }
    /**
     * Marking notifications read raises no counter, so unreadCount must be fetched again to
     * reflect the change.
     */
    suspend fun markRead(id: String): ApiResult<Unit> = callUnit { markRead(id) }
    suspend fun markAllRead(): ApiResult<Unit> = callUnit { markAllRead() }

    // ---- Reviews + Training ----

    suspend fun reviews(): ApiResult<List<ReviewItem>> = call { reviews() }
    suspend fun trainings(): ApiResult<List<TrainingItem>> = call { trainings() }

    // ---- Tickets ----

    private fun ticketsChanged() {
        // Shared by the five ticket writes below, each of which calls it only after a Success.
        _ticketsVersion.value += 1
    }

    suspend fun ticketMeta(): ApiResult<TicketMeta> = call { ticketMeta() }
    suspend fun ticketFaq(q: String, categoryId: String?): ApiResult<List<TicketFaq>> = call { ticketFaqResult(q, categoryId) }
    /**
     * Marking an FAQ as solved goes through callUnit but does not call ticketsChanged.
     */
    suspend fun ticketFaqSolved(id: String): ApiResult<Unit> = callUnit { ticketFaqSolved(id) }
    suspend fun tickets(): ApiResult<List<TicketItem>> = call { tickets() }
    suspend fun ticket(id: String): ApiResult<TicketDetail> = call { ticket(id) }
    suspend fun createTicket(body: NewTicketBody): ApiResult<TicketCreated> =
        call { createTicket(body) }.also { result ->
            if (result is ApiResult.Success) ticketsChanged()
        }
    suspend fun replyTicket(id: String, body: TicketReplyBody): ApiResult<Unit> =
        callUnit { replyTicket(id, body) }.also { result ->
            if (result is ApiResult.Success) ticketsChanged()
        }
    suspend fun rateTicket(id: String, rating: Int, comment: String?): ApiResult<Unit> =
        callUnit { rateTicketResult(this, id, rating, comment) }.also { result ->
            if (result is ApiResult.Success) ticketsChanged()
        }
    suspend fun reopenTicket(id: String, reason: String): ApiResult<Unit> =
        callUnit { reopenTicketResult(this, id, reason) }.also { result ->
            if (result is ApiResult.Success) ticketsChanged()
        }
    suspend fun withdrawTicket(id: String): ApiResult<Unit> =
        callUnit { withdrawTicket(id) }.also { result ->
            if (result is ApiResult.Success) ticketsChanged()
        }

    // ---- Visits ----

    private fun visitsChanged() {
        // The eight visit-related writes below call this only on Success; the customers and visits
        // reads never call it.
        _visitsVersion.value += 1
    }

    /** Served from [cachedVisitMeta] once it has been loaded. */
    suspend fun visitMeta(): ApiResult<VisitMeta> {
        // Once the cache is filled, no network call is made and no error can come back until
        // logout resets it.
        cachedVisitMeta?.let { return ApiResult.Success(it) }
        // Only a Success is cached. After a failure the field stays null, so the next call tries
        // again.
        return call { visitMeta() }.also { result ->
            if (result is ApiResult.Success) cachedVisitMeta = result.data
        }
    }

    /**
     * query is forwarded as given and may be null.
     */
    suspend fun customers(query: String?): ApiResult<List<Customer>> = call { customersResult(query) }
    suspend fun createCustomer(body: NewCustomerRequest): ApiResult<IdResponse> =
        call { createCustomer(body) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    /**
     * Both bounds default to null and are passed to the service unchanged.
     */
    suspend fun visits(from: String? = null, to: String? = null): ApiResult<List<Visit>> = call { visits(from, to) }
    suspend fun planVisit(body: PlanVisitRequest): ApiResult<IdResponse> =
        call { planVisit(body) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    suspend fun updateVisit(id: String, body: PlanVisitRequest): ApiResult<Unit> =
        callUnit { updateVisit(id, body) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    suspend fun cancelVisit(id: String, reason: String?): ApiResult<Unit> =
        callUnit { cancelVisitCall(this, id, reason) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    suspend fun deleteVisit(id: String): ApiResult<Unit> =
        callUnit { deleteVisit(id) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    /**
     * checkIn and startUnplanned return the CheckInResponse to the caller and also raise
     * visitsVersion on success.
     */
    suspend fun checkIn(id: String, body: VisitLocationRequest): ApiResult<CheckInResponse> =
        call { checkIn(id, body) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    suspend fun startUnplanned(body: UnplannedVisitRequest): ApiResult<CheckInResponse> =
        call { startUnplanned(body) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
    /**
     * Like the other Unit visit writes, this discards the response body and raises visitsVersion
     * only on success.
     */
    suspend fun checkOut(id: String, body: CheckOutRequest): ApiResult<Unit> =
        callUnit { checkOut(id, body) }.also { result ->
            if (result is ApiResult.Success) visitsChanged()
        }
}
