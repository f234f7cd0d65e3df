/*
 * Helpers for text views: reading their text trimmed, and capping input length. The cap is a
 * filter that cuts oversized input to fit without splitting a surrogate pair, and shows a centered
 * toast once the field is full.
 */
package app.sql;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class EditTextUtils {

    public static String getText(TextView editText) {
        return editText.getText().toString().trim();
    }

    public static void setMaxLength(final TextView textView, final int maxLength) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLen = dest.length();
                int sourceLen = end - start;

                // This is the room left once the replaced range is freed. For example, with
                // maxLength 10, 8 chars in dest and nothing selected, keep is 2, so pasting "abcd"
                // is cut to "ab".
                int keep = maxLength - (destLen - (dend - dstart));
                if (keep <= 0) {
                    Toast toast = Toast.makeText(textView.getContext(), "已经不能再输入啦 !",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return "";
                } else if (keep >= sourceLen) {
                    return null;
                } else {
                    keep += start;
                    // A high surrogate at the cut would split a pair, so it is dropped too; if
                    // nothing then remains, the input is rejected.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        };
        // setFilters replaces any filters the view already had with this single one.
        textView.setFilters(new InputFilter[]{lengthFilter});
    }

}
