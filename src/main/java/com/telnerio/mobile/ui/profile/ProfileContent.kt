/*
 * Renders a scrollable profile screen from a single ProfileData value: personal info, reviews,
 * trainings, then settings and the app version. The class holds only the change-password callback,
 * and all shown data comes through Content's parameter, so new data must be passed in again to
 * redraw. Reviews and trainings each show an empty placeholder instead of cards when their list is
 * empty.
 */
package com.telnerio.mobile.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.BuildConfig
import com.telnerio.mobile.R
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.SectionTitle

internal class ProfileContent(private val onChangePassword: () -> Unit) {
    @Composable
    fun Content(data: ProfileData) {
        // verticalScroll comes before padding, so the 16dp padding scrolls with the content rather
        // than staying fixed around it; spacedBy puts 12dp between every child, titles and cards
        // alike.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            PersonalInfoCard(me = data.me)

            SectionTitle(stringResource(R.string.reviews))
            if (data.reviews.isEmpty()) {
                EmptyBox(stringResource(R.string.no_reviews))
            } else {
                // forEach emits one card per review directly inside the scrolling Column, so every
                // item is composed at once rather than lazily.
                data.reviews.forEach { ReviewCard(item = it) }
            }

            SectionTitle(stringResource(R.string.trainings))
            if (data.trainings.isEmpty()) {
                EmptyBox(stringResource(R.string.no_trainings))
            } else {
                data.trainings.forEach { TrainingCard(item = it) }
            }

            // --- Settings ---
            SectionTitle(stringResource(R.string.settings))
            LanguageCard()
            // The Card supplies the row's background and shape, and the ListItem's transparent
            // container lets that Card colour show through instead of the ListItem default.
            Card(modifier = Modifier.fillMaxWidth()) {
                // The clickable modifier makes the whole row trigger onChangePassword; both icons
                // have null content descriptions, so accessibility services read only the headline
                // text.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.change_password)) },
                    leadingContent = { Icon(Icons.Filled.Lock, contentDescription = null) },
                    trailingContent = { Icon(Icons.Filled.ChevronRight, contentDescription = null) },
                    modifier = Modifier.clickable(onClick = onChangePassword),
                    colors = ListItemDefaults.colors(
                        containerColor = Color.Transparent
                    )
                )
            }

            // The version line fills a string resource with BuildConfig.VERSION_NAME as its format
            // argument and centres itself within the Column.
            Text(
                text = stringResource(R.string.app_version_value, BuildConfig.VERSION_NAME),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // Adds 16dp below the version text, on top of the 12dp spacing and the Column's bottom
            // padding.
            Spacer(Modifier.height(16.dp))
        }
    }
}
