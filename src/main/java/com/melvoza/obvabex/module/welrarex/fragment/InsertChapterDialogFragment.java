/*
 * Collects a chapter name and a typed range of chapter numbers, checks them, and hands the result
 * to an OnChapterInsertListener. newInstance stores the upper limit in the fragment arguments.
 * onViewCreated binds the views and reads that limit back to set input lengths and hints.
 * onConfirmClick checks the three fields against the limit before calling the listener and
 * closing. The listener lives only in a field of this instance, so the caller must attach it with
 * setConfirmListener after newInstance.
 */
package com.melvoza.obvabex.module.welrarex.fragment;

import app.display.DisplayUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import app.sql.EditTextUtils;

public class InsertChapterDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.et_fragment_insert_chapter)
    EditText mEtChapter;
    @BindView(R.id.et_fragment_insert_chapter_start)
    EditText mEtChapterStart;
    @BindView(R.id.et_fragment_insert_chapter_end)
    EditText mEtChapterEnd;

    private Unbinder unbinder;

    /**
     * Highest chapter number either bound may take. It is 9999 unless the arguments give another
     * value.
     */
    private int maxCount;
    private OnChapterInsertListener confirmListener;

    /**
     * The limit is stored under "extra_data", the key onViewCreated reads back.
     */
    public static InsertChapterDialogFragment newInstance(int maxCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_data", maxCount);
        InsertChapterDialogFragment fragment = new InsertChapterDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // region events

    @OnClick(R.id.tv_fragment_insert_chapter_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Checks run in this order: name present, both bounds present, both all digits, both in range.
     * The first check that fails shows a toast and returns, so the dialog stays open with the text
     * kept.
     */
    @OnClick(R.id.tv_fragment_insert_chapter_confirm)
    public void onConfirmClick(View view) {
        String chapter = mEtChapter.getText().toString().trim();
        String startStr = mEtChapterStart.getText().toString().trim();
        String endStr = mEtChapterEnd.getText().toString().trim();
        if (TextUtils.isEmpty(chapter)) {
            Toast.makeText(requireContext(), "请输入章节名称 !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
            Toast.makeText(requireContext(), "请输入章节范围 !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!startStr.matches("\\d+") || !endStr.matches("\\d+")) {
            Toast.makeText(requireContext(), "章节范围请输入数字 !", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bounds may be typed in either order. For example, start "12" and end "5" become
        // start 5 and end 12.
        int start = Math.min(Integer.parseInt(startStr), Integer.parseInt(endStr));
        int end = Math.max(Integer.parseInt(startStr), Integer.parseInt(endStr));
        // Both bounds must lie in 1..maxCount. With maxCount 20, the range 5..21 is refused and so
        // is 0..3.
        if (start < 1 || start > maxCount || end < 1 || end > maxCount) {
            Toast.makeText(requireContext(), "请正确输入章节范围 !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirmListener != null) {
            // The listener gets zero-based indices, so the typed range 5..12 arrives as 4 and 11.
            confirmListener.onConfirm(chapter, start - 1, end - 1);
        }
        // Closes even when no listener was attached, so the input is then dropped.
        dismiss();
    }

    // endregion

    // region life cycle

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty ColorDrawable replaces the default window background, leaving only the rounded
        // white drawable from onViewCreated visible. The soft keyboard is requested open with the
        // dialog, and a tap outside does not close it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insert_chapter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onViewCreated, which nulls the EditText fields. No handler
        // may touch them after this.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window gets a fixed width of 300dp and a height that follows its content. This
            // is set in onStart because the dialog window is in place by then.
            dialog.getWindow().setLayout(DisplayUtils.dpToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DisplayUtils.dpToPx(3.0F));
        view.setBackground(drawable);
        // Binding must come before the code below, because setting lengths and hints uses the
        // bound EditText fields.
        unbinder = ButterKnife.bind(this, view);
        maxCount = 9999;
        if (getArguments() != null) {
            maxCount = getArguments().getInt("extra_data", 9999);
        }
        EditTextUtils.setMaxLength(mEtChapter, 30);
        // Four characters per bound match the default limit of 9999 and keep Integer.parseInt in
        // onConfirmClick within int range.
        EditTextUtils.setMaxLength(mEtChapterStart, 4);
        EditTextUtils.setMaxLength(mEtChapterEnd, 4);
        mEtChapterStart.setHint("1~" + maxCount);
        mEtChapterEnd.setHint("1~" + maxCount);
    }

    // endregion

    // region set-get

    public InsertChapterDialogFragment setConfirmListener(OnChapterInsertListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    // endregion

    public interface OnChapterInsertListener {
        void onConfirm(String chapter, int start, int end);
    }
}
