/*
 * Finds child views by id and caches them in a SparseArray kept as the parent's tag, so repeated
 * lookups skip findViewById.
 */
package app.ui;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View parent, int id) {
        // The tag must be unset or already this cache; any other tag fails the cast.
        SparseArray<View> viewCache = (SparseArray<View>) parent.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<>(0);
            parent.setTag(viewCache);
        }

        View child = viewCache.get(id);
        if (child == null) {
            child = parent.findViewById(id);
            viewCache.put(id, child);
        }

        return (T) child;
    }
}
