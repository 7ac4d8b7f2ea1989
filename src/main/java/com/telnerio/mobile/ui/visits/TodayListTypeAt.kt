/*
 * Maps a list index to a content type by applying contentType to items[i].
 */
package com.telnerio.mobile.ui.visits

import com.telnerio.mobile.data.model.Visit

private class TodayListTypeAt(
    private val contentType: (Visit) -> Any?,
    private val items: List<Visit>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
