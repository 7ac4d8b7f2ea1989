// PortalServer routes for support tickets and field visits.
package com.telnerio.mobile.stubs

import com.telnerio.mobile.data.model.*
import java.time.*
import java.util.Base64
import java.util.UUID
import kotlin.math.*

private fun Ticket.can() = TicketActions(reply = status == "Open", rate = status == "Resolved", reopen = status == "Resolved" || status == "Closed",
    withdraw = status == "Open")

private fun Call.ticket(): Ticket = db.tickets.firstOrNull { it.id == p() && it.empId == me.id } ?: fail(404, "not_found")

private fun Call.store(files: List<TicketFileBody>?): List<String> = files.orEmpty().map { f ->
    val bytes = try {
        Base64.getDecoder().decode(opt(f.data).orEmpty().substringAfter("base64,").filterNot { it.isWhitespace() })
    } catch (e: IllegalArgumentException) {
        fail(400, "invalid", "files")
    }
    val id = "f" + UUID.randomUUID().toString().replace("-", "")
    db.files[id] = StoredFile(id, opt(f.name)?.ifBlank { null } ?: "file", opt(f.contentType)?.ifBlank { null } ?: "application/octet-stream", bytes)
    id
}

private fun Call.files(ids: List<String>) = ids.mapNotNull { db.files[it] }.map { TicketFile(it.id, it.name, it.type, it.bytes.size.toLong(), fileUrl(it.id)) }

private fun Call.ticketItem(k: Ticket): TicketItem {
    val cat = db.cats.first { it.id == k.catId }
    return TicketItem(k.id, k.number, k.subject, cat.name, k.status, t("t_${k.status}"), k.priority, t("pr_${k.priority}"), k.created.ts(),
        (k.messages.lastOrNull()?.at ?: k.created).ts(), if (k.status == "Open") k.created.plusHours(cat.sla.toLong()).ts() else null,
        k.rating, needsMe = k.can().rate, canRate = k.can().rate)
}

private fun Call.field(): Emp = if (me.visits) me else fail(403, "visits_off")

private fun Call.ownVisit(vararg states: String): VisitRec {
    field()
    val v = db.visits.firstOrNull { it.id == p() && it.empId == me.id } ?: fail(404, "not_found")
    if (v.state(db.today) !in states) fail(409, "state_conflict")
    return v
}

private fun Call.planned(b: PlanVisitRequest): Pair<Cust, LocalDate> {
    val c = db.cust(opt(b.customerId)) ?: fail(400, "invalid", "customerId")
    val d = date(b.date, "date")
    if (d.isBefore(db.today)) fail(400, "past_date")
    if (b.purposeId != null && b.purposeId !in db.purposes) fail(400, "invalid", "purposeId")
    return c to d
}

private fun Call.startVisit(v: VisitRec, lat: Double, lon: Double): CheckInResponse {
    if (db.visits.any { it.empId == me.id && it.status == "InProgress" }) fail(409, "visit_busy")
    val c = db.cust(v.custId)!!
    v.status = "InProgress"
    v.checkIn = LocalDateTime.now()
    v.location = lat to lon
    v.distance = if (c.lat != null && c.lon != null) round1(distance(lat, lon, c.lat, c.lon)) else null
    val m = v.distance?.roundToLong()
    val message = if (m == null) t("visit_started_noloc") else t(if (v.far) "visit_far" else "visit_started", m)
    return CheckInResponse(v.id, if (m == null) "NoLocation" else if (v.far) "Far" else "Near", v.distance, message)
}

private fun Call.visit(v: VisitRec): Visit {
    val c = db.cust(v.custId)!!
    val st = v.state(db.today)
    return Visit(v.id, c.id, c.name, c.typeId?.let { db.custTypes[it] }, c.area, st, t("v_$st"), v.date.toString(), v.purposeId,
        v.purposeId?.let { db.purposes[it] }, v.note, v.plannedBy, v.checkIn?.ts(), v.checkOut?.ts(),
        v.checkIn?.let { v.distance?.let { d -> t("m_from_customer", d.roundToLong()) } ?: t("no_customer_location") }, v.far,
        v.outcomeId?.let { db.outcomes[it] }, canEdit = st == "Planned", canStart = st == "Planned" || st == "Missed", canCheckOut = st == "InProgress")
}

private fun options(m: Map<String, String>) = m.map { VisitOption(it.key, it.value) }

internal fun Router.fieldRoutes() {
    get("tickets/meta") {
        TicketMeta(db.cats.map { TicketCategory(it.id, it.name, it.group, t("g_${it.group}"), it.description, it.sla, it.confidential) },
            PRIORITIES.map { TicketOption(it, t("pr_$it")) })
    }
    get("tickets/faq") {
        val q = query["q"]?.trim().orEmpty()
        val cat = query["categoryId"]?.trim()?.ifEmpty { null }
        db.faqs.filter { (cat == null || it.catId == cat) && (q.isEmpty() || it.q.contains(q, true) || it.a.contains(q, true)) }
            .sortedByDescending { it.solved }.map { f -> TicketFaq(f.id, f.q, f.a, db.cats.first { it.id == f.catId }.name) }
    }
    post("tickets/faq/{id}/solved") {
        (db.faqs.firstOrNull { it.id == p() } ?: fail(404, "not_found")).solved++
        ok
    }
    get("tickets") { db.tickets.filter { it.empId == me.id }.sortedByDescending { it.created }.map { ticketItem(it) } }
    get("tickets/{id}") {
        val k = ticket()
        val i = ticketItem(k)
        TicketDetail(k.id, k.number, k.subject, k.description, i.category, k.status, i.statusText, k.priority, i.priorityText, t("support"),
            i.createdAt, i.dueAt, k.resolvedAt?.ts(), k.resolution, k.rating, k.ratingComment, files(k.fileIds),
            k.messages.map { m ->
                TicketMessage(m.id, m.kind, m.body, m.authorId?.let { db.emp(it).name } ?: t("support"), m.authorId == me.id, m.at.ts(), files(m.fileIds))
            }, k.can())
    }
    post("tickets") {
        val b = body<NewTicketBody>()
        val cat = db.cats.firstOrNull { it.id == opt(b.categoryId) } ?: fail(400, "invalid", "categoryId")
        val subject = required(b.subject, "subject")
        val description = required(b.description, "description")
        val priority = PRIORITIES.firstOrNull { it.equals(opt(b.priority)?.trim(), true) } ?: fail(400, "invalid", "priority")
        val k = Ticket(db.nextId("tk"), "TK-${++db.ticketNo}", me.id, cat.id, subject, description, priority, LocalDateTime.now(), store(b.files))
        db.tickets += k
        TicketCreated(k.id, k.number)
    }
    post("tickets/{id}/reply") {
        val k = ticket()
        if (!k.can().reply) fail(409, "state_conflict")
        val b = body<TicketReplyBody>()
        val text = opt(b.text)?.trim().orEmpty()
        if (text.isEmpty() && opt(b.files).isNullOrEmpty()) fail(400, "required", "text")
        k.messages += TMsg(db.nextId("m"), "Employee", text, me.id, LocalDateTime.now(), store(b.files))
        ok
    }
    post("tickets/{id}/rate") {
        val k = ticket()
        if (!k.can().rate) fail(409, "state_conflict")
        val b = body<TicketRateBody>()
        if (b.rating !in 1..5) fail(400, "invalid", "rating")
        k.rating = b.rating
        k.ratingComment = b.comment?.trim()?.ifEmpty { null }
        k.status = "Closed"
        ok
    }
    post("tickets/{id}/reopen") {
        val k = ticket()
        if (!k.can().reopen) fail(409, "state_conflict")
        val reason = required(body<ReasonRequest>().reason, "reason")
        k.messages += TMsg(db.nextId("m"), "Reopen", reason, me.id, LocalDateTime.now(), emptyList())
        k.status = "Open"
        k.resolvedAt = null
        k.resolution = null
        k.rating = null
        k.ratingComment = null
        ok
    }
    post("tickets/{id}/withdraw") {
        val k = ticket()
        if (!k.can().withdraw) fail(409, "state_conflict")
        k.status = "Withdrawn"
        ok
    }

    get("visits/meta") {
        field()
        VisitMeta(options(db.purposes), options(db.outcomes), options(db.custTypes))
    }
    get("visits/customers") {
        field()
        val q = query["q"]?.trim().orEmpty()
        db.customers.filter { c -> q.isEmpty() || listOf(c.name, c.code, c.area).any { it?.contains(q, true) == true } }.sortedBy { it.name }.map { c ->
            val last = db.visits.filter { it.custId == c.id && it.status == "Completed" }.maxOfOrNull { it.date }
            Customer(c.id, c.name, c.code, c.typeId?.let { db.custTypes[it] }, c.area, c.address, c.phone, c.contact, c.contactTitle,
                c.lat != null, "Active", t("c_active"), last?.toString(), me.id in c.owners)
        }
    }
    post("visits/customers") {
        field()
        val b = body<NewCustomerRequest>()
        val name = required(b.name, "name")
        if (b.customerTypeId != null && b.customerTypeId !in db.custTypes) fail(400, "invalid", "customerTypeId")
        fun o(s: String?) = s?.trim()?.ifEmpty { null }
        val c = Cust(db.nextId("cu"), name, "CU-%03d".format(db.customers.size + 1), b.customerTypeId, o(b.area), o(b.address), o(b.phone),
            o(b.contactPerson), o(b.contactTitle), null, null, mutableSetOf(me.id))
        db.customers += c
        IdResponse(c.id)
    }
    get("visits") {
        field()
        val from = query["from"]?.takeIf { it.isNotBlank() }?.let { date(it, "from") } ?: db.today.minusDays(30)
        val to = query["to"]?.takeIf { it.isNotBlank() }?.let { date(it, "to") } ?: db.today.plusDays(30)
        db.visits.filter { it.empId == me.id && !it.date.isBefore(from) && !it.date.isAfter(to) }.sortedBy { it.date }.map { visit(it) }
    }
    post("visits") {
        field()
        val b = body<PlanVisitRequest>()
        val (c, d) = planned(b)
        val v = VisitRec(db.nextId("vi"), me.id, c.id, d, b.purposeId, b.note?.trim()?.ifEmpty { null }, me.name)
        db.visits += v
        IdResponse(v.id)
    }
    post("visits/{id}/update") {
        val v = ownVisit("Planned")
        val b = body<PlanVisitRequest>()
        val (c, d) = planned(b)
        v.custId = c.id
        v.date = d
        v.purposeId = b.purposeId
        v.note = b.note?.trim()?.ifEmpty { null }
        ok
    }
    post("visits/{id}/cancel") {
        ownVisit("Planned").apply { status = "Cancelled"; cancelReason = body<ReasonRequest>().reason }
        ok
    }
    post("visits/{id}/delete") {
        db.visits -= ownVisit("Planned")
        ok
    }
    post("visits/{id}/checkin") {
        val v = ownVisit("Planned", "Missed")
        val b = body<VisitLocationRequest>()
        startVisit(v, b.latitude, b.longitude)
    }
    post("visits/unplanned") {
        field()
        val b = body<UnplannedVisitRequest>()
        val c = db.cust(opt(b.customerId)) ?: fail(400, "invalid", "customerId")
        if (b.purposeId != null && b.purposeId !in db.purposes) fail(400, "invalid", "purposeId")
        val v = VisitRec(db.nextId("vi"), me.id, c.id, db.today, b.purposeId, null, null)
        val r = startVisit(v, b.latitude, b.longitude)
        db.visits += v
        r
    }
    post("visits/{id}/checkout") {
        val v = ownVisit("InProgress")
        val b = body<CheckOutRequest>()
        val outcome = required(b.outcome, "outcome")
        if (outcome !in db.outcomes) fail(400, "invalid", "outcome")
        v.outcomeId = outcome
        v.checkOutBody = b
        v.checkOut = LocalDateTime.now()
        v.status = "Completed"
        ok
    }
}
