/*
 * Holds a nullable string in remembered Compose state, starting as null.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
internal fun RejectIdState() = remember { mutableStateOf<String?>(null) }
