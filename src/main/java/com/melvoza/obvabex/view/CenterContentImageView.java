/*
 * Image view that draws an icon and an optional caption centred in a fixed box. onMeasure records
 * the box from EXACTLY measure specs, and the setters store the icon, text, colour and size, then
 * call invalidate. onDraw decodes the icon, shrinks it to fit, then places the caption under it.
 * bindItem picks the icon from the text's file type and replaces the background with a rounded
 * shadow.
 */
package com.melvoza.obvabex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.prefs.RoundShadowDrawable;

import density.DensityUtils;

import app.ui2.BitmapBytes;

public class CenterContentImageView extends AppCompatImageView {

	/**
	 * 展示的文本
	 */
	private String text;

	/**
	 * 图标的大小
	 */
	private int iconSize = 0;

	/**
	 * 图标的资源id
	 */
	private int iconRes = R.drawable.ic_camera_play;

	/**
	 * 文本的大小
	 */
	private float textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
					.getDisplayMetrics());
	/**
	 * Set only from EXACTLY specs in onMeasure; otherwise they keep their last value (0 at first),
	 * and onDraw centres against them.
	 */
	private int fixedWidth;
	private int fixedHeight;

	/**
	 * 文本字段最大长度
	 */
	private int textMaxLength = 8;

	/**
	 * 文本字段的颜色
	 */
	private int textColor = 0xffffffff;
	private Paint textPaint;

	public CenterContentImageView(Context context) {
		this(context, null);
	}

	public CenterContentImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterContentImageView(Context context, AttributeSet attrs,
								  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void bindItem(String text, int textColor, int iconSize, int margin) {
		// The icon is looked up before any field changes, using the file type that FileUtils
		// derives from the text.
		int iconRes = FileUtils.getTypeIcon(FileUtils.getFileType(text));
		this.text = text;

		setImageResource(0);
		setBackgroundResource(0);
		RoundShadowDrawable.applyRoundShadowBackground(this, -1, margin, Color.parseColor("#0C000000"), DensityUtils.dpToPx(4f), 0, 0);
		this.iconRes = iconRes;
		this.iconSize = iconSize;
		this.textColor = textColor;
		invalidate();
	}

	public void setIcon(int iconRes, int iconSize) {
		this.iconRes = iconRes;
		this.iconSize = iconSize;
		invalidate();
	}

	/**
	 * 参阅{@link android.util.TypedValue#applyDimension(int, float, android.util.DisplayMetrics)}
	 */
	public void applyTextSize(float textSize, int typedValue) {
		this.textSize = TypedValue.applyDimension(typedValue, textSize,
				getResources().getDisplayMetrics());
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Decoded on every draw. A resource that fails to decode yields null, which skips the icon
		// branch.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconRes);
		float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		if (textPaint == null) {
			textPaint = new Paint();
		}
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		float top = 0;
		float left;
		int bitmapHeight = 0;
		if (bitmap != null) {
			Bitmap b = bitmap;
			if (iconSize > 0) {
				// Asks for 0.7 × iconSize on each side; an iconSize of 0 or less keeps the decoded
				// bitmap.
				b = BitmapBytes.scaleBitmap(bitmap, iconSize * 0.7d, iconSize * 0.7d);
			}
			bitmapHeight = b.getHeight();
			if (bitmapHeight > fixedHeight * 0.6 || b.getWidth() > fixedWidth * 0.6) { // 如果比图层大，则压缩它
				// Taking the smaller ratio keeps the aspect and caps both sides at 60% of the box.
				// A 100×100 box and an 80×40 icon give min(1.5, 0.75) = 0.75, so the icon becomes
				// 60×30.
				float scale = (float) Math.min(fixedHeight * 0.6d / bitmapHeight, fixedWidth * 0.6d / b.getWidth());
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						bitmapHeight, matrix, true);
				bitmapHeight = b.getHeight();
			}
			left = (float) ((fixedWidth - b.getWidth()) * 0.5);
			float totalHeight = bitmapHeight;
			if (!TextUtils.isEmpty(text)) {
				// With a caption, the icon, the gap and the text height are centred together as
				// one block.
				totalHeight = bitmapHeight + textSize + space;
			}
			top = (float) ((fixedHeight - totalHeight) * 0.5);
			canvas.drawBitmap(b, left, top, textPaint);
		}

		if (!TextUtils.isEmpty(text)) {
			if (text.length() > textMaxLength) {
				// Overwrites the field, so the shortened text is what later draws and reads see.
				// With the default limit of 8, "abcdefghij" becomes "abcdefgh...".
				text = text.substring(0, textMaxLength) + "...";
			}
			float length = textPaint.measureText(text);
			left = (float) ((fixedWidth - length) * 0.5);

			// top is 0 when no icon was drawn, or when the block exactly fills the box. The
			// caption then centres on its own, with its baseline at (fixedHeight + textSize) / 2.
			if (top == 0) {
				top = (float) ((fixedHeight + textSize) * 0.5);
			} else {
				// The baseline sits one gap and one text height below the icon's bottom.
				top = space + (top + bitmapHeight + textSize);
			}
			canvas.drawText(text, left, top, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			fixedWidth = width;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			fixedHeight = heightSize;
		}
		setMeasuredDimension(fixedWidth, fixedHeight);
	}

	public void setIconDrawableRes(int drawableRes) {
		iconRes = drawableRes;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	public void setTextMaxLength(int length) {
		// Does not call invalidate; the new limit takes effect at the next draw.
		textMaxLength = length;
	}

	public void setTextSize(float sizeInDP) {
		applyTextSize(sizeInDP, TypedValue.COMPLEX_UNIT_DIP);
	}
}
