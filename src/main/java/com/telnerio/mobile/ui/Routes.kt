/*
 * Holds the route patterns of the Compose navigation graph, with {name} placeholders, next to
 * builders that fill those placeholders to make concrete routes. Each pattern and its builder must
 * keep the same path segments and query keys, or the built string won't match the registered
 * route.
 */
package com.telnerio.mobile.ui

import android.net.Uri
import com.telnerio.mobile.ui.requests.RequestKind

/** Route names + builders for the Compose navigation graph. */
object Routes {
    const val LOGIN = "login"
    const val MAIN = "main"
    const val PAYSLIP = "payslip/{runId}/{lineId}"
    const val CHANGE_PASSWORD = "change_password?forced={forced}"

    fun changePassword(forced: Boolean) = "change_password?forced=${forced}"
    fun payslip(runId: String, lineId: String) = "payslip/$runId/$lineId"

    const val REQUESTS = "requests"
    const val REQUEST_NEW = "request_new/{type}"
    fun requestNew(kind: RequestKind) = "request_new/${kind.apiName}"

    const val TICKETS = "tickets"
    const val TICKET = "ticket/{id}"
    const val TICKET_NEW = "ticket_new"
    fun ticket(id: String) = "ticket/$id"

    const val TEAM = "team"
    const val PROFILE = "profile"

    const val NOTIFICATIONS = "notifications"

    const val VISITS = "visits"
    const val CUSTOMER_NEW = "customer_new"
    const val VISIT_PLAN = "visit_plan?id={id}&customer={customer}"

    /**
     * Null arguments become empty query values, so visitPlan(customer = "c1") yields
     * "visit_plan?id=&customer=c1".
     */
    fun visitPlan(id: String? = null, customer: String? = null) =
        "visit_plan?id=${id ?: ""}&customer=${customer ?: ""}"

    const val VISIT_CHECKOUT = "visit_checkout/{id}?name={name}"

    /**
     * Only name goes through Uri.encode, so spaces or an & in it don't split the query; id is
     * inserted as is.
     */
    fun visitCheckOut(id: String, name: String) =
        "visit_checkout/$id?name=${Uri.encode(name)}"

    const val LEAVE_NEW = "leave_new?start={start}&end={end}&sub={sub}"

    /** Builds the route; all prefill params are optional. */
    fun leaveNew(start: String? = null, end: String? = null, sub: String? = null) =
        "leave_new?start=${start ?: ""}&end=${end ?: ""}&sub=${sub ?: ""}"
}
