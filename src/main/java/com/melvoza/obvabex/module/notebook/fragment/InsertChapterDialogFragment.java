/*
 * Shows a fixed-width dialog that collects a chapter name and a page range, checks them, and
 * reports the result through ChapterInsertListener. newInstance stores the upper bound in the
 * arguments. onViewCreated binds the fields with ButterKnife and reads that bound into maxChapter.
 * onConfirmClick validates against it, then calls the listener and closes. Pages are typed 1-based
 * and handed to the listener 0-based, and without a listener a valid confirm just dismisses.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import app.sql.EditTextUtils;

/**
 * 添加章节弹窗
 * 可以输入章节名称和选择章节范围
 */
public class InsertChapterDialogFragment extends AppCompatDialogFragment {

    /**
     * Optional; set through the chained setChapterListener and read only in onConfirmClick.
     */
    private ChapterInsertListener chapterListener;

    public static InsertChapterDialogFragment newInstance(int totalPageCount) {

        Bundle args = new Bundle();
        // Read back under the same "extra_data" key in onViewCreated; an instance built without
        // newInstance falls back to 9999.
        args.putInt("extra_data", totalPageCount);
        InsertChapterDialogFragment fragment = new InsertChapterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView, which clears
     * the bound EditText fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.et_fragment_insert_chapter)
    EditText mEtChapter;

    @BindView(R.id.et_fragment_insert_chapter_start)
    EditText mEtChapterStart;

    @BindView(R.id.et_fragment_insert_chapter_end)
    EditText mEtChapterEnd;

    //最大章节数
    private int maxChapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A default ColorDrawable is transparent, so only the white rounded background set on
            // the root view in onViewCreated is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Outside taps leave the dialog open, so it closes through its buttons or the back key.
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
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so this width replaces the window's
        // default while the height wraps the content.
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

        // Binding has to come before the fields below are touched, and the unbind in onDestroyView
        // relies on this having run.
        unbinder = ButterKnife.bind(this, view);

        //获取笔记本页面数量
        maxChapter = getArguments() != null ? getArguments().getInt("extra_data", 9999) : 9999;

        //初始化输入框
        EditTextUtils.setMaxLength(mEtChapter, 30);
        EditTextUtils.setMaxLength(mEtChapterStart, 4);
        EditTextUtils.setMaxLength(mEtChapterEnd, 4);
        // The hint shows the allowed range, e.g. "1~120" when maxChapter is 120.
        mEtChapterStart.setHint("1~" + maxChapter);
        mEtChapterEnd.setHint("1~" + maxChapter);

    }

    @OnClick(R.id.tv_fragment_insert_chapter_confirm)
    public void onConfirmClick(View v) {
        // Every field is trimmed, so a name made only of spaces counts as empty.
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

        // After this check only digit strings remain, so parseInt below never sees signs or
        // letters.
        if (!start.matches("\\d+") || !end.matches("\\d+")) {
            Toast.makeText(requireContext(), "章节范围请输入数字 !", Toast.LENGTH_SHORT).show();
            return;
        }

        //起始页值
        final int startPage = Math.min(Integer.parseInt(start), Integer.parseInt(end));
        //尾页值
        final int endPage = Math.max(Integer.parseInt(start), Integer.parseInt(end));
        // Reversed entries are swapped by min and max first: start "7", end "2" becomes 2..7,
        // which passes with maxChapter 10 and reports 1 and 6, while "5" and "12" becomes 5..12
        // and fails because 12 > 10.
        if (startPage < 1 || startPage > maxChapter || endPage < 1 || endPage > maxChapter) {
            Toast.makeText(requireContext(), "请正确输入章节范围 !", Toast.LENGTH_SHORT).show();
            return;
        }

        if (chapterListener != null) {
            // Subtracting 1 turns the typed 1-based pages into 0-based indices.
            chapterListener.onChapterConfirmed(chapter, startPage - 1, endPage - 1);
        }
        // Reached only after every check passed; each failed check returns early and keeps the
        // dialog open with its input.
        dismiss();
    }

    /**
     * Returns this so it can be chained after newInstance; it must be set before confirm is
     * pressed for the result to go anywhere.
     */
    public InsertChapterDialogFragment setChapterListener(ChapterInsertListener chapterListener) {
        this.chapterListener = chapterListener;
        return this;
    }

    @OnClick(R.id.tv_fragment_insert_chapter_cancel)
    public void onCancelClick(View v) {
        dismiss();
    }

    //章节插入事件监听
    public interface ChapterInsertListener {
        /**
         * startPage is never greater than endPage, and both are 0-based and below maxChapter.
         */
        void onChapterConfirmed(String chapter, int startPage, int endPage);
    }
}
