/*
 * Function value that switches the app language by passing the tag "en" to setAppLanguage.
 */
package com.telnerio.mobile.ui.profile

internal val SetEnglishLanguage: () -> Unit = { setAppLanguage("en") }
