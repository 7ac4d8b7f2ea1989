// PortalServer routes for leaves, requests and the manager's team.
package com.telnerio.mobile.stubs

import com.telnerio.mobile.data.model.*
import java.time.*
import java.time.temporal.ChronoUnit

private class LeaveCheck(val type: LType, val start: LocalDate, val end: LocalDate, val preview: LeavePreview)

private fun Call.leaveCheck(typeId: String?, startDate: String?, endDate: String?): LeaveCheck {
    val t = db.type(typeId) ?: fail(400, "invalid", "leaveTypeId")
    val start = date(startDate, "startDate")
    val end = date(endDate, "endDate")
    if (end.isBefore(start)) fail(400, "end_before_start")
    val days = ChronoUnit.DAYS.between(start, end) + 1.0
    val before = if (t.tracks) db.balance(me, t, start.year).remaining else null
    val remaining = before?.minus(days)
    val warning = if (remaining != null && remaining < 0) t("short_balance", num(before), num(days)) else null
    return LeaveCheck(t, start, end,
        LeavePreview(days, remaining, warning, db.conflicts(me, start, end, null, lang), t.sub, db.planMatch(me, t, start, end, lang)))
}

private fun Call.manager(): Emp = if (me.isManager) me else fail(403, "managers_only")

private fun Call.leaveItem(l: Leave) = LeaveRequestItem(l.id, l.type.name, l.start.toString(), l.end.toString(), l.days,
    l.reason, l.status, t("ls${l.status}"), l.note, l.created.ts(), l.status == PENDING, l.subId?.let { db.emp(it).name })

private fun Call.decide(approve: Boolean): Any {
    val subs = db.subordinates(manager()).map { it.id }
    val note = if (raw.isBlank()) null else opt(body<DecisionRequest>().note)?.trim()?.ifEmpty { null }
    val status = if (approve) APPROVED else REJECTED
    val leave = db.leaves.firstOrNull { it.id == p() && it.empId in subs }
    if (leave != null) {
        if (leave.status != PENDING) fail(409, "not_pending")
        leave.status = status
        leave.note = note
        db.leaveDecided(leave)
        return ok
    }
    val r = db.requests.firstOrNull { it.id == p() && it.empId in subs } ?: fail(404, "not_found")
    if (r.status != PENDING) fail(409, "not_pending")
    r.status = status
    r.note = note
    db.requestDecided(r)
    return ok
}

private fun Call.kind(v: String?, all: List<String>, field: String) =
    if (v.isNullOrBlank()) all[0] else all.firstOrNull { it.equals(v.trim(), true) } ?: fail(400, "invalid", field)

internal fun Router.workRoutes() {
    get("leaves/types") { db.types.map { LeaveType(it.id, it.name, it.tracks, it.paid, it.sub) } }
    get("leaves/balances") { db.balances(me, intQ("year") ?: db.today.year) }
    post("leaves/preview") {
        val b = body<LeavePreviewRequest>()
        leaveCheck(b.leaveTypeId, b.startDate, b.endDate).preview
    }
    post("leaves/requests") {
        val b = body<CreateLeaveRequest>()
        val c = leaveCheck(b.leaveTypeId, b.startDate, b.endDate)
        c.preview.warning?.let { w -> throw ApiError(400) { w } }
        if (db.leaves.any { it.empId == me.id && it.active && it.overlaps(c.start, c.end) }) fail(400, "own_overlap")
        val sub = opt(b.substituteEmployeeId)?.trim()?.ifEmpty { null }
        if (c.type.sub && sub == null) fail(400, "sub_required")
        if (sub != null && db.colleagues(me).none { it.id == sub }) fail(400, "invalid", "substituteEmployeeId")
        val lv = Leave(db.nextId("lv"), me.id, c.type, c.start, c.end, b.reason?.trim()?.ifEmpty { null }, sub, PENDING, LocalDateTime.now())
        db.leaves += lv
        db.leaveFiled(lv)
        IdResponse(lv.id)
    }
    get("leaves/requests") { db.leaves.filter { it.empId == me.id }.sortedByDescending { it.created }.map { leaveItem(it) } }
    post("leaves/requests/{id}/cancel") {
        val l = db.leaves.firstOrNull { it.id == p() && it.empId == me.id } ?: fail(404, "not_found")
        if (l.status != PENDING) fail(409, "not_pending")
        l.status = CANCELLED
        ok
    }
    get("leaves/substitutes") { db.colleagues(me).map { Substitute(it.id, it.name) } }
    get("leaves/substitutions") {
        db.leaves.filter { it.subId == me.id && it.active }.sortedBy { it.start }
            .map { Substitution(db.emp(it.empId).name, it.type.name, it.start.toString(), it.end.toString(), t("ls${it.status}")) }
    }
    get("leaves/planned") {
        db.plans[me.id].orEmpty().map { p ->
            val req = db.leaves.lastOrNull { it.empId == me.id && it.type.id == "annual" && it.start == p.start && it.end == p.end && it.status != CANCELLED }
            PlannedLeave(t("plan_name", p.start.year), p.start.toString(), p.end.toString(), p.subId, p.subId?.let { db.emp(it).name },
                p.approved, req?.let { t("ls${it.status}") })
        }
    }

    get("requests") {
        db.requests.filter { it.empId == me.id }.sortedByDescending { it.created }.map { r ->
            RequestItem(r.id, r.b.type, t("rq_${r.b.type}"), r.status, t("ls${r.status}"), db.summary(r.b, lang), r.b.reason, r.note,
                r.created.ts(), r.status == PENDING)
        }
    }
    post("requests") {
        val b = body<NewRequestBody>()
        val type = REQUEST_TYPES.firstOrNull { it.equals(opt(b.type)?.trim(), true) } ?: fail(400, "invalid", "type")
        val n: NewRequestBody = when (type) {
            "Permission" -> {
                val kind = kind(b.permissionKind, PERMISSION_KINDS, "permissionKind")
                val d = date(b.date, "date")
                if ((b.minutes ?: 0) <= 0) fail(400, "invalid", "minutes")
                b.copy(type = type, permissionKind = kind, date = d.toString())
            }
            "Mission" -> {
                val d = date(b.date, "date")
                val e = date(b.endDate, "endDate")
                if (e.isBefore(d)) fail(400, "end_before_start")
                b.copy(type = type, date = d.toString(), endDate = e.toString(), place = required(b.place, "place"))
            }
            "Advance" -> {
                if ((b.amount ?: 0.0) <= 0.0) fail(400, "invalid", "amount")
                if ((b.installments ?: 1) < 1) fail(400, "invalid", "installments")
                b.copy(type = type, installments = b.installments ?: 1)
            }
            "Letter" -> b.copy(type = type, letterKind = kind(b.letterKind, LETTER_KINDS, "letterKind"))
            else -> {
                val d = date(b.date, "date")
                if (d.isBefore(db.today)) fail(400, "past_date")
                b.copy(type = type, date = d.toString())
            }
        }
        val r = Req(db.nextId("rq"), me.id, n, PENDING, LocalDateTime.now())
        db.requests += r
        db.requestFiled(r)
        IdResponse(r.id)
    }
    post("requests/{id}/cancel") {
        val r = db.requests.firstOrNull { it.id == p() && it.empId == me.id } ?: fail(404, "not_found")
        if (r.status != PENDING) fail(409, "not_pending")
        r.status = CANCELLED
        ok
    }

    get("team") {
        db.subordinates(manager()).map { e ->
            val d = db.attendanceDay(e, db.today, lang)
            TeamMember(e.id, e.name, e.number, e.title, d.statusText, d.checkIn, db.pendingOf(e))
        }
    }
    get("team/requests") {
        val subs = db.subordinates(manager()).map { it.id }
        val leaves = db.leaves.filter { it.empId in subs && it.status == PENDING }.map { l ->
            val e = db.emp(l.empId)
            val t = l.type
            TeamRequest(l.id, e.name, e.number, t.name, l.start.toString(), l.end.toString(), l.days, l.reason, l.created.ts(),
                if (t.tracks) db.balance(e, t, l.start.year).remaining else null, "Leave", null, l.subId?.let { db.emp(it).name },
                db.conflicts(e, l.start, l.end, l.id, lang), db.planMatch(e, t, l.start, l.end, lang)?.text)
        }
        val others = db.requests.filter { it.empId in subs && it.status == PENDING }.map { r ->
            val e = db.emp(r.empId)
            TeamRequest(r.id, e.name, e.number, t("rq_${r.b.type}"), r.b.date, r.b.endDate, 0.0, r.b.reason, r.created.ts(),
                kind = r.b.type, summary = db.summary(r.b, lang))
        }
        (leaves + others).sortedBy { it.createdAt }
    }
    post("team/requests/{id}/approve") { decide(true) }
    post("team/requests/{id}/reject") { decide(false) }
}
