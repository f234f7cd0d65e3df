/*
 * Gives collections two copy-to-array extensions that fill the array from the iterator rather than
 * trusting size alone, so the result holds exactly the elements the iterator returned even if the
 * count differs from size. Both share one growth rule: when the array fills and more elements
 * remain, capacity grows by about half, capped at Int.MAX_VALUE - 2. The typed variant writes into
 * the caller's array when it has room and null-terminates it; otherwise it works in a new array of
 * the same component type.
 */
package app.kotlin.jvm

/**
 * One shared zero-length array is returned for every empty result, so empty calls allocate
 * nothing.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    when {
        size == 0 -> return EMPTY_ARRAY
        else -> {
            val iterator = iterator()
            // The size was nonzero but the iterator yields nothing; this is handled the same as an
            // empty collection.
            if (!iterator.hasNext()) return EMPTY_ARRAY
            var result = arrayOfNulls<Any>(size)
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    // The array is exactly full and the iterator is done, so it is returned
                    // without a copy.
                    if (!iterator.hasNext()) return result
                    // Capacity grows to about 1.5 times the old length, for example index 10 gives
                    // 31 ushr 1 = 15; ushr reads an overflowed product as unsigned.
                    var newSize = (index * 3 + 1).ushr(1)
                    // If the formula does not exceed index because the product wrapped past 2^32,
                    // capacity jumps to Int.MAX_VALUE - 2, and at that limit OutOfMemoryError is
                    // thrown.
                    if (newSize <= index) {
                        if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // The iterator ended early, so the array is trimmed to the stored count; for
                    // example, capacity 15 with 11 elements returns length 11.
                    return result.copyOf(index)
                }
            }
        }
    }
}

/**
 * The returned array may be the argument or a new one, so callers must use the return value.
 */
fun <T> Collection<T>.toArray(array: Array<T>?): Array<T> {
    // A null array is rejected with NullPointerException
    if (array == null) throw NullPointerException()

    when {
        size == 0 -> { // If the collection is empty, a given array must be null-terminated
            if (array.isNotEmpty()) {
                array[0] = null as T
            }
            return array
        }

        else -> { // The collection is not empty
            val iterator = iterator()
            // The size was nonzero but the iterator is empty; the result matches the
            // empty-collection branch above.
            if (!iterator.hasNext()) {
                if (array.isNotEmpty()) {
                    array[0] = null as T
                }
                return array
            } else {
                // Allocate a new array of the same component type when the given one is too small
                var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
                    array::class.java.componentType!!,
                    size
                ) as Array<T>

                // result stays the caller's array only until growth is needed; after copyOf, the
                // caller's array keeps the elements written so far but is not returned.
                var index = 0
                while (true) {
                    result[index++] = iterator.next()
                    if (index >= result.size) {
                        // When the caller's array length equals the element count, it is returned
                        // with no terminator written.
                        if (!iterator.hasNext()) return result
                        var newSize = (index * 3 + 1).ushr(1)
                        if (newSize <= index) {
                            if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                            newSize = Int.MAX_VALUE - 2
                        }
                        result = result.copyOf(newSize) as Array<T>
                    } else if (!iterator.hasNext()) {
                        // For example, 3 elements in a length-5 array set array[3] to null and
                        // leave array[4] untouched.
                        if (result === array) {
                            array[index] = null as T

                            // Null-terminate the given array and return it
                            return array
                        } else {
                            // Return a copy trimmed to the number of elements
                            return result.copyOf(index) as Array<T>
                        }
                    }
                }
            }
        }
    }
}
