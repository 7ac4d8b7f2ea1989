// The seeded in-memory state of PortalServer (the stand-in HR portal mobile API), its derived
// figures (balances, attendance days, conflicts, payslips) and the en/ar texts it produces.
package com.telnerio.mobile.stubs

import com.telnerio.mobile.data.model.*
import java.time.*
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.*

/** A text the server makes, rendered per language ("en" or "ar"). */
internal typealias Text = (String) -> String

internal class ApiError(val status: Int, val text: Text) : RuntimeException()

internal const val PENDING = 0
internal const val APPROVED = 1
internal const val REJECTED = 2
internal const val CANCELLED = 3
internal const val PASSWORD = "Passw0rd!"
internal const val FAR_METERS = 500.0
internal val SHIFT_START: LocalTime = LocalTime.of(8, 0)
internal val SHIFT_END: LocalTime = LocalTime.of(16, 0)
internal val REQUEST_TYPES = listOf("Permission", "Mission", "Advance", "Letter", "Resignation")
internal val PERMISSION_KINDS = listOf("LateArrival", "EarlyLeave", "Personal")
internal val LETTER_KINDS = listOf("SalaryCertificate", "EmploymentCertificate", "ExperienceCertificate")
internal val PRIORITIES = listOf("Low", "Normal", "High")

private val TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
internal fun LocalDateTime.ts(): String = format(TS)
internal fun LocalTime.hm(): String = format(DateTimeFormatter.ofPattern("HH:mm"))
internal fun num(d: Double): String = if (d == Math.rint(d)) d.toLong().toString() else String.format(Locale.ROOT, "%.1f", d)
internal fun round1(d: Double) = Math.rint(d * 10) / 10
internal fun locale(lang: String): Locale = Locale.forLanguageTag(lang)
/** Reads a value Gson may have left null despite a non-null declaration. */
internal fun <T> opt(v: T?): T? = v

internal fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * 6_371_000.0 * asin(sqrt(a))
}

/** [args] may themselves be [Text]s, rendered in the same language. */
internal fun tx(key: String, vararg args: Any?): Text = { l ->
    @Suppress("UNCHECKED_CAST")
    val a = args.map { if (it is Function1<*, *>) (it as Text)(l) else it }.toTypedArray()
    val p = TEXTS[key]
    if (p == null) key else String.format(Locale.ROOT, p.split('|')[if (l == "ar") 1 else 0], *a)
}

internal class Emp(
    val id: String, val user: String, val name: String, val number: String, val title: String,
    val managerId: String?, val isManager: Boolean, var mustChange: Boolean, val mode: String,
    val visits: Boolean, val hired: LocalDate, val salary: Double,
) {
    var pass = PASSWORD
    val email get() = "$user@telnerio.example"
    val phone get() = "+966 55 000 000${id.drop(1)}"
}

internal class LType(val id: String, val name: String, val tracks: Boolean, val paid: Boolean, val sub: Boolean, val entitled: Double)

internal class Leave(
    val id: String, val empId: String, val type: LType, val start: LocalDate, val end: LocalDate,
    val reason: String?, val subId: String?, var status: Int, val created: LocalDateTime, var note: String? = null,
) {
    val days: Double get() = ChronoUnit.DAYS.between(start, end) + 1.0
    val active get() = status == PENDING || status == APPROVED
    fun overlaps(s: LocalDate, e: LocalDate) = !start.isAfter(e) && !end.isBefore(s)
}

internal class Req(val id: String, val empId: String, val b: NewRequestBody, var status: Int, val created: LocalDateTime, var note: String? = null)
internal class Plan(val start: LocalDate, val end: LocalDate, val subId: String?, val approved: Boolean)
internal class Punch(var inT: LocalTime? = null, var outT: LocalTime? = null)
internal class Notif(
    val id: String, val empId: String, val type: String, val title: Text, val body: Text, val at: LocalDateTime,
    var read: Boolean = false, val fileIds: List<String> = emptyList(),
)
internal class StoredFile(val id: String, val name: String, val type: String, val bytes: ByteArray)
internal class TMsg(val id: String, val kind: String, val body: String, val authorId: String?, val at: LocalDateTime, val fileIds: List<String>)
internal class Ticket(
    val id: String, val number: String, val empId: String, val catId: String, val subject: String,
    val description: String, val priority: String, val created: LocalDateTime, val fileIds: List<String>,
) {
    var status = "Open"
    var resolvedAt: LocalDateTime? = null
    var resolution: String? = null
    var rating: Int? = null
    var ratingComment: String? = null
    val messages = mutableListOf<TMsg>()
}
internal class Cat(val id: String, val name: String, val group: String, val description: String, val sla: Int, val confidential: Boolean)
internal class Faq(val id: String, val catId: String, val q: String, val a: String, var solved: Int = 0)
internal class Cust(
    val id: String, val name: String, val code: String, val typeId: String?, val area: String?, val address: String?,
    val phone: String?, val contact: String?, val contactTitle: String?, val lat: Double?, val lon: Double?, val owners: MutableSet<String>,
)
internal class VisitRec(val id: String, val empId: String, var custId: String, var date: LocalDate, var purposeId: String?, var note: String?, val plannedBy: String?) {
    var status = "Planned"
    var checkIn: LocalDateTime? = null
    var checkOut: LocalDateTime? = null
    var distance: Double? = null
    var location: Pair<Double, Double>? = null
    var outcomeId: String? = null
    var checkOutBody: CheckOutRequest? = null
    var cancelReason: String? = null
    val far get() = (distance ?: 0.0) > FAR_METERS
    fun state(today: LocalDate) = if (status == "Planned" && date.isBefore(today)) "Missed" else status
}
internal class Slip(val e: Emp, val ym: YearMonth, val earnings: List<PayslipLine>, val deductions: List<PayslipLine>) {
    val runId = "run-$ym"
    val lineId = "${e.id}-$ym"
    val gross = earnings.sumOf { it.amount }
    val totalDeductions = deductions.sumOf { it.amount }
    val net = Math.rint((gross - totalDeductions) * 100) / 100
}

internal class PortalData {
    val today: LocalDate get() = LocalDate.now()
    private var seq = 100
    fun nextId(prefix: String) = "$prefix${++seq}"
    var ticketNo = 1000

    val company = "Telnerio Trading Co."
    val department = "Sales"
    val branchName = "Riyadh Head Office"
    val branchLat = 24.7136
    val branchLon = 46.6753
    val radius = 200.0

    val emps = listOf(
        Emp("e1", "manager", "Khalid Al-Mansour", "EMP-001", "Sales Manager", null, true, false, "Anywhere", true, LocalDate.of(2016, 3, 1), 18000.0),
        Emp("e2", "sara", "Sara Al-Harbi", "EMP-014", "Sales Representative", "e1", false, false, "Branch", true, LocalDate.of(2020, 9, 15), 9000.0),
        Emp("e3", "omar", "Omar Haddad", "EMP-022", "Sales Accountant", "e1", false, false, "None", false, LocalDate.of(2019, 1, 6), 11000.0),
        Emp("e4", "newhire", "Lina Saleh", "EMP-031", "Sales Coordinator", "e1", false, true, "Branch", false, today.minusDays(20), 7000.0),
    )
    val types = listOf(
        LType("annual", "Annual leave", true, true, false, 21.0),
        LType("emergency", "Emergency leave", true, true, true, 5.0),
        LType("unpaid", "Unpaid leave", false, false, false, 0.0),
    )
    val leaves = mutableListOf<Leave>()
    val requests = mutableListOf<Req>()
    val plans: Map<String, List<Plan>>
    val punches = HashMap<Pair<String, LocalDate>, Punch>()
    val notifs = mutableListOf<Notif>()
    val files = HashMap<String, StoredFile>()
    val tickets = mutableListOf<Ticket>()
    val cats = listOf(
        Cat("payroll", "Payroll", "HR", "Salary and deductions", 48, true),
        Cat("leave", "Leave & attendance", "HR", "Balances and punches", 24, false),
        Cat("it", "IT access", "IT", "Accounts and devices", 8, false),
        Cat("other", "Other", "HR", "Anything else", 72, false),
    )
    val faqs = listOf(
        Faq("faq1", "payroll", "When is the salary paid?", "On the 27th of each month."),
        Faq("faq2", "payroll", "How do I get a salary certificate?", "File a Letter request of kind Salary certificate."),
        Faq("faq3", "leave", "How many annual leave days do I get?", "21 days a year; see the Leaves screen."),
        Faq("faq4", "leave", "I forgot to check out. What now?", "File a Permission request for that day."),
        Faq("faq5", "it", "How do I change my password?", "Profile > Change password (at least 6 characters)."),
    )
    val purposes = linkedMapOf("vp1" to "Sales visit", "vp2" to "Collection", "vp3" to "Product demo")
    val outcomes = linkedMapOf("vo1" to "Order placed", "vo2" to "Follow-up needed", "vo3" to "Not interested", "vo4" to "Customer unavailable")
    val custTypes = linkedMapOf("ct1" to "Retail", "ct2" to "Wholesale", "ct3" to "Pharmacy")
    val customers = mutableListOf(
        Cust("cu1", "Al Noor Market", "CU-001", "ct1", "Olaya", "Olaya St.", "+966 11 400 1001", "Fahad", "Owner", 24.6950, 46.6850, mutableSetOf("e1", "e2")),
        Cust("cu2", "Gulf Wholesale", "CU-002", "ct2", "Al Malaz", "Salah Al-Din Rd.", "+966 11 400 1002", "Nasser", "Buyer", 24.6600, 46.7300, mutableSetOf("e2")),
        Cust("cu3", "Shifa Pharmacy", "CU-003", "ct3", "Al Yasmin", "Anas Bin Malik Rd.", "+966 11 400 1003", "Mona", "Pharmacist", 24.8200, 46.6400, mutableSetOf("e1")),
        Cust("cu4", "Desert Rose Trading", "CU-004", "ct2", "Industrial Area", null, "+966 11 400 1004", null, null, null, null, mutableSetOf()),
    )
    val visits = mutableListOf<VisitRec>()
    val access = HashMap<String, Pair<String, Instant>>()
    val refresh = HashMap<String, String>()
    val push = HashMap<String, MutableSet<String>>()

    init {
        val d = today
        fun at(days: Long, h: Int, m: Int = 0) = d.plusDays(days).atTime(h, m)
        leaves += Leave("lv1", "e2", types[0], d.minusDays(40), d.minusDays(36), "Family trip", "e3", APPROVED, at(-50, 10), "Enjoy")
        leaves += Leave("lv2", "e2", types[0], d.plusDays(45), d.plusDays(47), "Planned annual leave", "e3", PENDING, at(-2, 9, 30))
        leaves += Leave("lv3", "e3", types[1], d.plusDays(46), d.plusDays(46), "Family matter", "e2", PENDING, at(-1, 14))
        leaves += Leave("lv4", "e3", types[2], d.minusDays(20), d.minusDays(19), "Personal errands", null, APPROVED, at(-30, 11))
        requests += Req("rq1", "e3", NewRequestBody("Advance", amount = 3000.0, installments = 3, reason = "Car repair"), PENDING, at(-3, 10))
        requests += Req("rq2", "e2", NewRequestBody("Letter", letterKind = "SalaryCertificate", reason = "Bank loan"), APPROVED, at(-15, 9), "Issued")
        requests += Req("rq3", "e2", NewRequestBody("Permission", permissionKind = "LateArrival", date = d.minusDays(7).toString(), minutes = 60, reason = "Doctor appointment"),
            REJECTED, at(-8, 8), "Please file it before the day")
        plans = mapOf("e2" to listOf(Plan(d.plusDays(45), d.plusDays(47), "e3", true), Plan(d.plusDays(100), d.plusDays(106), "e3", false)))

        for (i in 1L..75L) {
            val day = d.minusDays(i)
            if (weekend(day)) continue
            emps.forEachIndexed { k, e ->
                if (day.isBefore(e.hired) || approvedLeave(e, day) != null || (day.dayOfMonth + k) % 13 == 0) return@forEachIndexed
                val late = intArrayOf(-12, -5, 0, -3, 7, -8, 18)[(day.dayOfMonth + k) % 7]
                val out = intArrayOf(2, 10, -20, 35, 0)[(day.dayOfMonth + 2 * k) % 5]
                punches[e.id to day] = Punch(SHIFT_START.plusMinutes(late.toLong()), SHIFT_END.plusMinutes(out.toLong()))
            }
        }

        files["fholidays"] = StoredFile("fholidays", "holiday-schedule.txt", "text/plain",
            "Public holidays: Founding Day 22 Feb, Eid al-Fitr 4 days, Eid al-Adha 4 days, National Day 23 Sep.\n".toByteArray())
        emps.forEach { notifs += Notif(nextId("n"), it.id, "Announcement", tx("n_hol_t"), tx("n_hol_b"), at(-5, 9), fileIds = listOf("fholidays")) }
        val lastMonth = YearMonth.from(d).minusMonths(1)
        notifs += Notif(nextId("n"), "e2", "Payslip", tx("n_pay_t"), tx("n_pay_b", monthText(lastMonth)), at(-3, 8))
        leaveDecided(leaves[0], at(-48, 12))
        notifs.last().read = true
        leaves.filter { it.status == PENDING }.forEach { leaveFiled(it) }
        requests.filter { it.status == PENDING }.forEach { requestFiled(it) }

        tickets += Ticket("tk1", "TK-1000", "e2", "payroll", "Salary certificate addressee", "Please address my salary certificate to Riyadh Bank.",
            "Normal", at(-6, 10), emptyList()).apply {
            messages += TMsg("m1", "Agent", "Done: the certificate was re-issued to Riyadh Bank.", null, at(-5, 11), emptyList())
            status = "Resolved"; resolvedAt = at(-5, 11); resolution = "Certificate re-issued"
        }

        visits += VisitRec("vi1", "e2", "cu1", d, "vp1", "Present the new price list", "Khalid Al-Mansour")
        visits += VisitRec("vi2", "e2", "cu2", d.minusDays(2), "vp2", null, "Khalid Al-Mansour")
        visits += VisitRec("vi3", "e2", "cu1", d.minusDays(5), "vp1", null, "Sara Al-Harbi").apply {
            status = "Completed"; checkIn = at(-5, 10); checkOut = at(-5, 10, 40); distance = 35.0; outcomeId = "vo1"
        }
        visits += VisitRec("vi4", "e2", "cu3", d.plusDays(3), "vp3", null, "Khalid Al-Mansour")
        visits += VisitRec("vi5", "e1", "cu3", d.plusDays(1), "vp1", "Quarterly review", "Khalid Al-Mansour")
    }

    fun emp(id: String) = emps.first { it.id == id }
    fun type(id: String?) = types.firstOrNull { it.id == id }
    fun cust(id: String?) = customers.firstOrNull { it.id == id }
    fun subordinates(m: Emp) = emps.filter { it.managerId == m.id }
    /** Those under the same manager; for someone without a manager, those under them. */
    fun colleagues(e: Emp) = emps.filter { it !== e && it.managerId == (e.managerId ?: e.id) }
    fun weekend(d: LocalDate) = d.dayOfWeek == DayOfWeek.FRIDAY || d.dayOfWeek == DayOfWeek.SATURDAY
    fun approvedLeave(e: Emp, d: LocalDate) = leaves.firstOrNull { it.empId == e.id && it.status == APPROVED && it.overlaps(d, d) }
    fun pendingOf(e: Emp) = leaves.count { it.empId == e.id && it.status == PENDING } + requests.count { it.empId == e.id && it.status == PENDING }
    fun teamPending(m: Emp) = subordinates(m).sumOf { pendingOf(it) }
    fun monthText(ym: YearMonth): Text = { l -> ym.month.getDisplayName(TextStyle.FULL, locale(l)) + " " + ym.year }

    fun balance(e: Emp, t: LType, year: Int): LeaveBalance {
        val mine = leaves.filter { it.empId == e.id && it.type === t && it.start.year == year }
        val used = mine.filter { it.status == APPROVED }.sumOf { it.days }
        val pending = mine.filter { it.status == PENDING }.sumOf { it.days }
        return LeaveBalance(t.id, t.name, t.entitled, used, pending, t.entitled - used - pending)
    }

    fun balances(e: Emp, year: Int) = types.filter { it.tracks }.map { balance(e, it, year) }

    /** The user's own active leaves and colleagues' active leaves overlapping the dates. */
    fun conflicts(e: Emp, s: LocalDate, end: LocalDate, skipId: String?, l: String): List<String> {
        val mates = colleagues(e).map { it.id }
        return leaves.filter { it.active && it.id != skipId && it.overlaps(s, end) && (it.empId == e.id || it.empId in mates) }.map {
            if (it.empId == e.id) tx("conf_own", it.type.name, it.start, it.end, tx("ls${it.status}"))(l)
            else "${emp(it.empId).name}: ${it.type.name} ${it.start} – ${it.end}"
        }
    }

    fun planMatch(e: Emp, t: LType, s: LocalDate, end: LocalDate, l: String): LeavePlanMatch? {
        if (t.id != "annual") return null
        val mine = plans[e.id].orEmpty()
        val p = mine.firstOrNull { !it.start.isAfter(end) && !it.end.isBefore(s) } ?: mine.firstOrNull { it.start.year == s.year } ?: return null
        val match = p.start == s && p.end == end
        return LeavePlanMatch(tx("plan_name", p.start.year)(l), p.start.toString(), p.end.toString(), match, p.subId,
            if (match) tx("plan_match")(l) else tx("plan_differs", p.start, p.end)(l))
    }

    fun attendanceDay(e: Emp, d: LocalDate, l: String): AttendanceDay {
        val p = punches[e.id to d]
        val leave = approvedLeave(e, d)
        var late = 0
        var early = 0
        var over = 0
        var worked = 0
        val inT = p?.inT
        val status = when {
            inT != null -> {
                late = max(0, ChronoUnit.MINUTES.between(SHIFT_START, inT).toInt())
                p.outT?.let {
                    early = max(0, ChronoUnit.MINUTES.between(it, SHIFT_END).toInt())
                    over = max(0, ChronoUnit.MINUTES.between(SHIFT_END, it).toInt())
                    worked = ChronoUnit.MINUTES.between(inT, it).toInt()
                }
                if (late > 0) 2 else 1
            }
            leave != null -> 3
            weekend(d) || d.isBefore(e.hired) -> 4
            else -> 0
        }
        val text = tx(if (status == 0 && d == today) "at_wait" else "at$status")(l)
        return AttendanceDay(d.toString(), d.dayOfWeek.getDisplayName(TextStyle.FULL, locale(l)), inT?.hm(), p?.outT?.hm(),
            status, text, late, early, over, worked, leave?.type?.name)
    }

    fun slips(e: Emp): List<Slip> = (1L..3L).map { k ->
        val ym = YearMonth.from(today).minusMonths(k)
        val basic = e.salary
        val earnings = listOfNotNull(
            PayslipLine("Basic salary", basic), PayslipLine("Housing allowance", basic * 0.25), PayslipLine("Transport allowance", basic * 0.10),
            if (k == 1L) PayslipLine("Overtime", 450.0, "6 hours") else null,
        )
        val deductions = listOfNotNull(
            PayslipLine("Social insurance (GOSI)", Math.rint(basic * 1.25 * 9.75) / 100),
            if (k == 2L) PayslipLine("Absence", Math.rint(basic / 30 * 100) / 100, "1 day") else null,
        )
        Slip(e, ym, earnings, deductions)
    }

    fun summary(b: NewRequestBody, l: String): String = when (b.type) {
        "Permission" -> tx("sum_perm", tx("pk_${b.permissionKind}"), b.date, b.minutes)(l)
        "Mission" -> "${b.place} · ${b.date} – ${b.endDate}"
        "Advance" -> tx("sum_adv", num(b.amount ?: 0.0), b.installments ?: 1)(l)
        "Letter" -> tx("lk_${b.letterKind}")(l)
        else -> tx("sum_resign", b.date)(l)
    }

    fun notify(empId: String?, type: String, title: Text, body: Text, at: LocalDateTime = LocalDateTime.now()) {
        if (empId != null) notifs += Notif(nextId("n"), empId, type, title, body, at)
    }

    fun leaveFiled(lv: Leave) = emp(lv.empId).let { e ->
        notify(e.managerId, "LeaveRequest", tx("n_lr_t"), tx("n_lr_b", e.name, lv.type.name, lv.start, lv.end), lv.created)
    }

    fun requestFiled(r: Req) = emp(r.empId).let { e ->
        notify(e.managerId, "Request", tx("n_r_t"), tx("n_r_b", e.name, tx("rq_${r.b.type}"), { l: String -> summary(r.b, l) }), r.created)
    }

    private fun withNote(text: String, note: String?): Text = { l -> text + (note?.let { "\n" + tx("n_note", it)(l) } ?: "") }

    fun leaveDecided(lv: Leave, at: LocalDateTime = LocalDateTime.now()) = notify(lv.empId, "LeaveDecision",
        tx("n_ld_t", tx("ls${lv.status}")), withNote("${lv.type.name}: ${lv.start} – ${lv.end}", lv.note), at)

    fun requestDecided(r: Req) = notify(r.empId, "RequestDecision", tx("n_rd_t", tx("rq_${r.b.type}"), tx("ls${r.status}")),
        { l -> withNote(summary(r.b, l), r.note)(l) })
}

private val TEXTS: Map<String, String> = mapOf(
    "not_found" to "Not found|غير موجود",
    "bad_body" to "Invalid request body|بيانات الطلب غير صالحة",
    "internal" to "Internal server error|خطأ داخلي في الخادم",
    "unauthorized" to "Sign-in required or session expired|يلزم تسجيل الدخول أو انتهت الجلسة",
    "bad_login" to "Invalid user name or password|اسم المستخدم أو كلمة المرور غير صحيحة",
    "bad_refresh" to "Session expired, please sign in again|انتهت الجلسة، يرجى تسجيل الدخول مجددًا",
    "managers_only" to "Only managers can do this|هذا الإجراء متاح للمديرين فقط",
    "visits_off" to "Field visits are not enabled for you|الزيارات الميدانية غير مفعّلة لك",
    "required" to "%s is required|الحقل %s مطلوب",
    "invalid" to "%s is not valid|قيمة %s غير صالحة",
    "end_before_start" to "The end date is before the start date|تاريخ النهاية قبل تاريخ البداية",
    "past_date" to "The date is in the past|التاريخ في الماضي",
    "short_balance" to "Not enough balance: %s days remaining, %s requested|الرصيد غير كافٍ: المتبقي %s يوم والمطلوب %s يوم",
    "own_overlap" to "You already have a leave request for these dates|لديك طلب إجازة آخر في هذه التواريخ",
    "sub_required" to "A substitute is required for this leave type|يتطلب هذا النوع من الإجازات تحديد بديل",
    "not_pending" to "Only pending requests can be changed|يمكن تعديل الطلبات المعلقة فقط",
    "state_conflict" to "Not allowed in the current status|غير مسموح في الحالة الحالية",
    "wrong_current" to "The current password is incorrect|كلمة المرور الحالية غير صحيحة",
    "short_password" to "The new password must be at least 6 characters|يجب ألا تقل كلمة المرور الجديدة عن 6 أحرف",
    "punch_none" to "Mobile attendance is not enabled for you|تسجيل الحضور من الجوال غير مفعّل لك",
    "punch_far" to "You are %s m from %s; punching is allowed within %s m|أنت على بعد %s م من %s، ويُسمح بالتسجيل ضمن %s م",
    "punch_done" to "You have already checked in and out today|سجّلت الحضور والانصراف اليوم بالفعل",
    "checked_in" to "Checked in at %s|تم تسجيل الحضور الساعة %s",
    "checked_out" to "Checked out at %s|تم تسجيل الانصراف الساعة %s",
    "visit_busy" to "Another visit is already in progress|توجد زيارة أخرى قيد التنفيذ",
    "visit_started" to "Visit started, %s m from the customer|بدأت الزيارة على بعد %s م من العميل",
    "visit_far" to "Visit started, but you are %s m from the customer|بدأت الزيارة لكنك على بعد %s م من العميل",
    "visit_started_noloc" to "Visit started|بدأت الزيارة",
    "m_from_customer" to "%s m from customer|%s م من العميل",
    "no_customer_location" to "Customer has no location|لا يوجد موقع للعميل",
    "ls0" to "Pending|قيد الانتظار", "ls1" to "Approved|موافق عليه",
    "ls2" to "Rejected|مرفوض", "ls3" to "Cancelled|ملغى",
    "at0" to "Absent|غائب", "at1" to "Present|حاضر", "at2" to "Late|متأخر",
    "at3" to "On leave|في إجازة", "at4" to "Day off|يوم راحة", "at_wait" to "Not checked in yet|لم يسجّل الحضور بعد",
    "v_Planned" to "Planned|مخطط لها", "v_InProgress" to "In progress|قيد التنفيذ",
    "v_Completed" to "Completed|مكتملة", "v_Missed" to "Missed|فائتة", "v_Cancelled" to "Cancelled|ملغاة",
    "t_Open" to "Open|مفتوحة", "t_Resolved" to "Resolved|تم الحل", "t_Closed" to "Closed|مغلقة", "t_Withdrawn" to "Withdrawn|مسحوبة",
    "pr_Low" to "Low|منخفضة", "pr_Normal" to "Normal|عادية", "pr_High" to "High|عالية",
    "g_HR" to "Human resources|الموارد البشرية", "g_IT" to "Information technology|تقنية المعلومات",
    "support" to "HR Support|دعم الموارد البشرية",
    "rq_Permission" to "Permission|استئذان", "rq_Mission" to "Mission|مهمة عمل", "rq_Advance" to "Salary advance|سلفة",
    "rq_Letter" to "Letter|خطاب", "rq_Resignation" to "Resignation|استقالة",
    "pk_LateArrival" to "Late arrival|تأخر صباحي", "pk_EarlyLeave" to "Early leave|انصراف مبكر", "pk_Personal" to "Personal|شخصي",
    "lk_SalaryCertificate" to "Salary certificate|تعريف بالراتب", "lk_EmploymentCertificate" to "Employment certificate|شهادة عمل",
    "lk_ExperienceCertificate" to "Experience certificate|شهادة خبرة",
    "sum_perm" to "%s · %s · %s min|%s · %s · %s دقيقة",
    "sum_adv" to "%s in %s installments|%s على %s أقساط",
    "sum_resign" to "Last working day %s|آخر يوم عمل %s",
    "plan_name" to "Annual leave plan %s|خطة الإجازات السنوية %s",
    "plan_match" to "Matches your annual leave plan|يطابق خطة إجازتك السنوية",
    "plan_differs" to "Your plan has %s – %s|خطتك تتضمن %s – %s",
    "conf_own" to "Your %s %s – %s (%s)|طلبك %s %s – %s (%s)",
    "n_lr_t" to "New leave request|طلب إجازة جديد",
    "n_lr_b" to "%s requested %s from %s to %s|طلب %s %s من %s إلى %s",
    "n_r_t" to "New request|طلب جديد",
    "n_r_b" to "%s filed a %s request: %s|قدّم %s طلب %s: %s",
    "n_ld_t" to "Leave request: %s|طلب الإجازة: %s",
    "n_rd_t" to "%s request: %s|طلب %s: %s",
    "n_note" to "Note: %s|ملاحظة: %s",
    "n_hol_t" to "Holiday schedule published|تم نشر جدول العطلات",
    "n_hol_b" to "See the attached schedule of public holidays.|اطلع على جدول العطلات الرسمية المرفق.",
    "n_pay_t" to "Payslip ready|قسيمة الراتب جاهزة",
    "n_pay_b" to "Your payslip for %s is available.|قسيمة راتب %s متاحة.",
    "review_annual" to "Annual review %s|التقييم السنوي %s",
    "review_mid" to "Mid-year review %s|تقييم منتصف العام %s",
    "rating_exceeds" to "Exceeds expectations|يفوق التوقعات",
    "tr_upcoming" to "Upcoming|قادمة",
    "c_active" to "Active|نشط",
)
