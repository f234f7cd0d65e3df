package com.melvoza.obvabex.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The old note editor's scroll area; scrollToY keeps the caret's line in view while typing.
 */
public class ObservableScrollView extends ScrollView {
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToY(int y) {
        smoothScrollTo(getScrollX(), Math.max(0, y));
    }
}
