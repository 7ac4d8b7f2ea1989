package com.telnerio.mobile.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.ui.theme.StatusBlue
import com.telnerio.mobile.ui.theme.StatusGray
import com.telnerio.mobile.ui.theme.StatusGreen
import com.telnerio.mobile.ui.theme.StatusOrange
import com.telnerio.mobile.ui.theme.StatusRed
import kotlinx.coroutines.flow.Flow

/** What a screen shows for one load: the data once there is any, and the last error. */
data class ScreenState<T>(
    val loading: Boolean = false,
    val data: T? = null,
    val error: UiText? = null,
)

/** The data when there is any, else a spinner while loading, else the error with a retry button. */
@Composable
fun <T> StateContent(
    state: ScreenState<T>,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit,
) {
    val data = state.data
    Box(modifier.fillMaxSize()) {
        when {
            data != null -> content(data)
            state.error != null && !state.loading -> Column(
                Modifier.align(Alignment.Center).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(state.error.asString(), textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.error)
                Button(onClick = onRetry, content = CommonSlots.retryButtonLabel)
            }
            else -> Loading()
        }
    }
}

@Composable
fun Loading() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HrTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = CommonSlots.emptyActions,
) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            if (onBack != null) IconButton(onClick = onBack, content = CommonSlots.backIcon)
        },
        actions = actions,
    )
}

@Composable
fun RefreshAction(onClick: () -> Unit) {
    IconButton(onClick = onClick, content = CommonSlots.refreshIcon)
}

/** An arrow or chevron that points the other way in right-to-left layouts (Arabic). */
@Composable
fun MirroredIcon(imageVector: ImageVector, contentDescription: String?) {
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Icon(imageVector, contentDescription, Modifier.graphicsLayer { if (rtl) scaleX = -1f })
}

/** Shows each one-shot message of a ViewModel in the snackbar, for as long as the caller is composed. */
@Composable
fun MessageEffect(messages: Flow<UiText>, snackbarHost: SnackbarHostState) {
    val context = LocalContext.current
    LaunchedEffect(messages) { messages.collect(MessageCollector(snackbarHost, context)) }
}

@Composable
fun StatusChip(text: String, color: Color) {
    Surface(color = color.copy(alpha = 0.14f), shape = RoundedCornerShape(50)) {
        Text(
            text,
            color = color,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
        )
    }
}

/** Attendance day statuses: 0 absent, 1 present, 2 late, 3 on leave, 4 day off. */
@Composable
fun AttendanceStatusChip(status: Int, statusText: String?) {
    val color = when (status) {
        0 -> StatusRed
        1 -> StatusGreen
        2 -> StatusOrange
        3 -> StatusBlue
        else -> StatusGray
    }
    StatusChip(statusText.orEmpty(), color)
}

/** Request statuses: 0 pending, 1 approved, 2 rejected, anything else (cancelled) gray. */
fun leaveStatusColor(status: Int): Color = when (status) {
    0 -> StatusOrange
    1 -> StatusGreen
    2 -> StatusRed
    else -> StatusGray
}

@Composable
fun InfoRow(label: String, value: String?) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value.orEmpty(), fontWeight = FontWeight.Medium)
    }
}

@Composable
fun SectionTitle(text: String, trailing: String? = null) {
    Row(Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        if (trailing != null) Text(trailing, style = MaterialTheme.typography.bodySmall)
    }
}

/** The message a list shows when it has nothing. */
@Composable
fun EmptyBox(text: String) {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}
