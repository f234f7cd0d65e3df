package com.melvoza.obvabex.widget.loader_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A TextView that shows a grey bar where its text will be while it has none (still loading).
 */
public class LoaderTextView extends AppCompatTextView {

    private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoaderTextView(Context context) {
        this(context, null);
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(getText())) {
            float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, placeholderPaint);
        }
        super.onDraw(canvas);
    }
}
