/*
 * Shows a title-less dialog for joining a group from a QR code. Outside touches are ignored, so a
 * tap on the close view is what dismisses it here. Views are bound in onCreateView, the content
 * panel is widened in onViewCreated, and the binding is released in onDestroyView; contentPanel is
 * only usable between those callbacks.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import app.display.DisplayUtils;

/**
 * 小窝 从二维码加入小窝群组
 */
public class QuareTixGroupQRCodeJoinDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;
    /**
     * Kept from ButterKnife.bind so onDestroyView can clear contentPanel and the close listener.
     */
    Unbinder unbinder;

    /**
     * Arguments are an empty bundle, and nothing is read back from them.
     */
    public static QuareTixGroupQRCodeJoinDialogFragment newInstance() {

        Bundle args = new Bundle();

        QuareTixGroupQRCodeJoinDialogFragment fragment = new QuareTixGroupQRCodeJoinDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.iv_small_nest_group_join_close)
    public void onCloseViewClicked() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches are ignored, so onCloseViewClicked is the dismiss path in this class.
        AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme());
        dialog.setCanceledOnTouchOutside(false);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_nest_group_qrcode_join_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Minimum width is the screen width minus 32dp. If 32dp is 64px on a 720px screen, the
        // panel is at least 656px wide.
        int screenWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPxWithContext(getContext(), 32f);
        contentPanel.setMinimumWidth(screenWidth);
    }

    public void showDialog(FragmentManager manager) {
        // Adds the dialog to the given manager under a fixed tag.
        super.show(manager, "加入小窝");
    }
}
