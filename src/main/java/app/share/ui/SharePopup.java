/*
 * Shows a popup grid of share targets, 300dp on each side, and sends the content given to
 * applyShareModel to the target the user picks. preparePopup builds the view, dims the host
 * activity window and wires grid clicks to performShare. performShare routes positions 0–5 to
 * WeChat, WeChat Moments, QQ, Sina Weibo, copy-link or the system chooser, and the popup then
 * dismisses. The stored shareParams and shareMode are shared state: each platform method builds
 * its own ShareParams from them, with text fields in text mode and image-only content when
 * shareMode is 1. applyShareModel should run before a click, because the initial params hold no
 * content.
 */
package app.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.module.share.adapter.ShareAdapter;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;

import app.share.ShareSdkPlatforms;

import java.io.IOException;
import java.io.InputStream;

/**
 * 分享面板的pop
 */
public class SharePopup extends PopupWindow {

    /**
     * Host activity; supplies the resources, the window, the clipboard service and the context
     * that starts the chooser.
     */
    private Activity activity;
    /**
     * Callback handed to a ShareSDK platform before each share; it stays null if
     * setPlatformActionListener is never called.
     */
    private PlatformActionListener listener;
    /**
     * Source content for every share; it starts empty and applyShareModel replaces it whole.
     */
    private Platform.ShareParams shareParams = new Platform.ShareParams();
    /**
     * Read by every platform method and by position 5 in performShare; applyShareModel sets it
     * from the model's type.
     */
    private int shareMode = 0;              //默认分享文本，1：表示分享图片

    public SharePopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * 给分享面板应用分享的数据
     *
     * @param shareModel 分享数据
     */
    public void applyShareModel(ShareModel shareModel) {
        // A null model is ignored, which leaves the previous content and mode in place. The new
        // params are filled completely before they are swapped into the field, and the model's
        // category travels in the site field, which shareToQq later forwards.
        if (shareModel != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(1);
            shareParams.setShareType(4);
            shareMode = shareModel.getType();
            shareParams.setTitle(shareModel.getTitle());
            shareParams.setText(shareModel.getSummary());
            shareParams.setUrl(shareModel.getUrl());
            shareParams.setImagePath(shareModel.getImagePath());
            shareParams.setSite((shareModel.getCategory()));
            this.shareParams = shareParams;
        }
    }

    /**
     * Maps a grid position to a ShareSDK platform name for the fallback branch of performShare;
     * unknown positions yield an empty name.
     */
    private String platformNameOf(int mode) {
        switch (mode) {
            case 0:
                return "Wechat";
            case 1:
                return "WechatMoments";
            case 2:
                return "QQ";
            case 3:
                return "SinaWeibo";
            default:
                return "";
        }
    }

    /**
     * Loads the bundled share logo that is used when the model has no readable image file. The
     * stream is closed in finally whether decoding succeeds or not, and a failure to close is
     * ignored; BitmapFactory returns null if the data cannot be decoded.
     */
    private Bitmap decodeShareLogo() {
        InputStream in = activity.getResources().openRawResource(R.raw.sharelog);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Puts only the URL on the clipboard and confirms with a long toast shown through the
     * application context.
     */
    private void copyLink() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(shareParams.getUrl());
        Toast.makeText(App.getInstance(), "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Hands the URL as plain text to Android's share chooser, so any installed app that accepts
     * text can receive it.
     */
    private void systemShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareParams.getUrl());
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Weibo receives the body text with the URL appended and no separator, so text T and URL U
     * become TU. In image mode the title, title link and text are left out, so only the image and
     * the URL are sent.
     */
    private void shareToWeibo() {
        String platformName = SinaWeibo.NAME;
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(4);
        if (shareMode != 1) {
            shareParams.setTitle(this.shareParams.getTitle());
            shareParams.setTitleUrl(this.shareParams.getSiteUrl());
            shareParams.setText(this.shareParams.getText() + this.shareParams.getUrl());
        }
        String imagePath = this.shareParams.getImagePath();
        // A readable local file is passed by path; otherwise the decoded logo bitmap is sent as
        // image data. The other platform methods use the same fallback.
        if (FileUtils.isFileReadable(imagePath)) {
            shareParams.setImagePath(imagePath);
        } else {
            shareParams.setImageData(decodeShareLogo());
        }
        // The URL is copied unless it is exactly the empty string.
        if (!"".equals(this.shareParams.getUrl()))
            shareParams.setUrl(this.shareParams.getUrl());

        // The listener is attached before share so the outcome is reported to it.
        platform.setPlatformActionListener(listener);
        ShareSDK.getPlatform(platformName).SSOSetting(true);
        platform.share(shareParams);
    }


    /**
     * Share to a WeChat chat uses share type 2 in image mode and 4 otherwise. The image branch
     * also sets shareMode back to 0, so later shares from this popup take the text path until
     * applyShareModel runs again.
     */
    private void shareToWechat() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (shareMode == 1) {
            shareParams.setShareType(2);
            shareMode = 0;
        } else {
            shareParams.setShareType(4);
        }
        shareParams.setTitle(this.shareParams.getTitle());
        shareParams.setText(this.shareParams.getText());
        String imagePath = this.shareParams.getImagePath();
        if (FileUtils.isFileReadable(imagePath)) {
            shareParams.setImagePath(imagePath);
        } else {
            shareParams.setImageData(decodeShareLogo());
        }
        if (!"".equals(this.shareParams.getUrl()))
            shareParams.setUrl(this.shareParams.getUrl());
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    /**
     * QQ uses the content URL as the title link and forwards the site value. In image mode the
     * title, title link and text are left out. No share type is set here.
     */
    private void shareToQq() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (shareMode != 1) {
            shareParams.setTitle(this.shareParams.getTitle());
            shareParams.setTitleUrl(this.shareParams.getUrl());
            shareParams.setText(this.shareParams.getText());
        }
        String imagePath = this.shareParams.getImagePath();
        if (FileUtils.isFileReadable(imagePath)) {
            shareParams.setImagePath(imagePath);
        } else {
            shareParams.setImageData(decodeShareLogo());
        }
        shareParams.setSite(this.shareParams.getSite());
        if (!"".equals(this.shareParams.getUrl()))
            shareParams.setUrl(this.shareParams.getUrl());
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    /**
     * Moments builds its own title from a fixed prefix and the summary text instead of using the
     * model title; share type and the image reset of shareMode work as in shareToWechat.
     */
    private void shareToMoments() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (shareMode == 1) {
            shareParams.setShareType(2);
            shareMode = 0;
        } else {
            shareParams.setShareType(4);
        }
        String text = this.shareParams.getText();
        // Text longer than 25 characters is cut to its first 25, so a 40-character summary keeps
        // characters 0–24 for both the title suffix and the text.
        if (text != null && text.length() > 25) {
            text = this.shareParams.getText().substring(0, 25);
        }
        // Null or empty text gives a title that is only the fixed bracketed prefix, plus empty
        // text. Otherwise the title is the prefix, five spaces and the text.
        if (TextUtils.isEmpty(text)) {
            shareParams.setTitle("【逸记】");
            shareParams.setText("");
        } else {
            shareParams.setTitle("【逸记】     " + text);
            shareParams.setText(text);
        }
        String imagePath = this.shareParams.getImagePath();
        if (FileUtils.isFileReadable(imagePath)) {
            shareParams.setImagePath(imagePath);
        } else {
            shareParams.setImageData(decodeShareLogo());
        }
        if (!"".equals(this.shareParams.getUrl()))
            shareParams.setUrl(this.shareParams.getUrl());
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(listener);
        wechatMoments.share(shareParams);
    }

    /**
     * Positions follow the order of the items the grid adapter supplies. Positions 4 and 5 never
     * call ShareSDK. In image mode position 5 is refused with a short toast, because the chooser
     * would carry only the URL.
     */
    private void performShare(int position) {

        if (position == 0) shareToWechat();
        else if (position == 1) shareToMoments();
        else if (position == 2) shareToQq();
        else if (position == 3) shareToWeibo();
        else if (position == 4) copyLink();
        else if (position == 5) {
            if (shareMode != 1)
                systemShare();
            else Toast.makeText(activity, "图片无法进行此操作", Toast.LENGTH_SHORT).show();
        } else {
            // Any other position shares the stored params directly, and the listener is attached
            // only when one is set.
            Platform platform = ShareSDK.getPlatform(platformNameOf(position));
            if (listener != null)
                platform.setPlatformActionListener(listener);
            platform.share(shareParams);
        }
    }

    /**
     * Should be set before a click, because each share method reads the field when it runs.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before the popup is shown. It registers the ShareSDK platforms, inflates the grid,
     * and sizes the window to 300dp each way converted to pixels.
     */
    public void preparePopup() {

        ShareSdkPlatforms.initialize(activity);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareAdapter(activity));
        int width = DensityUtil.dp2px(activity, 300);
        int height = DensityUtil.dp2px(activity, 300);
        this.setContentView(contentView);
        this.setWidth(width);
        this.setHeight(height);
        // Being focusable lets the popup take key events, so the back key dismisses it.
        this.setFocusable(true);
        this.setAnimationStyle(R.anim.popup_window_show);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        gridView.setOnItemClickListener(new ItemClickListener(this));
        // Dims the activity behind the popup by lowering its window alpha to 0.4 with the full dim
        // amount; onDismiss sets alpha back to 1 and the dim amount to 0.
        WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
        layoutParams.dimAmount = 1;
        layoutParams.alpha = 0.4f;
        this.activity.getWindow().setAttributes(layoutParams);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                layoutParams.dimAmount = 0;
                activity.getWindow().setAttributes(layoutParams);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }


    /**
     * Runs the chosen share and then dismisses the popup, which fires the dismiss listener that
     * restores the activity window.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow popup;

        private ItemClickListener(PopupWindow popup) {
            this.popup = popup;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            performShare(position);
            popup.dismiss();
        }
    }

}
