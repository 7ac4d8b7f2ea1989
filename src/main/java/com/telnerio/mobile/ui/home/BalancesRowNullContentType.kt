package com.telnerio.mobile.ui.home

/** Default content type: null for every item. */
object BalancesRowNullContentType : (Any?) -> Any? {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
