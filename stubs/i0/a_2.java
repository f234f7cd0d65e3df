/*
 * Shim: butterknife 8.8.1's DebouncingOnClickListener under its renamed short name (i0.a_2), as the hand-kept
 * *_ViewBinding classes use it: subclasses override a(View), which doClick hands on to.
 */
package i0;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class a_2 extends DebouncingOnClickListener {
    @Override
    public void doClick(View v) {
        a(v);
    }

    public abstract void a(View v);
}
