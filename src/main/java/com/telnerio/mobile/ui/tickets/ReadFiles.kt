/*
 * Turns picked content URIs into upload bodies and provides the attachment picker used by both the
 * new-ticket form and the reply box. AttachmentPicker only holds URIs and hands each new list to
 * its caller. readFiles runs on the IO dispatcher, opens each URI, reads it whole and
 * Base64-encodes it. displayName supplies the file name for both.
 */
package com.telnerio.mobile.ui.tickets

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.TicketFileBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The name the provider shows for [uri], or null when it gives none. */
internal fun displayName(context: Context, uri: Uri): String? = runCatching {
    // Any failure of the query, including a provider that throws, yields null. The use call closes
    // the cursor, and only the first row's first column is read.
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
}.getOrNull()

/**
 * Reads each content URI into an upload body. The first file that can't be read stops the reading
 * and is named in the returned error, so nothing is sent half attached.
 */
internal suspend fun readFiles(context: Context, uris: List<Uri>): Pair<List<TicketFileBody>, UiText?> =
    withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        uris.map { uri ->
            val name = displayName(context, uri) ?: uri.lastPathSegment.orEmpty()
            // The whole file is read into memory. A null stream or any exception ends the mapping
            // at once, returning no files and an error that names this file.
            val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
                ?: return@withContext emptyList<TicketFileBody>() to UiText.Res(R.string.ticket_file_unreadable, listOf(name))
            // NO_WRAP keeps the Base64 text on one line. A provider that reports no MIME type gets
            // the generic binary type. An empty uris list returns an empty list with no error.
            TicketFileBody(name, resolver.getType(uri) ?: "application/octet-stream", Base64.encodeToString(bytes, Base64.NO_WRAP))
        } to null
    }

/** The picked files as chips (a tap removes one) and a button that picks more with the system picker. */
@Composable
internal fun AttachmentPicker(uris: List<Uri>, onChange: (List<Uri>) -> Unit) {
    val context = LocalContext.current
    // New picks are appended to the current list. A cancelled picker returns an empty list, which
    // leaves it unchanged, and a URI that is already in the list is added a second time.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { onChange(uris + it) }
    // Removal uses the list minus one element, which drops only the first occurrence of that URI.
    // Each label is remembered per URI, so the provider isn't queried again on every
    // recomposition.
    uris.forEach { uri ->
        AssistChip(
            onClick = { onChange(uris - uri) },
            label = { Text(remember(uri) { displayName(context, uri) ?: uri.toString() }) },
            trailingIcon = { Icon(Icons.Filled.Close, stringResource(R.string.ticket_remove_file)) },
        )
    }
    TextButton({ launcher.launch(arrayOf("*/*")) }) {
        Icon(Icons.Filled.AttachFile, null)
        Text(stringResource(R.string.ticket_attach))
    }
}
