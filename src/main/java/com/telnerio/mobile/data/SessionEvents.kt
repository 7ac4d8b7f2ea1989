package com.telnerio.mobile.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells the navigation graph that the session ended outside any screen (a refused refresh). */
object SessionEvents {
    private val _logout = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val logout: SharedFlow<Unit> = _logout.asSharedFlow()

    fun emitLogout() { _logout.tryEmit(Unit) }
}
