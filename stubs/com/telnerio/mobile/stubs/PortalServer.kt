// A stand-in replacement of the HR portal's mobile API (<server>/api/mobile/...) for running and
// testing the app here. It serves the endpoints of the app's ApiService as JSON on 127.0.0.1 from
// seeded data held in memory (JDK HttpServer + Gson) and does the portal's work on that data; it is
// not the real server. Accounts, values and rules: see PortalData.kt and the README.
package com.telnerio.mobile.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.telnerio.mobile.BuildConfig
import com.telnerio.mobile.data.model.*
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.*
import java.time.format.DateTimeParseException
import java.time.format.TextStyle
import java.util.UUID
import kotlin.math.*

class PortalServer(port: Int = 0) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val db = PortalData()
    private val router = Router()

    /** What the app's sign-in form takes as server; the app appends /api/mobile/. */
    val baseUrl: String = "http://127.0.0.1:${http.address.port}"

    @Volatile var accessTokenLifetimeSeconds: Long = 900

    @Volatile private var version = AppVersion()

    init {
        publishVersion(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME)
        http.createContext("/") { handle(it) }
        router.coreRoutes()
        router.workRoutes()
        router.fieldRoutes()
    }

    fun start(): PortalServer = apply { http.start() }

    fun stop() = http.stop(0)

    /**
     * Publishes a version with where to get it: [downloadUrl] for the package, [pageUrl] for the release
     * page. Given neither, the package is said to be on this replacement, which serves none there.
     */
    fun publishVersion(
        versionCode: Int, versionName: String, minVersionCode: Int = 1, notes: String? = null,
        downloadUrl: String? = null, pageUrl: String? = null,
    ) {
        val download = downloadUrl ?: "$baseUrl/downloads/app-$versionName.apk".takeIf { pageUrl == null }
        version = AppVersion(versionCode, versionName, minVersionCode, notes, 0, LocalDateTime.now().ts(), download, pageUrl)
    }

    fun pushTokens(userName: String): Set<String> = synchronized(db) {
        db.emps.firstOrNull { it.user.equals(userName, true) }?.let { db.push[it.id]?.toSet() }.orEmpty()
    }

    /** What the app sent for visit [id]: its check-out body and its cancel reason (null until sent). */
    fun visitSent(id: String): Pair<CheckOutRequest?, String?> = synchronized(db) { db.visits.first { it.id == id }.let { it.checkOutBody to it.cancelReason } }

    private fun handle(ex: HttpExchange) {
        val lang = if (ex.requestHeaders.getFirst("X-Lang")?.trim()?.lowercase()?.startsWith("ar") == true) "ar" else "en"
        var type = "application/json; charset=utf-8"
        val (status, bytes) = try {
            synchronized(db) {
                val path = ex.requestURI.rawPath
                if (ex.requestMethod == "GET" && path.startsWith("/files/")) {
                    val f = db.files[path.removePrefix("/files/")] ?: throw ApiError(404, tx("not_found"))
                    type = f.type
                    200 to f.bytes
                } else 200 to gson.toJson(route(ex, path, lang)).toByteArray()
            }
        } catch (e: ApiError) {
            e.status to error(e.text(lang))
        } catch (e: NullPointerException) {
            400 to error(tx("bad_body")(lang))
        } catch (e: Exception) {
            e.printStackTrace()
            500 to error(tx("internal")(lang))
        }
        try {
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun error(text: String) = gson.toJson(mapOf("error" to text)).toByteArray()

    private fun route(ex: HttpExchange, path: String, lang: String): Any {
        if (!path.startsWith(PREFIX)) throw ApiError(404, tx("not_found"))
        val rel = path.substring(PREFIX.length).trimEnd('/')
        val (r, m) = router.routes.filter { it.method == ex.requestMethod }.mapNotNull { r -> r.regex.matchEntire(rel)?.let { r to it } }
            .minByOrNull { it.second.groupValues.size } ?: throw ApiError(404, tx("not_found"))
        val call = Call(db, lang, baseUrl, ex, m.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }, gson)
        if (!r.open) call.me = user(ex.requestHeaders.getFirst("Authorization"))
        return r.fn(call)
    }

    private fun user(authorization: String?): Emp {
        val token = authorization?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
        val (id, expires) = token?.let { db.access[it] } ?: throw ApiError(401, tx("unauthorized"))
        if (Instant.now().isAfter(expires)) {
            db.access.remove(token)
            throw ApiError(401, tx("unauthorized"))
        }
        return db.emp(id)
    }

    private fun issue(e: Emp): TokenResponse {
        val access = "at_" + UUID.randomUUID().toString().replace("-", "")
        val refresh = "rt_" + UUID.randomUUID().toString().replace("-", "")
        val lifetime = accessTokenLifetimeSeconds
        db.access[access] = e.id to Instant.now().plusSeconds(lifetime)
        db.refresh[refresh] = e.id
        return TokenResponse("Bearer", access, lifetime, refresh)
    }

    private fun Router.coreRoutes() {
        get("app-version", open = true) { version }
        post("auth/login", open = true) {
            val b = body<LoginRequest>()
            val e = db.emps.firstOrNull { it.user.equals(opt(b.userName)?.trim(), true) }
            if (e == null || e.pass != b.password) fail(401, "bad_login")
            issue(e)
        }
        post("auth/refresh", open = true) {
            val id = opt(body<RefreshRequest>().refreshToken)?.let { db.refresh.remove(it) } ?: fail(401, "bad_refresh")
            issue(db.emp(id))
        }
        post("auth/change-password") {
            val b = body<ChangePasswordRequest>()
            if (b.currentPassword != me.pass) fail(400, "wrong_current")
            if ((opt(b.newPassword)?.length ?: 0) < 6) fail(400, "short_password")
            me.pass = b.newPassword
            me.mustChange = false
            db.access.values.removeIf { it.first == me.id }
            db.refresh.values.removeIf { it == me.id }
            issue(me)
        }
        get("me") {
            val e = me
            Me(e.user, e.name, e.id, e.number, e.title, db.department, db.branchName, db.company, e.isManager, e.mustChange, e.mode,
                e.hired.toString(), e.phone, e.email, e.managerId?.let { db.emp(it).name }, e.visits)
        }
        get("home") {
            val d = db.attendanceDay(me, db.today, lang)
            HomeData(TodayAttendance(d.date, d.checkIn, d.checkOut, d.status, d.statusText, d.lateMinutes), db.balances(me, db.today.year),
                db.slips(me).firstOrNull()?.let { slipSummary(it) }, db.notifs.count { it.empId == me.id && !it.read },
                if (me.isManager) db.teamPending(me) else 0)
        }
        get("attendance/punch-status") {
            val p = db.punches[me.id to db.today]
            val none = me.mode == "None"
            val next = when {
                none -> "None"
                p?.inT == null -> "CheckIn"
                p.outT == null -> "CheckOut"
                else -> "None"
            }
            PunchStatus(me.mode, db.branchName, db.branchLat, db.branchLon, db.radius, p?.inT?.hm(), p?.outT?.hm(), next,
                if (none) t("punch_none") else null)
        }
        post("attendance/punch") {
            val b = body<PunchRequest>()
            if (me.mode == "None") fail(403, "punch_none")
            val p = db.punches[me.id to db.today]
            if (p?.outT != null) fail(409, "punch_done")
            val dist = distance(b.latitude, b.longitude, db.branchLat, db.branchLon)
            if (me.mode == "Branch" && dist > db.radius) fail(400, "punch_far", dist.roundToLong(), db.branchName, db.radius.roundToLong())
            val now = LocalTime.now().withSecond(0).withNano(0)
            val punch = db.punches.getOrPut(me.id to db.today) { Punch() }
            val action = if (punch.inT == null) "CheckIn".also { punch.inT = now } else "CheckOut".also { punch.outT = now }
            PunchResponse(action, now.hm(), round1(dist), t(if (action == "CheckIn") "checked_in" else "checked_out", now.hm()))
        }
        get("attendance") {
            val y = intQ("year") ?: fail(400, "required", "year")
            val m = intQ("month") ?: fail(400, "required", "month")
            if (y !in 2000..2100) fail(400, "invalid", "year")
            if (m !in 1..12) fail(400, "invalid", "month")
            val first = LocalDate.of(y, m, 1)
            val last = minOf(first.plusMonths(1).minusDays(1), db.today)
            generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.map { db.attendanceDay(me, it, lang) }.toList()
        }
        get("notifications") {
            val take = (intQ("take") ?: 50).coerceIn(1, 200)
            db.notifs.filter { it.empId == me.id }.sortedByDescending { it.at }.take(take).map { n ->
                NotificationItem(n.id, n.type, n.title(lang), n.body(lang), n.at.ts(), n.read,
                    n.fileIds.mapNotNull { db.files[it] }.map { AttachmentItem(it.id, it.name, it.type, it.bytes.size.toLong(), fileUrl(it.id)) }.ifEmpty { null })
            }
        }
        get("notifications/unread-count") { CountResponse(db.notifs.count { it.empId == me.id && !it.read }) }
        post("notifications/{id}/read") {
            (db.notifs.firstOrNull { it.id == p() && it.empId == me.id } ?: fail(404, "not_found")).read = true
            ok
        }
        post("notifications/read-all") {
            db.notifs.filter { it.empId == me.id }.forEach { it.read = true }
            ok
        }
        post("push/register") {
            db.push.getOrPut(me.id) { mutableSetOf() } += required(body<PushTokenBody>().token, "token")
            ok
        }
        post("push/unregister") {
            db.push[me.id]?.remove(required(body<PushTokenBody>().token, "token"))
            ok
        }
        get("payslips") { db.slips(me).map { slipSummary(it) } }
        get("payslips/{runId}/{lineId}") {
            val s = db.slips(me).firstOrNull { it.runId == p(0) && it.lineId == p(1) } ?: fail(404, "not_found")
            PayslipDetail(db.company, s.ym.year, s.ym.monthValue, monthName(s), s.e.name, s.e.number, s.e.title, db.branchName,
                22.0, if (s.deductions.size > 1) 21.0 else 22.0, if (s.deductions.size > 1) 1.0 else 0.0,
                s.gross, s.totalDeductions, s.net, s.earnings, s.deductions)
        }
        get("reviews") {
            val y = db.today.year
            listOf(ReviewItem(t("review_mid", y), 1, t("v_InProgress")), ReviewItem(t("review_annual", y - 1), 2, t("v_Completed"), 4.2, t("rating_exceeds")))
        }
        get("trainings") {
            val d = db.today
            listOf(
                TrainingItem("Negotiation skills", d.plusDays(14).toString(), d.plusDays(16).toString(), 12.0, t("tr_upcoming")),
                TrainingItem("Workplace safety", d.minusDays(60).toString(), d.minusDays(60).toString(), 6.0, t("v_Completed"), 92.0),
            )
        }
    }

    private fun Call.monthName(s: Slip) = s.ym.month.getDisplayName(TextStyle.FULL, locale(lang))

    private fun Call.slipSummary(s: Slip) =
        PayslipSummary(s.runId, s.lineId, s.ym.year, s.ym.monthValue, monthName(s), s.gross, s.net)

    private companion object {
        const val PREFIX = "/api/mobile/"
    }
}

internal class Route(val method: String, val regex: Regex, val open: Boolean, val fn: Call.() -> Any)

internal class Router {
    val routes = ArrayList<Route>()
    fun get(path: String, open: Boolean = false, fn: Call.() -> Any) = add("GET", path, open, fn)
    fun post(path: String, open: Boolean = false, fn: Call.() -> Any) = add("POST", path, open, fn)
    private fun add(method: String, path: String, open: Boolean, fn: Call.() -> Any) {
        routes += Route(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), open, fn)
    }
}

/** One request: its language, path parameters, query, body and (past auth) its user. */
internal class Call(
    val db: PortalData, val lang: String, private val baseUrl: String, private val ex: HttpExchange,
    private val params: List<String>, private val gson: Gson,
) {
    lateinit var me: Emp
    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }
    val raw: String by lazy { ex.requestBody.readBytes().toString(Charsets.UTF_8) }
    val ok: Any get() = mapOf("ok" to true)

    fun <T> body(c: Class<T>): T = (try { gson.fromJson(raw, c) } catch (e: JsonParseException) { null }) ?: fail(400, "bad_body")
    inline fun <reified T> body(): T = body(T::class.java)
    fun p(i: Int = 0) = params[i]
    fun t(key: String, vararg a: Any?) = tx(key, *a)(lang)
    fun fail(status: Int, key: String, vararg a: Any?): Nothing = throw ApiError(status, tx(key, *a))
    fun intQ(name: String) = query[name]?.takeIf { it.isNotBlank() }?.let { it.trim().toIntOrNull() ?: fail(400, "invalid", name) }
    fun required(s: String?, field: String): String = s?.trim()?.ifEmpty { null } ?: fail(400, "required", field)
    fun date(s: String?, field: String): LocalDate =
        try { LocalDate.parse(required(s, field).take(10)) } catch (e: DateTimeParseException) { fail(400, "invalid", field) }
    fun fileUrl(id: String) = "$baseUrl/files/$id"
}
