package com.telnerio.mobile.ui.home

/** No-op default callback. */
private object HomeTabNoOp : () -> Unit {
    /**
     * Does nothing, for places that need a callback but have no action.
     */
    override fun invoke() {}
}
