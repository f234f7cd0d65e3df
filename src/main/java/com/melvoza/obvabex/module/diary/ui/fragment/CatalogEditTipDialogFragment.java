/*
 * Shows a full-screen, dimmed tip dialog whose message tail is drawn in the accent color and whose
 * arrow is moved to point at a view elsewhere on screen. The caller passes that view's position
 * and size in the arguments, and optionally the confirm text; onViewCreated turns the position and
 * size into extra arrow margins. Touching outside does not cancel the dialog; the confirm button
 * runs the optional click listener and then dismisses.
 */
package com.melvoza.obvabex.module.diary.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.display.DisplayUtils;
import app.prefs.FontCache;

import com.melvoza.obvabex.R;

public class CatalogEditTipDialogFragment extends AppCompatDialogFragment {
    private View.OnClickListener clickListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (null != dialog.getWindow()) {
			// A ColorDrawable with no color is transparent, so only the rounded white card set in
			// onViewCreated is visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		}
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_catalog_edit_hint, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null && getDialog().getWindow() != null) {
			// -1 is MATCH_PARENT, so the window spans the screen, and 0.7 dims what lies behind
			// it.
			getDialog().getWindow().setLayout(-1, -1);
			getDialog().getWindow().setDimAmount(0.7F);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ConstraintLayout contentView = view.findViewById(R.id.cl_dialog_catalog_edit_hint_content_group);
		TextView titleTextView = view.findViewById(R.id.tv_dialog_catalog_edit_hint_title);
		TextView contentTextView = view.findViewById(R.id.tv_dialog_catalog_edit_hint_msg);
		TextView okTextView = view.findViewById(R.id.btn_dialog_catalog_edit_hint_confirm);

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DisplayUtils.dpToPx(7.0F));
		contentView.setBackground(bg);

		titleTextView.setTypeface(FontCache.getAssetTypeface(requireContext(), "default"));
		contentTextView.setTypeface(FontCache.getAssetTypeface(requireContext(), "default"));
		String contentText = contentTextView.getText().toString().trim();
		SpannableString contentSpan = new SpannableString(contentText);
		int accentColor = ContextCompat.getColor(requireContext(), R.color.colorAccent);
		// The message must contain the marker string; everything from its first occurrence to the
		// end of the trimmed text takes the accent color.
		contentSpan.setSpan(new ForegroundColorSpan(accentColor),
				contentText.indexOf("目录"),
				contentText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		contentTextView.setText(contentSpan);


		ImageView arrowView = view.findViewById(R.id.iv_dialog_catalog_edit_hint_arrow);

		int anchorX = 0;
		int anchorY = 0;
		int width = 0;
		int height = 0;

		if (getArguments() != null) {
			anchorX = getArguments().getInt("location_x", 0);
			anchorY = getArguments().getInt("location_y", 0);
			width = getArguments().getInt("view_width", 0);
			height = getArguments().getInt("view_height", 0);
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Missing arguments give 0 for all four values. For example, heightPixels 1920, anchorY
		// 1600, anchorX 100 and width 80 add 320 to the arrow's bottom margin and 140 to its left
		// margin, which is the anchor's horizontal center.
		int bottomMargin = dm.heightPixels - anchorY;
		int leftMargin = anchorX + width / 2;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
		// These are added to the layout's own margins rather than replacing them.
		params.bottomMargin += bottomMargin;
		params.leftMargin += leftMargin;

		okTextView.setText(getArguments() != null ? getArguments().getString("confirm_text", "知道了") : "知道了");
		// findViewById on a view matches the view itself, so this returns okTextView and the
		// listener is attached to the confirm button.
		okTextView.findViewById(R.id.btn_dialog_catalog_edit_hint_confirm)
				.setOnClickListener(v -> onConfirmClicked(v));
	}

    private void onConfirmClicked(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        dismiss();
    }



}
