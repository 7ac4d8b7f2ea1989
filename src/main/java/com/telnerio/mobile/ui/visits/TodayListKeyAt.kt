/*
 * Maps a list index to its visit's key by applying key to items[i].
 */
package com.telnerio.mobile.ui.visits

import com.telnerio.mobile.data.model.Visit

private class TodayListKeyAt(
    private val key: (Visit) -> Any,
    private val items: List<Visit>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
