package com.telnerio.mobile.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.BuildConfig
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.model.AppVersion

/** Offers a newer version once the server reports one; below minVersionCode it can't be dismissed. */
@Composable
fun UpdateGate() {
    var version by remember { mutableStateOf<AppVersion?>(null) }
    // An unreachable server or no newer version leaves version null, so nothing is shown.
    LaunchedEffect(Unit) {
        val r = AppGraph.repository.appVersion()
        if (r is ApiResult.Success && r.data.versionCode > BuildConfig.VERSION_CODE) version = r.data
    }
    val v = version ?: return
    val forced = BuildConfig.VERSION_CODE < v.minVersionCode
    val context = LocalContext.current

    AlertDialog(
        onDismissRequest = { if (!forced) version = null },
        title = { Text(stringResource(R.string.update_title, v.versionName.orEmpty())) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (forced) Text(stringResource(R.string.update_required))
                v.notes?.let { Text(it) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val url = v.downloadUrl.takeUnless { it.isNullOrBlank() } ?: v.pageUrl
                // A missing URL or no app to open it leaves the dialog as it is.
                if (url != null) runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }) { Text(stringResource(R.string.update_now)) }
        },
        dismissButton = if (forced) null else {
            { TextButton(onClick = { version = null }) { Text(stringResource(R.string.update_later)) } }
        },
    )
}
