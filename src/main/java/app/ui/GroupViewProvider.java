package app.ui;

import android.view.View;
import android.view.ViewGroup;

/** Draws one row of a DelegatingAdapter. */
public interface GroupViewProvider {
    View getView(int position, View convertView, ViewGroup parent);
}
