/*
 * Orders items by their Resource sort order; any element that is not a Resource fails the cast.
 */
package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.module.camera.model.Resource

class ResourceComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Resource).getSortOrder(), (o2 as Resource).getSortOrder())
}
