/*
 * Shows a dimmed guide image over the home screen that closes on the first touch. onCreate scales
 * the image to the full screen width, keeping its aspect ratio, and lifts it 48 dp from the
 * bottom. A touch goes through onGuideTouch to finishFirstRun, which stores a preference flag and
 * closes the screen. Every finish of this screen, by touch or otherwise, uses a fade transition.
 */
package com.melvoza.obvabex.module.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.display.DisplayUtils;
import app.prefs.PrefsHelper;

import density.DensityUtils;

/**
 * 首页引导蒙层页面
 */
public final class HomeIndexActivity extends BaseActivity {

	static {
		new Companion(null);
	}

	private static final boolean onGuideTouch(HomeIndexActivity activity, View v, MotionEvent event) {
		// Any touch event, including the first press, ends the guide; the false result from
		// finishFirstRun is returned, so the touch is not consumed.
		return activity.finishFirstRun();
	}

	private final boolean finishFirstRun() {
		// The flag is stored as true before finish(), so it is saved even though the screen closes
		// at once.
		PrefsHelper.putBooleanLegacy(this, "isFirstInMainFragment_V2", true);
		this.finish();

		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// The fade is set after super.finish(), which makes it replace the default closing
		// animation for every way this screen ends.
		overridePendingTransition(R.anim.abcd_fade_in, R.anim.abcd_fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dims whatever is behind this window to 0.7 on the 0 to 1 scale, leaving the home screen
		// faintly visible behind the guide.
		getWindow().setDimAmount(0.7F);
		this.setContentView(R.layout.activity_home_index);
		((ImageView) this.findViewById(R.id.guide_image)).setOnTouchListener((v, event) -> HomeIndexActivity.onGuideTouch(HomeIndexActivity.this, v, event));
		Drawable drawable = this.getResources().getDrawable(R.drawable.main_frg_index_bg);
		int finalWidth = DisplayUtils.getScreenWidth(this);
		// Multiplying before dividing keeps precision in integer math: a width of 1080 with a 750
		// × 1334 drawable gives 1080 × 1334 / 750 = 1920.96, stored as 1920.
		int finalHeight = finalWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		// The 48 dp bottom margin is converted to pixels, as the layout params expect pixel
		// values.
		params.bottomMargin = DensityUtils.dpToPx(48);
		((ImageView) this.findViewById(R.id.guide_image)).setImageDrawable(drawable);
		((ImageView) this.findViewById(R.id.guide_image)).setLayoutParams(params);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}

}
