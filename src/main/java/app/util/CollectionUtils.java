/*
 * Small helpers for lists that accept null. A null list counts as empty everywhere, and the copy
 * and sort helpers always return a new mutable ArrayList.
 */
package app.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * description：列表工具
 */
public class CollectionUtils {

    public static <T> ArrayList<T> copyToArrayList(List<T> source) {
        if (null == source || source.size() <= 0) {
            return new ArrayList<>();
        } else {
            // This is a shallow copy: the new list holds the same element references.
            return new ArrayList<>(source);
        }
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    public static <T> List<T> toSortedDistinctList(List<T> source, Comparator<T> comparator) {
        List<T> result = new ArrayList<>();
        if(isEmpty(source)) {
            return result;
        }

        // The TreeSet orders by the comparator and drops any element comparing equal (0) to one
        // already added, keeping the first. For example, [3, 1, 3, 2] in natural order gives [1,
        // 2, 3]; a null comparator means natural ordering.
        Set<T> sortedSet = new TreeSet<>(comparator);
        sortedSet.addAll(source);

        if(isEmpty(source)) {
            return result;
        }

        result.addAll(sortedSet);
        return result;
    }

    public static <T> T getFirstOrNull(List<T> list) {
        if(isNotEmpty(list)) {
            // A null first element also yields null, so null alone does not tell you the list was
            // empty.
            return list.get(0);
        }
        return null;
    }
}
