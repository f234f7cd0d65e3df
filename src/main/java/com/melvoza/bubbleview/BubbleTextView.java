package com.melvoza.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text view drawn in a rounded speech bubble whose small arrow points down from the middle of its bottom edge. */
public class BubbleTextView extends AppCompatTextView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final float arrowSize;
    private final float radius;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        radius = 6 * density;
        fillPaint.setColor(Color.WHITE);
        borderPaint.setColor(0xFFCCCCCC);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        int padding = (int) (8 * density);
        setPadding(Math.max(getPaddingLeft(), padding), Math.max(getPaddingTop(), padding),
                Math.max(getPaddingRight(), padding), Math.max(getPaddingBottom(), padding) + (int) arrowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth();
        body.set(inset, inset, getWidth() - inset, getHeight() - arrowSize - inset);
        float middle = getWidth() / 2f;
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        path.moveTo(middle - arrowSize, body.bottom);
        path.lineTo(middle, getHeight() - inset);
        path.lineTo(middle + arrowSize, body.bottom);
        path.close();
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
        super.onDraw(canvas);
    }
}
