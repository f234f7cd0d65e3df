/*
 * Shim: butterknife 8.8.1's internal Utils under its renamed short name (i0.b_2) and members, as the hand-kept
 * *_ViewBinding classes call it: b = castView, c = findRequiredView, d = findRequiredViewAsType.
 */
package i0;

import android.view.View;

import butterknife.internal.Utils;

public class b_2 {
    public static <T> T b(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    public static View c(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T d(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
