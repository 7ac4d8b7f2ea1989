/*
 * Shows the signed-in user's profile, built from personal details, review and training cards, and
 * a language switch. ProfileScreen creates ProfileViewModel and hands its state to StateContent;
 * retry uses RefreshProfileAction(vm), the top bar actions come from ProfileTopBarActions(vm), and
 * the loaded data is drawn by ProfileContent, which receives onChangePassword. The cards here are
 * internal building blocks, and setAppLanguage changes both AppGraph.uiLanguage and the AppCompat
 * locale.
 */
package com.telnerio.mobile.ui.profile

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.Me
import com.telnerio.mobile.data.model.ReviewItem
import com.telnerio.mobile.data.model.TrainingItem
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.InfoRow
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip
import com.telnerio.mobile.ui.theme.StatusBlue

/**
 * onBack goes to the top bar and onChangePassword to ProfileContent; the screen itself calls
 * neither.
 */
@Composable
fun ProfileScreen(onBack: () -> Unit, onChangePassword: () -> Unit) {
    val vm: ProfileViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ProfileViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            HrTopBar(stringResource(R.string.profile_title), onBack) { with(ProfileTopBarActions(vm)) { Actions() } }
        }
    ) { padding ->
        StateContent(state, onRetry = RefreshProfileAction(vm), modifier = Modifier.padding(padding)) {
            // A new ProfileContent is built each time this lambda runs, holding only
            // onChangePassword, and draws the loaded value passed in as it.
            ProfileContent(onChangePassword).Content(it)
        }
    }
}

@Composable
internal fun PersonalInfoCard(me: Me) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            // A null full name shows as an empty title, while the job title line is left out
            // entirely when null.
            Text(me.fullName.orEmpty(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            me.jobTitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            Divider(Modifier.padding(vertical = 8.dp))
            InfoRow(stringResource(R.string.employee_number), me.employeeNumber)
            InfoRow(stringResource(R.string.login_user_name), me.userName)
            InfoRow(stringResource(R.string.profile_department), me.departmentName)
            InfoRow(stringResource(R.string.branch), me.branchName)
            InfoRow(stringResource(R.string.profile_company), me.companyName)
            InfoRow(stringResource(R.string.profile_manager), me.managerName)
            // The hire date goes through Fmt.date, so its display format is decided there.
            InfoRow(stringResource(R.string.profile_hire_date), Fmt.date(me.hireDate))
            InfoRow(stringResource(R.string.profile_phone), me.phone)
            InfoRow(stringResource(R.string.profile_email), me.email)
        }
    }
}

@Composable
internal fun ReviewCard(item: ReviewItem) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            CardHeader(item.cycleName, item.statusText)
            item.overallScore?.let {
                // The score is followed by its rating label and trimmed, so a null label leaves no
                // trailing space, e.g. if Fmt.number gives "4.5" and the label is null, "4.5 "
                // becomes "4.5"; the row is skipped when overallScore is null.
                InfoRow(stringResource(R.string.profile_score), "${Fmt.number(it)} ${item.ratingLabel.orEmpty()}".trim())
            }
        }
    }
}

@Composable
internal fun TrainingCard(item: TrainingItem) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            CardHeader(item.courseTitle, item.statusText)
            // The range line is always drawn, even when startDate or endDate is null; how those
            // show depends on Fmt.date.
            Text(
                stringResource(R.string.date_range_value, Fmt.date(item.startDate), Fmt.date(item.endDate)),
                style = MaterialTheme.typography.bodySmall,
            )
            // Hours and score rows appear only when their values are not null.
            item.hours?.let { InfoRow(stringResource(R.string.profile_hours), Fmt.number(it)) }
            item.score?.let { InfoRow(stringResource(R.string.profile_score), Fmt.number(it)) }
        }
    }
}

/** A card's title with its status chip at the end. */
@Composable
private fun CardHeader(title: String?, status: String?) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 gives the title all width the chip does not use, pushing the chip to the end of
        // the row.
        Text(title.orEmpty(), Modifier.weight(1f), fontWeight = FontWeight.Bold)
        // A null or blank status shows no chip.
        if (!status.isNullOrBlank()) StatusChip(status, StatusBlue)
    }
}

/**
 * Two filter chips switch the app language; SetEnglishLanguage and SetArabicLanguage are the click
 * handlers.
 */
@Composable
internal fun LanguageCard() {
    // Any language tag other than "en" marks the Arabic chip as selected, so exactly one chip is
    // always selected.
    val english = AppGraph.xLang() == "en"
    Card(Modifier.fillMaxWidth()) {
        ListItem(
            headlineContent = { Text(stringResource(R.string.profile_language)) },
            leadingContent = { Icon(Icons.Filled.Language, contentDescription = null) },
            trailingContent = {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(english, SetEnglishLanguage, { Text(stringResource(R.string.language_english)) })
                    FilterChip(!english, SetArabicLanguage, { Text(stringResource(R.string.language_arabic)) })
                }
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}

/**
 * AppCompat recreates the activity in the new locale; uiLanguage is set here as well so requests
 * made before that already carry the new X-Lang.
 */
internal fun setAppLanguage(tag: String) {
    AppGraph.uiLanguage = tag
    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
}
