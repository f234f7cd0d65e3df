/*
 * Shows a guide overlay as a dialog and picks which hidden layer of a shared layout to reveal from
 * the "action" argument, 1 to 6. onCreate reads the action. onCreateView inflates the layout.
 * onActivityCreated reveals the matching layer and wires the ok image to dismiss. onDismiss writes
 * a per-action preference flag set to true and then notifies the dismiss listener if there is one.
 */
package com.melvoza.obvabex.module.myfavorite.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;

import app.prefs.PrefsHelper;

import density.DensityUtils;

public class GuidePage extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Set in onCreate: 0 when there are no arguments, 2 when the arguments lack the key. Values
     * outside 1 to 6 reveal no layer and write no flag.
     */
    private int actionType;

    private void onOkClick(View v) {
        dismiss();
    }

    public static GuidePage newInstance(int action) {
        GuidePage fragment = new GuidePage();
        Bundle args = new Bundle();
        args.putInt("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is null only if onCreateView gave no view, and then nothing is revealed or
        // wired.
        if (getView() == null)
            return;
        // The ok image closes the guide and, for action 5, is moved; the cast needs guide_ok to be
        // an ImageView.
        ImageView arrow = (ImageView) getView().findViewById(R.id.guide_ok);
        // Each action reveals its own layer or layers of the shared layout; action 3 reveals two.
        if (actionType == 2) {
            getView().findViewById(R.id.show_page_guide).setVisibility(View.VISIBLE);
        } else if (actionType == 1) {
            getView().findViewById(R.id.edit_page_guide).setVisibility(View.VISIBLE);
        } else if (actionType == 3) {
            getView().findViewById(R.id.note_show_page_guide).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.note_show_page_guide_2).setVisibility(View.VISIBLE);
        }else if (actionType==4){
            getView().findViewById(R.id.ll_diary_main_guide).setVisibility(View.VISIBLE);
        }else if (actionType==5){
            getView().findViewById(R.id.diary_cover_page_guide).setVisibility(View.VISIBLE);
            //设置按钮位置
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
            // For action 5 the button sits 250dp above the bottom, e.g. 750px at density 3. The
            // cast needs guide_ok's parent to be a FrameLayout.
            layoutParams.bottomMargin= DensityUtils.dip2px(getContext(),250f);
            arrow.setLayoutParams(layoutParams);
        }else if(actionType==6){
            getView().findViewById(R.id.note_book_qq_wechat_guide).setVisibility(View.VISIBLE);
        }

        // The click listener is attached for every action, including ones that reveal no layer, so
        // the guide can always be closed.
        arrow.setOnClickListener(v -> {
            onOkClick(v);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog_NoActionBar);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_NoActionBar);
        if (getArguments() != null) {
            // The default 2 applies only when arguments exist but have no "action" key.
            actionType = getArguments().getInt("action", 2);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside does not close the guide, which leaves the ok image or Back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_page, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Writing the flag here rather than in onOkClick covers every way the dialog closes,
        // including Back.
        super.onDismiss(dialog);
        // Each action writes true under its own key, using the application instance rather than
        // the fragment's context.
        if (actionType == 2) {
            PrefsHelper.putBooleanLegacy(App.getInstance(), "first_show_page_guide", true);
        } else if (actionType == 1) {
            PrefsHelper.putBooleanLegacy(App.getInstance(), "first_edit_page_guide", true);
        } else if (actionType == 3) {
            PrefsHelper.putBooleanLegacy(App.getInstance(), "first_note_show_page_guide", true);
        } else if (actionType == 4) {
            PrefsHelper.putBooleanLegacy(App.getInstance(), "first_diary_list_show_page_guide", true);
        } else if (actionType==5){
            PrefsHelper.putBooleanLegacy(App.getInstance(), "first_diary_cover_page_page_guide", true);
        }else if (actionType==6){
            PrefsHelper.putBooleanLegacy(App.getInstance(), "first_note_book_qq_wechat_guide", true);
        }
        // The listener runs last, after the flag has been written.
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }
}
