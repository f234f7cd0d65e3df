/*
 * Switches an EditText's text gravity on focus change: left and vertically centered while focused,
 * fully centered once focus leaves. Other view types are ignored.
 */
package app.listener;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

public class EditTextFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            int gravity;
            if (hasFocus) {
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else {
                gravity = Gravity.CENTER;
            }
            et.setGravity(gravity);
        }
    }
}
