/*
 * Shim: androidx.viewbinding.ViewBindings under the name some hand-kept *Binding classes use (viewutil.ViewLookup).
 */
package viewutil;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class ViewLookup {
    private ViewLookup() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
