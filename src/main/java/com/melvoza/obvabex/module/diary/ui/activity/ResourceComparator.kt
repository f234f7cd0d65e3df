/*
 * Sorts items in ascending order of their Resource sortOrder.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import com.melvoza.obvabex.module.camera.model.Resource
import java.util.Comparator

class ResourceComparator<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        // Every item must be a Resource, or the cast throws.
        return compareValues((first as Resource).sortOrder, (second as Resource).sortOrder)
    }
}
