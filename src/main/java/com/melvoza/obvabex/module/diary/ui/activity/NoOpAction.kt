/*
 * A singleton zero-argument callback that does nothing when invoked.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import kotlin.jvm.internal.Lambda

object NoOpAction : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
