package com.telnerio.mobile.ui.home

import com.telnerio.mobile.data.model.LeaveBalance

/** Applies [key] to the item at an index of [items]. */
class BalancesRowKey(private val key: (LeaveBalance) -> Any, private val items: List<LeaveBalance>) :
    (Int) -> Any {
    /**
     * An index outside items throws, so indices must come from items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
