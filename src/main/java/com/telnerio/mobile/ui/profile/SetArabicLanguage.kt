/*
 * Function value that switches the app language by passing the tag "ar" to setAppLanguage.
 */
package com.telnerio.mobile.ui.profile

internal val SetArabicLanguage: () -> Unit = { setAppLanguage("ar") }
