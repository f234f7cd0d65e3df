/*
 * A FrameLayout whose measured height is derived from its own measured width and then copied into
 * its layout params. The width field is separate: setWidth stores it, getmWidth returns it, and it
 * starts at 0.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AHFW_FrameLayout extends FrameLayout {
	private int width = 0;
	public AHFW_FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final int getmWidth() {
		return width;
	}

	public AHFW_FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AHFW_FrameLayout(Context context) {
		super(context);
		init();
	}
	
	void init(){
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthSize = getMeasuredWidth();
		// height follows the width scaled by 1.236 * 0.618, minus 60px
		int heightSize = Math.round(widthSize*1.236f*0.618f)-60;
		setMeasuredDimension(widthSize, heightSize);
		ViewGroup.LayoutParams params = getLayoutParams();
		// Writing the height into the layout params makes later parent measure passes start from
		// the derived height.
		params.height = heightSize;
		setLayoutParams(params);
	}
	public final void setWidth(int width){
		this.width = width;
	}
}
