/*
 * Named get and set extensions on Compose MutableState, one pair per new-customer field, each
 * reading or replacing the state's value. They accept any MutableState of the matching type, so
 * the name says which field the caller means, not which state it must be given.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal fun MutableState<String>.getNewCustomerName() = value
internal fun MutableState<String>.setNewCustomerName(v: String) { value = v }
/**
 * Nullable, so a customer type that isn't chosen yet stays null.
 */
internal fun MutableState<String?>.getNewCustomerTypeId() = value
internal fun MutableState<String?>.setNewCustomerTypeId(v: String?) { value = v }
internal fun MutableState<String>.getNewCustomerArea() = value
internal fun MutableState<String>.setNewCustomerArea(v: String) { value = v }
internal fun MutableState<String>.getNewCustomerAddress() = value
internal fun MutableState<String>.setNewCustomerAddress(v: String) { value = v }
internal fun MutableState<String>.getNewCustomerPhone() = value
internal fun MutableState<String>.setNewCustomerPhone(v: String) { value = v }
internal fun MutableState<String>.getNewCustomerContact() = value
internal fun MutableState<String>.setNewCustomerContact(v: String) { value = v }
internal fun MutableState<String>.getNewCustomerTitle() = value
internal fun MutableState<String>.setNewCustomerTitle(v: String) { value = v }
