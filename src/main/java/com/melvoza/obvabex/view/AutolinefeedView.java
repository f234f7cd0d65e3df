/*
 * Lays out children left to right and wraps them onto a new row when the next child would pass the
 * right edge, with spacing (2dp, rounded) around each child. onMeasure and onLayout walk the
 * children with the same row arithmetic. maxLines caps the rows only during layout.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行视图
 */
public class AutolinefeedView extends ViewGroup {
	private int spacing = 6;
	private int maxLines = Integer.MAX_VALUE;

	public AutolinefeedView(Context context) {
		super(context);
		spacing = dpToPx(2f, getResources().getDisplayMetrics().density);
	}

	public AutolinefeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = dpToPx(2f, getResources().getDisplayMetrics().density);
	}

	public AutolinefeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacing = dpToPx(2f, getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the view is disabled, every touch is intercepted, so children never receive it.
		if (!isEnabled()) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int right = r - l;
		int left = 0;
		int line = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			int w = width;
			// A child at least as wide as the view is narrowed to leave spacing on both sides.
			if (width >= right) {
				w = right - spacing * 2;
			}
			// left tracks the right edge of the current child. With spacing 4 and width 100,
			// children 40 wide land at 4–44 and 48–88, and a third one overflows to 132.
			left += w + spacing;
			// The row position uses this child's own height: row n starts at spacing + n × (height
			// + spacing).
			int top = (height + spacing) * line + spacing + height;
			// On overflow the child starts a new row at spacing, the same offset as the first
			// child of row 0.
			if (left > right) {
				left = w + spacing;
				line++;
				top = (height + spacing) * line + spacing + height;
			}
			// Every child from the first row past maxLines onward is left unplaced.
			if (line >= maxLines) {
				break;
			}
			child.layout(left - w, top - height, left, top);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int height = 0;
		int line = 0;
		int oneLineHeight = 0;
		int lineWidthSum = 0;

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			child.measure(0, 0); // 不限制宽度
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			lineWidthSum += childWidth + spacing;

			// 计算行数
			height = (childHeight + spacing) * line + spacing + childHeight;
			if (lineWidthSum > width) { // 换行
				line++;
				height = (childHeight + spacing) * line + spacing + childHeight;
				lineWidthSum = childWidth + spacing;
			}

			// 记录第一行的高度
			if (i == 0) {
				oneLineHeight = height;
			}
		}
		// Adds the first row's height once more. Two rows of 20px with spacing 4 give 48 + 24 =
		// 72, and no children give 0.
		height += oneLineHeight;

		setMeasuredDimension(width, height);
	}

	private int dpToPx(float dp, float density) {
		// The added 0.5 rounds half up: 2dp at density 1.75 is 3.5 + 0.5, which gives 4.
		return (int) (dp * density + 0.5f);
	}
}
