/*
 * Shim: androidx.viewbinding.ViewBindings under its renamed short name (w.a_2), a = findChildViewById, as some
 * hand-kept *Binding classes call it.
 */
package w;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class a_2 {
    private a_2() {
    }

    public static <T extends View> T a(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
