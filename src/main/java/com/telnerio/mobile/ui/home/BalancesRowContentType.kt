package com.telnerio.mobile.ui.home

import com.telnerio.mobile.data.model.LeaveBalance

/** Applies [contentType] to the item at an index of [items]. */
class BalancesRowContentType(
    private val contentType: (LeaveBalance) -> Any?,
    private val items: List<LeaveBalance>,
) : (Int) -> Any? {
    /**
     * Same index rule as the key: an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
