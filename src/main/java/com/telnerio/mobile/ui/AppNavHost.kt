package com.telnerio.mobile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.data.SessionEvents
import com.telnerio.mobile.push.PushRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Xoá toàn bộ back stack rồi mở route mới
fun NavHostController.navigateClearing(route: String) {
    navigate(route) {
        // Popping the graph id inclusively empties the whole back stack, so Back from the new
        // route leaves the app.
        popUpTo(graph.id) { inclusive = true }
        launchSingleTop = true
    }
}

@Composable
fun AppNavHost() {
    val nav = rememberNavController()
    val repo = AppGraph.repository
    // remember fixes the start destination for the life of this composable. Later login or logout
    // changes go through navigateClearing instead.
    val start = remember { if (repo.isLoggedIn) Routes.MAIN else Routes.LOGIN }

    // Session hết hạn → quay về login.
    LaunchedEffect(Unit) {
        // The collector lives as long as AppNavHost is composed. The repository is cleared before
        // leaving the current screen.
        SessionEvents.logout.collect {
            // The refused refresh emits on an OkHttp thread, where an undispatched collector (as
            // under Compose's test dispatcher) would resume; navigation needs the main thread.
            withContext(Dispatchers.Main) {
                repo.logout()
                nav.navigateClearing(Routes.LOGIN)
            }
        }
    }

    // Đăng xuất chủ động (màn Main, ChangePassword) dùng chung đường về login
    val logout: () -> Unit = { repo.logout(); nav.navigateClearing(Routes.LOGIN) }

    // Kiểm tra phiên bản app
    UpdateGate()

    // Tap vào push → điều hướng tới màn liên quan.
    // type thiếu/mới không biết → vẫn ít nhất mở màn thông báo. Chưa đăng nhập
    // thì không điều hướng.
    val pendingOpen by PushRouter.pendingOpen.collectAsStateWithLifecycle()
    // Keyed on the value, so each new pending open restarts the effect. Null is ignored.
    LaunchedEffect(pendingOpen) {
        val type = pendingOpen ?: return@LaunchedEffect
        // Consumed before the login check, so the open is used up even when no navigation follows.
        PushRouter.consumeOpen()
        if (!repo.isLoggedIn) return@LaunchedEffect
        // navigate() throws for a route missing from the graph; runCatching keeps a bad push from
        // crashing the app.
        runCatching {
            when (type) {
                "LeaveDecision", "AttendanceIrregular", "Payslip" -> {
                    // tab ở màn chính
                    nav.popBackStack(Routes.MAIN, inclusive = false) // đảm bảo đang ở màn chính rồi mới chọn tab
                    PushRouter.openTab(type)
                }
                "LeaveRequest", "Request" -> nav.navigate(Routes.TEAM) { launchSingleTop = true }
                "RequestDecision" -> nav.navigate(Routes.REQUESTS) { launchSingleTop = true }
                "Ticket" -> nav.navigate(Routes.TICKETS) { launchSingleTop = true }
                else -> nav.navigate(Routes.NOTIFICATIONS) { launchSingleTop = true }
            }
        }
    }

    NavHost(navController = nav, startDestination = start) {
        composable(Routes.LOGIN) { LoginScreen(nav) }
        // With the false default, a plain "change_password" route also matches.
        composable(
            Routes.CHANGE_PASSWORD,
            arguments = listOf(navArgument("forced") { type = NavType.BoolType; defaultValue = false })
        ) { ChangePasswordScreen(nav, onSessionEnd = logout) }
        composable(Routes.MAIN) { MainScreen(onLogout = logout, nav = nav) }
        // Routes.leaveNew puts ISO dates here, or empty strings when start or end is omitted.
        composable(
            Routes.LEAVE_NEW,
            arguments = listOf(
                navArgument("start") { defaultValue = "" },
                navArgument("end") { defaultValue = "" },
                navArgument("sub") { defaultValue = "" }
            )
        ) { LeaveNewScreen(nav) }
        // Path arguments have no default, so both ids must be present in the route.
        composable(
            Routes.PAYSLIP,
            arguments = listOf(
                navArgument("runId") { type = NavType.StringType },
                navArgument("lineId") { type = NavType.StringType }
            )
        ) { PayslipScreen(nav) }
        composable(Routes.VISITS) { VisitsScreen(nav) }
        composable(
            Routes.VISIT_PLAN,
            arguments = listOf(
                navArgument("id") { type = NavType.StringType; defaultValue = "" },
                navArgument("customer") { type = NavType.StringType; defaultValue = "" },
            )
        ) { VisitPlanScreen(nav) }
        composable(
            Routes.VISIT_CHECKOUT,
            arguments = listOf(
                navArgument("id") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" }
            )
        ) { VisitCheckoutScreen(nav) }
        composable(Routes.CUSTOMER_NEW) { CustomerNewScreen(nav) }
        composable(Routes.REQUESTS) { RequestsScreen(nav) }
        composable(
            Routes.REQUEST_NEW,
            arguments = listOf(navArgument("type") { type = NavType.StringType })
        ) { RequestNewScreen(nav) }
        composable(Routes.TICKETS) { TicketsScreen(nav) }
        composable(Routes.TICKET_NEW) { TicketNewScreen(nav) }
        composable(
            Routes.TICKET,
            arguments = listOf(navArgument("id") { type = NavType.StringType })
        ) { TicketScreen(nav) }
        composable(Routes.TEAM) { TeamScreen(nav) }
        composable(Routes.NOTIFICATIONS) { NotificationsScreen(nav) }
        composable(Routes.PROFILE) { ProfileScreen(nav) }
    }
}
