/*
 * Hosts the main tabbed screen: a scaffold with a top bar, a bottom navigation bar and a body that
 * switches between tab composables based on the selected tab. The selected tab is stored by enum
 * name in saveable state. A shared flow of MainTab values acts as a refresh bus: the top-bar
 * buttons, foreground pushes and notification taps emit into it, and each tab listens through
 * OnRefreshRequest. Badge counts come from MainViewModel flows and are refreshed on entry, on
 * push, on manager status and on demand. Push registration and the notification-permission prompt
 * run in one-shot effects when the screen enters composition.
 */
package com.telnerio.mobile.ui.main

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.Me
import com.telnerio.mobile.push.PushManager
import com.telnerio.mobile.push.PushRouter
import com.telnerio.mobile.ui.attendance.AttendanceTab
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.home.HomeTab
import com.telnerio.mobile.ui.leaves.LeavesTab
import com.telnerio.mobile.ui.more.MoreTab
import com.telnerio.mobile.ui.payslips.PayslipsTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Ejecuta [action] cada vez que el bus pide refrescar el tab indicado.
 */
@Composable
fun OnRefreshRequest(bus: Flow<MainTab>, tab: MainTab, action: () -> Unit) {
    // rememberUpdatedState lets the long-running collector call the latest action without
    // restarting collection each time the caller recomposes with a new lambda.
    val current by rememberUpdatedState(action)
    // Collection restarts only when bus or tab changes. Because the bus has no replay, emissions
    // made while nothing collects are lost.
    LaunchedEffect(bus, tab) {
        // Events for other tabs are ignored, so a single bus can serve every tab.
        bus.collect { if (it == tab) current() }
    }
}

/**
 * Pantalla contenedora con barra inferior.
 */
@Composable
fun MainScreen(
    onOpenNotifications: () -> Unit,
    onOpenTeam: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenTickets: () -> Unit,
    onOpenVisits: () -> Unit,
    onOpenPayslip: (String, String) -> Unit,
    onNewLeave: () -> Unit,
    onNewLeaveFrom: (String, String, String?) -> Unit,
    onForceChangePassword: () -> Unit,
    onLogout: () -> Unit
) {
    // viewModel() calls this factory only when the owner has no stored MainViewModel, so
    // AppGraph.repository is injected once per owner.
    val vm: MainViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // The cast is unchecked because the factory ignores modelClass and always builds
        // MainViewModel.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MainViewModel(AppGraph.repository) as T
    })
    // These three flows drive the notification badge, the Leaves badge and the More tab counts.
    val me by vm.me.collectAsStateWithLifecycle()
    val unread by vm.unread.collectAsStateWithLifecycle()
    val pendingTeam by vm.pendingTeam.collectAsStateWithLifecycle()

    // The tab is kept by name so it survives recreation. valueOf on the next line throws if a
    // saved name matches no entry.
    var currentName by rememberSaveable { mutableStateOf(MainTab.Home.name) }
    val current = MainTab.valueOf(currentName)
    // extraBufferCapacity of 4 lets tryEmit succeed from click handlers without suspending. Once
    // the buffer is full with slow collectors, tryEmit returns false and that refresh is dropped.
    val refreshBus = remember { MutableSharedFlow<MainTab>(extraBufferCapacity = 4) }
    val snackbar = remember { SnackbarHostState() }

    // Badges al entrar.
    LaunchedEffect(Unit) { vm.refreshBadges() }

    // Registro push y permiso de notificaciones (Android 13+).
    val context = LocalContext.current
    // The result callback is empty because push registration is requested before the prompt,
    // whatever the user answers.
    val notifPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { /* concedido o no: el registro ya se pidió */ }
    LaunchedEffect(Unit) {
        PushManager.ensureRegistered()
        // askedPermission is set before launching, so later recompositions or re-entries skip the
        // prompt while the flag stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PushManager.askedPermission &&
            PushManager.needsPermission(context)
        ) {
            PushManager.askedPermission = true
            notifPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Push en foreground: mantenemos al día badges + listas del tab visible.
    LaunchedEffect(Unit) {
        // Each foreground push type refreshes badges. Only the three listed types also refresh a
        // tab, and any other string falls through the when with no further action.
        PushRouter.received.collect {
            vm.refreshBadges()
            when (it) {
                "AttendanceIrregular" -> refreshBus.tryEmit(MainTab.Attendance)
                "LeaveDecision" -> {
                    refreshBus.tryEmit(MainTab.Leaves)
                    // Only a leave decision also moves the user to the Leaves tab.
                    currentName = MainTab.Leaves.name
                }
                "Payslip" -> refreshBus.tryEmit(MainTab.Payslips)
            }
        }
    }
    // Tap en notificación del sistema: cambia al tab asociado (una vez).
    val pendingPush by PushRouter.pendingTab.collectAsStateWithLifecycle()
    LaunchedEffect(pendingPush) {
        // Example: pendingTab "Payslip" maps to Payslips. Null or unknown values return early
        // without consuming, so they stay pending.
        val tab = when (pendingPush) {
            "LeaveDecision" -> MainTab.Leaves
            "AttendanceIrregular" -> MainTab.Attendance
            "Payslip" -> MainTab.Payslips
            else -> null
        } ?: return@LaunchedEffect
        // The tab is consumed first so the effect does not handle the same tap again when it
        // restarts on the new pendingPush value.
        PushRouter.consumeTab()
        currentName = tab.name
        refreshBus.tryEmit(tab)
        vm.refreshBadges()
    }

    // Keyed on isManager so badges are refreshed again once the profile reveals a manager, for
    // example when it changes from null to true.
    LaunchedEffect(me?.isManager) { if (me?.isManager == true) vm.refreshBadges() }

    // Keyed on the flag so navigation to the password change fires when it becomes true, not on
    // every recomposition.
    LaunchedEffect(me?.mustChangePassword) {
        if (me?.mustChangePassword == true) onForceChangePassword()
    }

    Scaffold(
        topBar = {
            HrTopBar(
                title = stringResource(current.titleRes),
                actions = {
                    BadgedBox(badge = {
                        if (unread > 0) Badge { Text(unread.toString()) }
                    }) {
                        // Opening notifications also asks the visible tab to reload.
                        TopBarIconButton(notificationsIcon(), R.string.nav_notifications,
                            onClick = {
                                refreshBus.tryEmit(current)
                                onOpenNotifications()
                            })
                    }
                    TopBarIconButton(refreshIcon(), R.string.action_refresh, onClick = {
                        refreshBus.tryEmit(current)
                        vm.refreshBadges()
                    })
                }
            )
        },
        bottomBar = {
            NavigationBar {
                // One item is created per MainTab entry, in declaration order. Tapping the already
                // selected tab changes nothing.
                MainTab.values().forEach { tab ->
                    NavigationBarItem(
                        selected = current == tab,
                        onClick = { if (current != tab) currentName = tab.name },
                        icon = {
                            BadgedBox(badge = {
                                val count = when (tab) {
                                    // Only the Leaves item shows a badge: the pending team count,
                                    // hidden when it is zero.
                                    MainTab.Leaves -> pendingTeam
                                    else -> 0
                                }
                                if (count > 0) Badge { Text(count.toString()) }
                            }) {
                                // The content description is built from a prefix format resource
                                // filled with the tab's title.
                                Icon(tabIcon(tab), contentDescription = stringResource(R.string.nav_prefix_desc, stringResource(tab.titleRes)))
                            }
                        },
                        label = { Text(stringResource(tab.titleRes)) }
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
        // Crear una NUEVA solicitud solo se ofrece en el tab de permisos.
        floatingActionButton = {
            if (current == MainTab.Leaves) {
                // Shown only while Leaves is selected. It creates a blank leave, unlike
                // onNewLeaveFrom, which is used for planned leaves.
                ExtendedFloatingActionButton(
                    onClick = onNewLeave,
                    icon = { Icon(plusIcon(), contentDescription = null) },
                    text = { Text(stringResource(R.string.leaves_new_fab)) }
                )
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The body is chosen by the current tab. The else branch renders nothing.
            when (current) {
                // Home receives positional callbacks. Two switch tabs in place, and one ignores
                // its two arguments and refreshes badges only after me has loaded.
                MainTab.Home -> HomeTab(
                    me,
                    refreshBus,
                    { currentName = MainTab.Attendance.name },
                    onOpenPayslip,
                    onOpenTeam,
                    { currentName = MainTab.Leaves.name },
                    { _, _ -> if (me != null) vm.refreshBadges() },
                    onOpenVisits
                )
                MainTab.Attendance -> AttendanceTab(refreshBus, snackbar)
                // For planned leaves, null start or end dates become empty strings, while the
                // substitute id is passed through as nullable.
                MainTab.Leaves -> LeavesTab(
                    refreshBus,
                    snackbar,
                    onOpenRequests,
                    onRequestPlanned = { leave ->
                        onNewLeaveFrom(leave.startDate.orEmpty(), leave.endDate.orEmpty(), leave.substituteEmployeeId)
                    }
                )
                // Payslips shares onOpenPayslip with Home, so both open a payslip the same way.
                MainTab.Payslips -> PayslipsTab(refreshBus, onOpenPayslip)
                // More receives the badge counts directly instead of the refresh bus, so it
                // updates whenever the view-model flows change.
                MainTab.More -> MoreTab(
                    me = me,
                    pendingTeam = pendingTeam,
                    unread = unread,
                    onOpenTeam = onOpenTeam,
                    onOpenNotifications = onOpenNotifications,
                    onOpenProfile = onOpenProfile,
                    onOpenRequests = onOpenRequests,
                    onOpenTickets = onOpenTickets,
                    onOpenVisits = onOpenVisits,
                    onLogout = onLogout
                )
                else -> Unit
            }
        }
    }
}
