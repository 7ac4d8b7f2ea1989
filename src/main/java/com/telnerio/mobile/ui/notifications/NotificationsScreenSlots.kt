/*
 * Provides the notifications screen's two icons as ready-made composable lambdas: a mark-all-read
 * icon with a spoken label and a small attachment icon without one.
 */
package com.telnerio.mobile.ui.notifications

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.R

/**
 * Each field holds one shared lambda instance that captures no state, so the same object can be
 * reused wherever it is passed.
 */
internal object NotificationsScreenSlots {

    @JvmField
    val markAllReadIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.DoneAll,
            // Labelled for accessibility with the "mark all read" text.
            contentDescription = stringResource(R.string.mark_all_read)
        )
    }

    /**
     * Drawn at 18dp, smaller than the 24dp default size of a Material icon.
     */
    @JvmField
    val attachmentIcon: @Composable () -> Unit = {
        // Decorative icon, so it has no content description.
        Icon(
            imageVector = Icons.Filled.AttachFile,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }
}
