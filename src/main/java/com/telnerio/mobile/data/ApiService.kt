/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose methods each map to one
 * GET or POST on a path relative to the client's base URL. Every method is a suspend function
 * returning Response<T>, so a non-2xx status comes back as a Response rather than a thrown
 * exception, and callers must check isSuccessful and a possibly null body before use. Typed models
 * are serialized as JSON bodies or parsed from responses. Endpoints whose reply payload is not
 * modelled return a raw ResponseBody. The relative paths here only resolve correctly when the base
 * URL ends with a slash.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.AppVersion
import com.telnerio.mobile.data.model.AttendanceDay
import com.telnerio.mobile.data.model.ChangePasswordRequest
import com.telnerio.mobile.data.model.CheckInResponse
import com.telnerio.mobile.data.model.CheckOutRequest
import com.telnerio.mobile.data.model.CountResponse
import com.telnerio.mobile.data.model.CreateLeaveRequest
import com.telnerio.mobile.data.model.Customer
import com.telnerio.mobile.data.model.DecisionRequest
import com.telnerio.mobile.data.model.HomeData
import com.telnerio.mobile.data.model.IdResponse
import com.telnerio.mobile.data.model.LeaveBalance
import com.telnerio.mobile.data.model.LeavePreview
import com.telnerio.mobile.data.model.LeavePreviewRequest
import com.telnerio.mobile.data.model.LeaveRequestItem
import com.telnerio.mobile.data.model.LeaveType
import com.telnerio.mobile.data.model.LoginRequest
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
import com.telnerio.mobile.data.model.ReasonRequest
import com.telnerio.mobile.data.model.RefreshRequest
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
import com.telnerio.mobile.data.model.TicketRateBody
import com.telnerio.mobile.data.model.TicketReplyBody
import com.telnerio.mobile.data.model.TokenResponse
import com.telnerio.mobile.data.model.TrainingItem
import com.telnerio.mobile.data.model.UnplannedVisitRequest
import com.telnerio.mobile.data.model.Visit
import com.telnerio.mobile.data.model.VisitLocationRequest
import com.telnerio.mobile.data.model.VisitMeta

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit generates the implementation at runtime, so each annotation's path and parameter names
 * form the wire contract with the server, and renaming a Kotlin parameter is harmless while
 * changing an annotation string changes the request.
 */
interface ApiService {

    @GET("app-version")
    suspend fun appVersion(): Response<AppVersion>

    /**
     * Login, refresh and change-password all yield a TokenResponse, so one token-handling path can
     * store the result of any of them.
     */
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): Response<TokenResponse>

    @POST("auth/refresh")
    suspend fun refresh(@Body body: RefreshRequest): Response<TokenResponse>

    @GET("me")
    suspend fun me(): Response<Me>

    @POST("auth/change-password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): Response<TokenResponse>

    @GET("payslips")
    suspend fun payslips(): Response<List<PayslipSummary>>

    /**
     * Both path values are URL-encoded by Retrofit before substitution, so identifiers containing
     * slashes cannot split into extra path segments.
     */
    @GET("payslips/{runId}/{lineId}")
    suspend fun payslip(@Path("runId") runId: String, @Path("lineId") lineId: String): Response<PayslipDetail>

    /**
     * Year and month travel as integer query parameters, for example year=Y&month=M, and the
     * server decides what range of days the returned list covers.
     */
    @GET("attendance")
    suspend fun attendance(@Query("year") year: Int, @Query("month") month: Int): Response<List<AttendanceDay>>

    @GET("notifications/unread-count")
    suspend fun unreadCount(): Response<CountResponse>

    /**
     * The take value is always sent because the parameter is a non-nullable Int.
     */
    @GET("notifications")
    suspend fun notifications(@Query("take") take: Int): Response<List<NotificationItem>>

    /**
     * Marking read is a POST with no body, and the raw ResponseBody reply is not parsed into a
     * model.
     */
    @POST("notifications/{id}/read")
    suspend fun markRead(@Path("id") id: String): Response<ResponseBody>

    @POST("notifications/read-all")
    suspend fun markAllRead(): Response<ResponseBody>

    @POST("push/register")
    suspend fun registerPush(@Body body: PushTokenBody): Response<ResponseBody>

    /**
     * Unlike the other methods, this one sets the Authorization header itself, and the given
     * string is sent verbatim as that header's value.
     */
    @POST("push/unregister")
    suspend fun unregisterPush(
        @Header("Authorization") authorization: String,
        @Body body: PushTokenBody,
    ): Response<ResponseBody>

    @GET("trainings")
    suspend fun trainings(): Response<List<TrainingItem>>

    // Destek
    @GET("tickets/meta")
    suspend fun ticketMeta(): Response<TicketMeta>

    @GET("tickets")
    suspend fun tickets(): Response<List<TicketItem>>

    @GET("tickets/{id}")
    suspend fun ticket(@Path("id") id: String): Response<TicketDetail>

    /**
     * Retrofit omits a query parameter whose value is null, so a null categoryId drops it from the
     * URL while q is always sent, even when empty.
     */
    @GET("tickets/faq")
    suspend fun ticketFaq(@Query("q") q: String, @Query("categoryId") categoryId: String?): Response<List<TicketFaq>>

    @POST("tickets/faq/{id}/solved")
    suspend fun ticketFaqSolved(@Path("id") id: String): Response<ResponseBody>

    @POST("tickets")
    suspend fun createTicket(@Body body: NewTicketBody): Response<TicketCreated>

    @POST("tickets/{id}/reply")
    suspend fun replyTicket(@Path("id") id: String, @Body body: TicketReplyBody): Response<ResponseBody>

    @POST("tickets/{id}/withdraw")
    suspend fun withdrawTicket(@Path("id") id: String): Response<ResponseBody>

    @POST("tickets/{id}/rate")
    suspend fun rateTicket(@Path("id") id: String, @Body body: TicketRateBody): Response<ResponseBody>

    /**
     * Reopening needs a ReasonRequest body, the same body type used when cancelling a visit.
     */
    @POST("tickets/{id}/reopen")
    suspend fun reopenTicket(@Path("id") id: String, @Body body: ReasonRequest): Response<ResponseBody>

    @GET("reviews")
    suspend fun reviews(): Response<List<ReviewItem>>

    // İzin / yıllık plan
    @GET("leaves/types")
    suspend fun leaveTypes(): Response<List<LeaveType>>

    @GET("leaves/balances")
    suspend fun leaveBalances(@Query("year") year: Int): Response<List<LeaveBalance>>

    /**
     * Preview and create take separate request models, so the preview result is not automatically
     * tied to a later createLeaveRequest call.
     */
    @POST("leaves/preview")
    suspend fun leavePreview(@Body body: LeavePreviewRequest): Response<LeavePreview>

    /**
     * Creation returns only an IdResponse, so a caller needing the full item must fetch the
     * request list again.
     */
    @POST("leaves/requests")
    suspend fun createLeaveRequest(@Body body: CreateLeaveRequest): Response<IdResponse>

    @GET("leaves/requests")
    suspend fun leaveRequests(): Response<List<LeaveRequestItem>>

    /**
     * Cancellation is modelled as a POST to a cancel sub-path rather than an HTTP DELETE.
     */
    @POST("leaves/requests/{id}/cancel")
    suspend fun cancelLeaveRequest(@Path("id") id: String): Response<ResponseBody>

    @GET("leaves/substitutes")
    suspend fun leaveSubstitutes(): Response<List<Substitute>>

    @GET("leaves/substitutions")
    suspend fun substitutions(): Response<List<Substitution>>

    @GET("leaves/planned")
    suspend fun plannedLeaves(): Response<List<PlannedLeave>>

    // Talepler
    @GET("requests")
    suspend fun requests(): Response<List<RequestItem>>

    @POST("requests")
    suspend fun createRequest(@Body body: NewRequestBody): Response<IdResponse>

    @POST("requests/{id}/cancel")
    suspend fun cancelRequest(@Path("id") id: String): Response<ResponseBody>

    // Ziyaretler
    @GET("visits/meta")
    suspend fun visitMeta(): Response<VisitMeta>

    /**
     * Passing null for from or to omits that bound from the query string, leaving the range open
     * on that side as the server interprets it.
     */
    @GET("visits")
    suspend fun visits(@Query("from") from: String?, @Query("to") to: String?): Response<List<Visit>>

    /**
     * A null query omits q entirely, which differs from sending an empty string.
     */
    @GET("visits/customers")
    suspend fun customers(@Query("q") query: String?): Response<List<Customer>>

    @POST("visits/customers")
    suspend fun createCustomer(@Body body: NewCustomerRequest): Response<IdResponse>

    @POST("visits")
    suspend fun planVisit(@Body body: PlanVisitRequest): Response<IdResponse>

    /**
     * Delete, cancel and update are all POSTs to sub-paths, and only cancel carries a reason body.
     */
    @POST("visits/{id}/delete")
    suspend fun deleteVisit(@Path("id") id: String): Response<ResponseBody>

    @POST("visits/{id}/cancel")
    suspend fun cancelVisit(@Path("id") id: String, @Body body: ReasonRequest): Response<ResponseBody>

    /**
     * Update reuses PlanVisitRequest, the body used for planVisit, but replies with a raw body
     * rather than an IdResponse.
     */
    @POST("visits/{id}/update")
    suspend fun updateVisit(@Path("id") id: String, @Body body: PlanVisitRequest): Response<ResponseBody>

    /**
     * An unplanned visit returns the same CheckInResponse as checkIn, so both paths can feed the
     * same check-in handling.
     */
    @POST("visits/unplanned")
    suspend fun startUnplanned(@Body body: UnplannedVisitRequest): Response<CheckInResponse>

    // Ana sayfa aksiyonları (GPS konum gövdesi)
    @GET("attendance/punch-status")
    suspend fun punchStatus(): Response<PunchStatus>

    /**
     * Punch status and punch form a pair, and the status result lets the caller tell whether the
     * next punch is expected to be a check-in or a check-out.
     */
    @POST("attendance/punch")
    suspend fun punch(@Body body: PunchRequest): Response<PunchResponse>

    @POST("visits/{id}/checkin")
    suspend fun checkIn(@Path("id") id: String, @Body body: VisitLocationRequest): Response<CheckInResponse>

    /**
     * Checkout takes its own CheckOutRequest instead of the VisitLocationRequest used at check-in.
     */
    @POST("visits/{id}/checkout")
    suspend fun checkOut(@Path("id") id: String, @Body body: CheckOutRequest): Response<ResponseBody>

    // Yönetici
    @GET("team")
    suspend fun team(): Response<List<TeamMember>>

    @GET("team/requests")
    suspend fun teamRequests(): Response<List<TeamRequest>>

    /**
     * Approve and reject share the DecisionRequest body and differ only in the path suffix that
     * selects the decision.
     */
    @POST("team/requests/{id}/approve")
    suspend fun approve(@Path("id") id: String, @Body body: DecisionRequest): Response<ResponseBody>

    @POST("team/requests/{id}/reject")
    suspend fun reject(@Path("id") id: String, @Body body: DecisionRequest): Response<ResponseBody>

    /**
     * Home returns a single HomeData aggregate, so a screen can load its summary in one request.
     */
    @GET("home")
    suspend fun home(): Response<HomeData>
}
