package com.telnerio.mobile.ui.profile

/**
 * Passes the ISO 639 code for English to setAppLanguage; takes no arguments.
 */
private val SetEnglishLanguage: () -> Unit = { setAppLanguage("en") }
