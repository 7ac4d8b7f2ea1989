package com.telnerio.mobile.ui

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telnerio.mobile.ui.leaves.NewLeaveScreen
import com.telnerio.mobile.ui.payslips.PayslipDetailScreen
import com.telnerio.mobile.ui.requests.NewRequestScreen
import com.telnerio.mobile.ui.tickets.NewTicketScreen
import com.telnerio.mobile.ui.tickets.TicketDetailScreen
import com.telnerio.mobile.ui.visits.CheckOutScreen
import com.telnerio.mobile.ui.visits.NewCustomerScreen
import com.telnerio.mobile.ui.visits.PlanVisitScreen
import com.telnerio.mobile.ui.login.ChangePasswordScreen as ChangePasswordForm
import com.telnerio.mobile.ui.login.LoginScreen as LoginForm
import com.telnerio.mobile.ui.main.MainScreen as MainTabs
import com.telnerio.mobile.ui.notifications.NotificationsScreen as NotificationsList
import com.telnerio.mobile.ui.profile.ProfileScreen as ProfilePage
import com.telnerio.mobile.ui.requests.RequestsScreen as RequestsList
import com.telnerio.mobile.ui.team.TeamScreen as TeamPage
import com.telnerio.mobile.ui.tickets.TicketsScreen as TicketsList
import com.telnerio.mobile.ui.visits.VisitsScreen as VisitsPage

// The destinations of AppNavHost: each reads its route's arguments and wires the feature screen's
// callbacks to the navigation with the builders in Routes.

/** Inside NavHost the view model store owner is the destination's back stack entry. */
@Composable
private fun args(): Bundle = (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments ?: Bundle()

@Composable
fun LoginScreen(nav: NavHostController) = LoginForm(onSignedIn = { mustChange ->
    nav.navigateClearing(if (mustChange) Routes.changePassword(true) else Routes.MAIN)
})

@Composable
fun ChangePasswordScreen(nav: NavHostController, onSessionEnd: () -> Unit) {
    val forced = args().getBoolean("forced")
    ChangePasswordForm(
        forced = forced,
        onDone = { if (forced) nav.navigateClearing(Routes.MAIN) else nav.popBackStack() },
        onLeave = { if (forced) onSessionEnd() else nav.popBackStack() },
    )
}

@Composable
fun MainScreen(onLogout: () -> Unit, nav: NavHostController) = MainTabs(
    onOpenNotifications = { nav.navigate(Routes.NOTIFICATIONS) },
    onOpenTeam = { nav.navigate(Routes.TEAM) },
    onOpenProfile = { nav.navigate(Routes.PROFILE) },
    onOpenRequests = { nav.navigate(Routes.REQUESTS) },
    onOpenTickets = { nav.navigate(Routes.TICKETS) },
    onOpenVisits = { nav.navigate(Routes.VISITS) },
    onOpenPayslip = { runId, lineId -> nav.navigate(Routes.payslip(runId, lineId)) },
    onNewLeave = { nav.navigate(Routes.leaveNew()) },
    onNewLeaveFrom = { start, end, sub -> nav.navigate(Routes.leaveNew(start, end, sub)) },
    onForceChangePassword = { nav.navigateClearing(Routes.changePassword(true)) },
    onLogout = onLogout,
)

@Composable
fun LeaveNewScreen(nav: NavHostController) {
    val a = args()
    NewLeaveScreen(a.getString("start").orEmpty(), a.getString("end").orEmpty(), a.getString("sub").orEmpty()) { nav.popBackStack() }
}

@Composable
fun PayslipScreen(nav: NavHostController) {
    val a = args()
    PayslipDetailScreen(a.getString("runId").orEmpty(), a.getString("lineId").orEmpty()) { nav.popBackStack() }
}

@Composable
fun VisitsScreen(nav: NavHostController) = VisitsPage(
    onBack = { nav.popBackStack() },
    onPlan = { customerId -> nav.navigate(Routes.visitPlan(customer = customerId)) },
    onEditPlan = { id -> nav.navigate(Routes.visitPlan(id = id)) },
    onCheckOut = { id, name -> nav.navigate(Routes.visitCheckOut(id, name)) },
    onNewCustomer = { nav.navigate(Routes.CUSTOMER_NEW) },
)

@Composable
fun VisitPlanScreen(nav: NavHostController) {
    val a = args()
    PlanVisitScreen(a.getString("id").orEmpty(), a.getString("customer").orEmpty()) { nav.popBackStack() }
}

@Composable
fun VisitCheckoutScreen(nav: NavHostController) {
    val a = args()
    CheckOutScreen(a.getString("id").orEmpty(), a.getString("name").orEmpty()) { nav.popBackStack() }
}

@Composable
fun CustomerNewScreen(nav: NavHostController) = NewCustomerScreen { nav.popBackStack() }

@Composable
fun RequestsScreen(nav: NavHostController) =
    RequestsList(onBack = { nav.popBackStack() }, onNew = { kind -> nav.navigate(Routes.requestNew(kind)) })

@Composable
fun RequestNewScreen(nav: NavHostController) = NewRequestScreen(args().getString("type").orEmpty()) { nav.popBackStack() }

@Composable
fun TicketsScreen(nav: NavHostController) = TicketsList(
    onBack = { nav.popBackStack() },
    onNew = { nav.navigate(Routes.TICKET_NEW) },
    onOpen = { id -> nav.navigate(Routes.ticket(id)) },
)

@Composable
fun TicketNewScreen(nav: NavHostController) = NewTicketScreen(
    onBack = { nav.popBackStack() },
    onOpenTicket = { id -> nav.navigate(Routes.ticket(id)) { popUpTo(Routes.TICKET_NEW) { inclusive = true } } },
)

@Composable
fun TicketScreen(nav: NavHostController) = TicketDetailScreen(args().getString("id").orEmpty()) { nav.popBackStack() }

@Composable
fun TeamScreen(nav: NavHostController) = TeamPage { nav.popBackStack() }

@Composable
fun NotificationsScreen(nav: NavHostController) = NotificationsList { nav.popBackStack() }

@Composable
fun ProfileScreen(nav: NavHostController) = ProfilePage(
    onBack = { nav.popBackStack() },
    onChangePassword = { nav.navigate(Routes.changePassword(false)) },
)
