/*
 * Edits an existing chapter in the same fragment_insert_chapter layout that the insert dialog
 * uses, with the delete button turned visible. newInstance stores the name, the range limit and
 * the current zero-based bounds in the arguments. onViewCreated shows them as one-based numbers.
 * Confirm checks the input like the insert dialog and calls updateListener. Delete opens a
 * confirmation alert and hides this dialog meanwhile, then either shows it again or runs its own
 * checks, calls deleteListener and closes.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.module.welrarex.model.DiaryChapter;

import app.sql.EditTextUtils;

public class UpdateChapterDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.et_fragment_insert_chapter)
    EditText mEtChapter;
    @BindView(R.id.et_fragment_insert_chapter_start)
    EditText mEtChapterStart;
    @BindView(R.id.et_fragment_insert_chapter_end)
    EditText mEtChapterEnd;
    @BindView(R.id.tv_fragment_insert_chapter_delete)
    TextView mTvDelete;

    private Unbinder unbinder;

    private int maxCount;
    /**
     * Both listeners share one interface. Which one fires tells the caller whether the chapter was
     * edited or removed.
     */
    private OnChapterUpdateListener updateListener;
    private OnChapterUpdateListener deleteListener;

    /**
     * chapter must not be null, since getChapter is called on it. chapterStart and chapterEnd are
     * zero-based, and a negative value leaves that field empty.
     */
    public static UpdateChapterDialogFragment newInstance(DiaryChapter chapter, int maxCount, int chapterStart, int chapterEnd) {
        Bundle bundle = new Bundle();
        bundle.putString("diary_chapter", chapter.getChapter());
        bundle.putInt("max_count", maxCount);
        bundle.putInt("chapter_start", chapterStart);
        bundle.putInt("chapter_end", chapterEnd);
        UpdateChapterDialogFragment fragment = new UpdateChapterDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // region set-get

    public UpdateChapterDialogFragment setUpdateListener(OnChapterUpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public UpdateChapterDialogFragment setDeleteListener(OnChapterUpdateListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    // endregion

    // region events

    @OnClick(R.id.tv_fragment_insert_chapter_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The checks and their order match the insert dialog. The first failure shows a toast and
     * returns with the dialog open.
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
        // A reversed entry is put in order, so "9" and "3" give start 3 and end 9.
        int start = Math.min(Integer.parseInt(startStr), Integer.parseInt(endStr));
        int end = Math.max(Integer.parseInt(startStr), Integer.parseInt(endStr));
        if (start < 1 || start > maxCount || end < 1 || end > maxCount) {
            Toast.makeText(requireContext(), "请正确输入章节范围 !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (updateListener != null) {
            // Zero-based, so the typed range 3..7 reaches the listener as 2 and 6.
            updateListener.onConfirm(chapter, start - 1, end - 1);
        }
        dismiss();
    }

    @OnClick(R.id.tv_fragment_insert_chapter_delete)
    public void onDeleteClick(View view) {
        // The name is read now and captured by the lambda, so the delete callback uses the text as
        // it was when delete was tapped.
        String chapter = mEtChapter.getText().toString().trim();
        // The alert's buttons lead to onDeleteConfirmed or onDeleteCancelled, and it cannot be
        // cancelled by back or an outside tap. hide keeps the fragment and its views alive, unlike
        // dismiss, so either callback can bring the dialog back with show.
        new CompatAlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("确定要删除这个章节 ?")
                .setPositiveButton("确定", (dialog, v) -> onDeleteConfirmed(chapter, dialog, v))
                .setNegativeButton("取消", (dialog, v) -> onDeleteCancelled(dialog, v))
                .setCancelable(false)
                .show();
        // 隐藏当前弹框
        getDialog().hide();
    }

    // endregion

    // region life cycle

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same window setup as the insert dialog: transparent background, keyboard requested open,
        // and outside taps ignored.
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
        // Releases the binding, which nulls all four view fields.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a window there is nothing to size, so the method stops early.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setLayout(DisplayUtils.dpToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DisplayUtils.dpToPx(3.0F));
        view.setBackground(drawable);
        unbinder = ButterKnife.bind(this, view);
        maxCount = 9999;
        if (getArguments() != null) {
            // This dialog reads "max_count", a different key from the insert dialog's
            // "extra_data".
            maxCount = getArguments().getInt("max_count", 9999);
        }
        // The shared layout's delete view is shown only here.
        mTvDelete.setVisibility(View.VISIBLE);
        EditTextUtils.setMaxLength(mEtChapter, 30);
        EditTextUtils.setMaxLength(mEtChapterStart, 4);
        EditTextUtils.setMaxLength(mEtChapterEnd, 4);
        mEtChapterStart.setHint("1~" + maxCount);
        mEtChapterEnd.setHint("1~" + maxCount);

        // These reads rely on the arguments that newInstance always sets.
        String chapter = getArguments().getString("diary_chapter");
        int chapterStart = getArguments().getInt("chapter_start");
        int chapterEnd = getArguments().getInt("chapter_end");
        mEtChapter.setText(chapter);
        // Puts the cursor after the last character of the prefilled name.
        mEtChapter.setSelection(mEtChapter.length());
        // A stored bound of 4 is shown as "5", and a negative bound leaves the field empty.
        mEtChapterStart.setText(chapterStart >= 0 ? String.valueOf(chapterStart + 1) : null);
        mEtChapterEnd.setText(chapterEnd >= 0 ? String.valueOf(chapterEnd + 1) : null);
    }

    // endregion

    // region delete callbacks

    private void onDeleteCancelled(CompatAlertDialog dialog, View v) {
        // 需要重新打开之前的弹框
        getDialog().show();
    }

    /**
     * With no delete listener, the dialog closes without checking the fields.
     */
    private void onDeleteConfirmed(String chapter, CompatAlertDialog dialog, View v) {
        if (deleteListener == null) {
            dismiss();
            return;
        }
        String startStr = mEtChapterStart.getText().toString().trim();
        String endStr = mEtChapterEnd.getText().toString().trim();
        // When both bounds are empty, the fixed pair -1, -2 is sent in place of a range. If only
        // one bound is empty, the digit check below fails.
        if (TextUtils.isEmpty(startStr) && TextUtils.isEmpty(endStr)) {
            deleteListener.onConfirm(chapter, -1, -2);
            dismiss();
            return;
        }
        // The checks match onConfirmClick, but on failure the hidden dialog must be shown again.
        // Otherwise it would stay hidden with no way back to it.
        if (!startStr.matches("\\d+") || !endStr.matches("\\d+")) {
            Toast.makeText(requireContext(), "章节范围请输入数字 !", Toast.LENGTH_SHORT).show();
            // 需要重新打开之前的弹框
            getDialog().show();
            return;
        }
        int start = Math.min(Integer.parseInt(startStr), Integer.parseInt(endStr));
        int end = Math.max(Integer.parseInt(startStr), Integer.parseInt(endStr));
        if (start < 1 || start > maxCount || end < 1 || end > maxCount) {
            Toast.makeText(requireContext(), "请正确输入章节范围 !", Toast.LENGTH_SHORT).show();
            // 需要重新打开之前的弹框
            getDialog().show();
            return;
        }
        // Zero-based, like the update path.
        deleteListener.onConfirm(chapter, start - 1, end - 1);
        dismiss();
    }

    // endregion

    public interface OnChapterUpdateListener {
        /**
         * start and end are zero-based chapter indices taken from the typed one-based numbers.
         */
        void onConfirm(String chapter, int start, int end);
    }
}
