package com.telnerio.mobile.ui.visits

/**
 * A visit start waiting to be carried out: either a planned visit or an
 * unplanned visit at a customer.
 */
sealed interface PendingStart {
    /** A planned visit, identified by its visit id. */
    data class Planned(val visitId: String) : PendingStart

    /** An unplanned visit at the given customer. */
    data class Unplanned(val customerId: String) : PendingStart
}
