/*
 * Shows a bottom sheet that shares a group QR-code image through QQ or WeChat. newInstance stores
 * the image path in the arguments and onCreate reads it back. Each invite click builds image-share
 * parameters from that path and passes them to the platform object. This fragment is handed over
 * as the action listener. Views are bound in onCreateView and released in onDestroyView.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.melvoza.obvabex.R;

import app.share.ShareSdkPlatforms;

import java.util.HashMap;

/**
 * 小窝群组二维码分享
 */
public class QuareTixGroupQRCodeSharingDialogFragment extends BottomSheetDialogFragment implements PlatformActionListener {

    /**
     * Null when the fragment was built without arguments or without the key; the share handlers
     * pass it on unchanged.
     */
    private String qrCodePath;
    private Unbinder unbinder;

    public static QuareTixGroupQRCodeSharingDialogFragment newInstance(String qrCodePath) {

        Bundle args = new Bundle();
        // Stored under the same key that onCreate reads, so the path comes back whenever the
        // fragment is recreated from its arguments.
        args.putString("qr_code_path", qrCodePath);
        QuareTixGroupQRCodeSharingDialogFragment fragment = new QuareTixGroupQRCodeSharingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.button1)
    public void onCloseViewClicked() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a fragment built without newInstance, which has no arguments bundle.
        if(getArguments() != null){
            qrCodePath = getArguments().getString("qr_code_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_nest_group_qrcode_sharing_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Share result callbacks land here because the invite handlers pass this fragment as the
     * platform listener.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    @OnClick(R.id.ll_small_nest_group_qr_code_qq_invite)
    public void onLlQuareTixGroupQrCodeQqInviteClicked() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The image type makes the platform share the file at the image path.
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(qrCodePath);
        // Passing this fragment as the listener routes completion, error and cancel to the
        // callbacks above.
        Platform qq = ShareSdkPlatforms.getQqPlatform(getContext(), this);
        qq.share(sp);
    }

    @OnClick(R.id.ll_small_nest_group_qr_code_wechat_invite)
    public void onLlQuareTixGroupQrCodeWechatInviteClicked() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(qrCodePath);
        // Same steps as the QQ handler; only the platform object differs.
        Platform wechat = ShareSdkPlatforms.getWechatPlatform(getContext(), this);
        wechat.share(sp);
    }
}
