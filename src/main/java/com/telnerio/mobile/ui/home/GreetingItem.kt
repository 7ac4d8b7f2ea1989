/*
 * Wraps GreetingCard as a lazy list item over one Me value; the LazyItemScope argument goes
 * unused.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.data.model.Me

/** Greeting header item. */
internal class GreetingItem(private val me: Me) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        GreetingCard(me = me)
    }
}
