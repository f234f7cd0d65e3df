/*
 * Shared zero-argument function that does nothing when invoked.
 */
package com.melvoza.obvabex.module.notes.activity

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }

}
