/*
 * A RelativeLayout subclass that adds no behaviour; it has only the attribute-taking constructors,
 * so it cannot be built from a Context alone.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecordLinearLayout extends RelativeLayout{


    public RecordLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
