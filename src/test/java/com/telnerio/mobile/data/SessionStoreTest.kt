/*
 * Checks that normalizeServer trims spaces, strips every trailing slash while keeping the path,
 * and adds https only when no scheme is given.
 */
package com.telnerio.mobile.data

import org.junit.Assert.assertEquals
import org.junit.Test

class SessionStoreTest {
    @Test
    fun normalizeServerTrimsDropsTrailingSlashesAndAddsHttpsOnlyWhenNoScheme() {
        assertEquals("https://hr.example.com", SessionStore.normalizeServer(" hr.example.com/ "))
        assertEquals("https://hr.example.com/portal", SessionStore.normalizeServer("hr.example.com/portal//"))
        assertEquals("http://10.0.0.5:8080", SessionStore.normalizeServer("http://10.0.0.5:8080/"))
        assertEquals("https://hr.example.com", SessionStore.normalizeServer("https://hr.example.com"))
    }
}
