/*
 * A content-type function that returns null for any visit passed in.
 */
package com.telnerio.mobile.ui.visits

import com.telnerio.mobile.data.model.Visit

private object TodayListNullContentType2 : (Visit) -> Any? {
    override fun invoke(item: Visit): Any? = null
}
