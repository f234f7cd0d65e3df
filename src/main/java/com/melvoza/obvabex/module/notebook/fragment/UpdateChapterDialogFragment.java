/*
 * Edits an existing chapter in the insert dialog's layout with the same input checks, but
 * prefilled and with a delete action. newInstance packs the chapter name, the upper bound and a
 * 0-based start and end into the arguments. onViewCreated binds the views, shows the delete view
 * and fills the fields with the pages shifted to 1-based. Confirm validates and calls
 * updateListener with 0-based pages, while delete hides this dialog behind a confirmation alert
 * and, on approval, calls deleteListener through the same interface. Both listeners are optional
 * and set by chained setters.
 */
package com.melvoza.obvabex.module.notebook.fragment;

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
import com.melvoza.obvabex.module.notebook.model.NoteChapter;

import app.sql.EditTextUtils;

/**
 * 修改章节弹窗
 * 可以修改章节名称和章节范围，也可以删除章节
 */
public class UpdateChapterDialogFragment extends AppCompatDialogFragment {


    public static UpdateChapterDialogFragment newInstance(NoteChapter chapter, int maxPage, int startPage, int endPage) {

        Bundle args = new Bundle();
        // Only the name string is stored; the callbacks later receive the field's current,
        // possibly edited, text rather than this original value.
        args.putString("note_chapter", chapter.getChapter());
        args.putInt("max_count", maxPage);
        // Expected 0-based; a negative start or end leaves the matching field empty when the
        // dialog opens.
        args.putInt("chapter_start", startPage);
        args.putInt("chapter_end", endPage);

        UpdateChapterDialogFragment fragment = new UpdateChapterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Unbinder unbinder;

    private ChapterUpdateListener updateListener;

    /**
     * Shares the ChapterUpdateListener type with updateListener, but only onDeleteConfirmed calls
     * it.
     */
    private ChapterUpdateListener deleteListener;

    @BindView(R.id.et_fragment_insert_chapter)
    EditText mEtChapter;

    @BindView(R.id.et_fragment_insert_chapter_start)
    EditText mEtChapterStart;

    @BindView(R.id.et_fragment_insert_chapter_end)
    EditText mEtChapterEnd;

    @BindView(R.id.tv_fragment_insert_chapter_delete)
    TextView mTvDelete;

    //最大章节数
    private int maxChapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A default ColorDrawable is transparent, leaving the rounded white root background as
            // the visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as InsertChapterDialogFragment, so the ids keep their insert names.
        return inflater.inflate(R.layout.fragment_insert_chapter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(DisplayUtils.dpToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //创建背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DisplayUtils.dpToPx(3.0F));
        view.setBackground(drawable);

        // Must come before the field access below, and the unbind in onDestroyView depends on it.
        unbinder = ButterKnife.bind(this, view);

        //获取笔记本页面数量
        maxChapter = getArguments() != null ? getArguments().getInt("max_count", 9999) : 9999;

        //更新模式中显示删除
        mTvDelete.setVisibility(View.VISIBLE);

        //初始化输入框
        EditTextUtils.setMaxLength(mEtChapter, 30);
        EditTextUtils.setMaxLength(mEtChapterStart, 4);
        EditTextUtils.setMaxLength(mEtChapterEnd, 4);
        mEtChapterStart.setHint("1~" + maxChapter);
        mEtChapterEnd.setHint("1~" + maxChapter);

        // Read without the null check used for maxChapter, so the dialog expects to be created
        // through newInstance.
        String chapterName = getArguments().getString("note_chapter");
        int startPage = getArguments().getInt("chapter_start");
        int endPage = getArguments().getInt("chapter_end");

        mEtChapter.setText(chapterName);
        //光标移到末尾
        mEtChapter.setSelection(mEtChapter.length());
        // Shifts back to 1-based for display: a stored start of 3 shows "4", and a missing key
        // reads as 0 and shows "1".
        mEtChapterStart.setText(startPage >= 0 ? String.valueOf(startPage + 1) : null);
        mEtChapterEnd.setText(endPage >= 0 ? String.valueOf(endPage + 1) : null);

    }

    //更新章节
    @OnClick(R.id.tv_fragment_insert_chapter_confirm)
    public void onConfirmClick(View v) {
        String chapter = mEtChapter.getText().toString().trim();
        String start = mEtChapterStart.getText().toString().trim();
        String end = mEtChapterEnd.getText().toString().trim();

        if (TextUtils.isEmpty(chapter)) {
            Toast.makeText(requireContext(), "请输入章节名称 !", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            Toast.makeText(requireContext(), "请输入章节范围 !", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!start.matches("\\d+") || !end.matches("\\d+")) {
            Toast.makeText(requireContext(), "章节范围请输入数字 !", Toast.LENGTH_SHORT).show();
            return;
        }

        //起始值
        final int startPage = Math.min(Integer.parseInt(start), Integer.parseInt(end));
        //尾值
        final int endPage = Math.max(Integer.parseInt(start), Integer.parseInt(end));
        if (startPage < 1 || startPage > maxChapter || endPage < 1 || endPage > maxChapter) {
            Toast.makeText(requireContext(), "请正确输入章节范围 !", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends 0-based indices, so 4..9 arrives as 3 and 8. With no update listener set,
        // confirming only closes the dialog.
        if (updateListener != null) {
            updateListener.onChapterUpdated(chapter, startPage - 1, endPage - 1);
        }
        dismiss();
    }

    public UpdateChapterDialogFragment setUpdateListener(ChapterUpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    //删除章节
    @OnClick(R.id.tv_fragment_insert_chapter_delete)
    public void onDeleteClick(View v) {
        // Read when delete is pressed and captured by the positive-button lambda; this dialog is
        // hidden while the alert is up, so the name cannot change in between.
        String chapter = mEtChapter.getText().toString().trim();

        // The alert is not cancelable, so it closes through its buttons, which either show this
        // dialog again or lead to its dismissal.
        new CompatAlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("确定要删除这个章节 ?")
                .setPositiveButton("确定", (d, w) -> onDeleteConfirmed(chapter, d, w))
                .setNegativeButton("取消", (d, w) -> onDeleteCancelled(d, w))
                .setCancelable(false)
                .show();
        // hide rather than dismiss keeps the fragment and its typed values alive, so cancelling
        // the alert can bring the same dialog back.
        getDialog().hide();
    }

    private void onDeleteCancelled(CompatAlertDialog d, View w) {
        getDialog().show();
    }

    private void onDeleteConfirmed(String chapter, CompatAlertDialog d, View w) {
        // Without a delete listener, approval just closes the dialog.
        if (deleteListener == null) {
            dismiss();
            return;
        }
        String start = mEtChapterStart.getText().toString().trim();
        String end = mEtChapterEnd.getText().toString().trim();

        // Both range fields empty means no range was given, so the listener receives -1 and -2
        // instead of page indices.
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            deleteListener.onChapterUpdated(chapter, -1, -2);
            dismiss();
        } else {

            // Here at least one field is filled; an empty one also fails "\\d+", so a half-filled
            // range gets the digits toast and the dialog is shown again for correction.
            if (!start.matches("\\d+") || !end.matches("\\d+")) {
                Toast.makeText(requireContext(), "章节范围请输入数字 !", Toast.LENGTH_SHORT).show();
                getDialog().show();
                return;
            }

            //起始值
            final int startPage = Math.min(Integer.parseInt(start), Integer.parseInt(end));
            //尾值
            final int endPage = Math.max(Integer.parseInt(start), Integer.parseInt(end));
            // Same bounds as confirm: start "2" and end "5" with maxChapter 5 pass and report 1
            // and 4.
            if (startPage < 1 || startPage > maxChapter || endPage < 1 || endPage > maxChapter) {
                Toast.makeText(requireContext(), "请正确输入章节范围 !", Toast.LENGTH_SHORT).show();
                getDialog().show();
                return;
            }
            deleteListener.onChapterUpdated(chapter, startPage - 1, endPage - 1);
            dismiss();

        }
    }

    /**
     * Must be set for a delete to report anything, because the update listener is not used for
     * deletion.
     */
    public UpdateChapterDialogFragment setDeleteListener(ChapterUpdateListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    @OnClick(R.id.tv_fragment_insert_chapter_cancel)
    public void onCancelClick(View v) {
        dismiss();
    }

    //章节更新事件监听
    public interface ChapterUpdateListener {
        /**
         * For an update 0 <= startPage <= endPage < maxChapter, while a delete may also pass -1
         * and -2.
         */
        void onChapterUpdated(String chapter, int startPage, int endPage);
    }
}
