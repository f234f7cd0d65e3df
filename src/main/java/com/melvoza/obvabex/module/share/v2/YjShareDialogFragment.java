/*
 * A second share dialog with ButterKnife-bound views: a row of three entries opens
 * YjShareToQuareTixFragmentDialog, and a four-column grid shares to WeChat, Moments, QQ or Weibo.
 * onViewCreated reads a Serializable "data_key" and a "shareId" from the arguments. The radio
 * group switches between web type 4 and picture type 2. Picture mode needs a screenshot path,
 * which comes back from a screenshot activity as a DiaryImageEvent through EventBus, registered in
 * onCreateView and unregistered in onDestroyView. Each platform click builds a fresh ShareModel
 * from shareData, adds the screenshot path in picture mode and the current type, and hands it to
 * DefaultShareActions.
 */
package com.melvoza.obvabex.module.share.v2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.diary.ui.DiaryScreenShotActivity;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixScreenShotActivity;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.module.quaretix.adapter.ChooseQuareTixAdapter;
import com.melvoza.obvabex.module.quaretix.fragment.YjShareToQuareTixFragmentDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import sharing.SharePlatforms;

import app.ui.SpaceItemDecoration;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;

import app.net.api.ShareApi;

import options.ImageRequestOptions;

import java.io.Serializable;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.DiaryImageEvent;

public class YjShareDialogFragment extends DialogFragment {
    @BindView(R.id.iv_need_shared)
    ImageView       mIvNeedShared;
    @BindView(R.id.ll_share_root)
    LinearLayout      mLlShareRoot;
    @BindView(R.id.rb_share_by_webpage)
    RadioButton       mRbShareByWebpage;
    @BindView(R.id.rb_share_by_pic)
    RadioButton       mRbShareByPic;
    @BindView(R.id.rg_share_group)
    RadioGroup        mRgShareGroup;
    @BindView(R.id.rv_share_to_small_nest)
    RecyclerView      mRvShareToQuareTix;
    @BindView(R.id.rv_share_to_three_platform)
    RecyclerView      mRvShareToThreePlatform;

    Unbinder                      unbinder;
    private DefaultShareActions shareActions;
    /**
     * Stays null until loadScreenShot receives a path, and an empty value sends picture mode to
     * openScreenShot.
     */
    private String              screenShotPath;
    private ShareHelper         shareHelper;
    //分享平台
    private static  String[] platformNames    = new String[] {"微信好友", "朋友圈", "QQ", "微博"};
    //分享平台icon
    private int[]                        iconIds         = new int[] {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_to_qq, R.drawable.share_sina};
    //分享类型
    private                   int shareType     = 4;
    // shareId直接从argument中获取，其他的数据从shareData中获取
    private                   int shareId;
    /**
     * Passed unchanged as the screenshot page's extra, as the source of each ShareModel, and to
     * the QuareTix dialog.
     */
    private Serializable shareData;


    private void onShareTypeChanged (RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_share_by_pic:
                // Without a screenshot, the screenshot page is opened. shareType changes to 2 when
                // a path arrives in loadScreenShot or one is already loaded.
                if (TextUtils.isEmpty(screenShotPath)) {
                    openScreenShot();
                } else {
                    mIvNeedShared.setVisibility(View.VISIBLE);
                    shareType = 2;
                }
                break;

            case R.id.rb_share_by_webpage:
                // GONE removes the preview from the layout, and type 4 becomes the type of the
                // next share.
                mIvNeedShared.setVisibility(View.GONE);
                shareType = 4;
                break;
        }
    }

    /**
     * A MibeTix host needs shareData and shows only a toast without it. Any other host gets the
     * diary screenshot page, with shareData as a diary or note extra chosen by the host type, or
     * no extra at all.
     */
    private void openScreenShot () {
        if (getActivity() instanceof MibeTixPreviewActivity) {
            Intent intent = new Intent(getContext(), MibeTixScreenShotActivity.class);
            if (shareData == null) {
                ToastUtils.showText(getContext(), "抱歉分享数据失败，", Toast.LENGTH_SHORT);
                return;
            }
            intent.putExtra("EXTRA_DATA", shareData);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getContext(), DiaryScreenShotActivity.class);
            if (getActivity() instanceof DiaryRichPreActivity) {
                intent.putExtra("EXTRA_DIARY", shareData);
            } else if (getActivity() instanceof AtyRichWebDisplay) {
                intent.putExtra("EXTRA_NOTE", shareData);
            }
            startActivity(intent);
        }
    }

    // 记录分享次数
    private void recordShareCount () {
        // Only a picture share (type 2) with a positive id is reported; the result is ignored and
        // the share proceeds at once.
        if (shareType == 2 && shareId > 0) {
            new ShareApi().updateSharePicFlag(shareId, new ResultCallback<Boolean>() {
                @Override
                public void onResult (Boolean aBoolean) {
                    //nothing to do
                }
            });
        }
    }

    /**
     * The model is rebuilt from shareData on every click, so nothing from an earlier click carries
     * over. The count is recorded before sharing, for each of the four platforms.
     */
    private void onSharePlatformClick (BaseQuickAdapter adapter, View view, int position) {
        ShareModel shareModel = ShareModel.fromSerializable(shareData);
        if (mRgShareGroup.getCheckedRadioButtonId() == R.id.rb_share_by_pic) {
            shareModel.setImagePath(screenShotPath);
        }
        shareModel.setType(shareType);
        shareActions.setShareModel(shareModel);
        SharePlatforms.initialize(getActivity());
        recordShareCount();
        // Positions 0 to 2 pick WeChat, Moments and QQ, and every other position goes to Weibo,
        // which is cell 3 in the four-cell grid.
        if (position == 0) {
            // 分享至微信
            shareActions.shareToWeChat(getActivity(), shareHelper);
        } else if (position == 1) {
            // 分享至朋友圈
            shareActions.shareToMoments(getActivity(), shareHelper);
        } else if (position == 2) {
            // 分享至QQ
            shareActions.shareToQq(getActivity(), shareHelper);
        } else {
            // 分享至微博
            shareActions.shareToWeibo(getActivity(), shareHelper);
        }
    }

    /**
     * The clicked position is ignored: every entry opens the same dialog with shareData and 0,
     * hosted in the child fragment manager.
     */
    private void openQuareTixDialog (BaseQuickAdapter adapter, View view, int position) {
        YjShareToQuareTixFragmentDialog dialog = YjShareToQuareTixFragmentDialog.newInstance(shareData, 0);
        dialog.show(getChildFragmentManager(), "share_to_small_nest");
    }

    /**
     * Runs on the main thread. An empty path checks the web radio, so the change listener hides
     * the preview and sets type 4. A non-empty path shows the preview, loads it center-cropped,
     * and sets type 2 without touching the radios.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadScreenShot (DiaryImageEvent imageEvent) {
        screenShotPath = imageEvent.getPath();
        if (TextUtils.isEmpty(screenShotPath)) {
            mRbShareByWebpage.setChecked(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 分享互动动画
                TransitionManager.beginDelayedTransition(mLlShareRoot);
            }

            mIvNeedShared.setVisibility(View.VISIBLE);
            ImageRequestOptions options = ImageRequestOptions.defaultOptions();
            Glide.with(this).load(screenShotPath).centerCrop().W(options).into(mIvNeedShared);
            shareType = 2;
        }
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The title feature is requested before inflation, and the transparent background lets the
        // layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.yj_dialog_share, container);
        unbinder = ButterKnife.bind(this, view);
        // Registering here and unregistering in onDestroyView ties event delivery to the bound
        // views, so loadScreenShot only runs while they exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Unbinding releases the ButterKnife view references when the view is destroyed.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart () {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Re-applies the window's own width and height attributes as its layout size each time the
        // dialog starts.
        getDialog().getWindow().setLayout(getDialog().getWindow().getAttributes().width,
            getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareData = getArguments().getSerializable("data_key");
        shareId = getArguments().getInt("shareId");
        shareActions = new DefaultShareActions();
        shareHelper = new ShareHelper(getActivity());
        // Left and right spacing get the full pixel value and top and bottom half of it by integer
        // division: a result of 31 px gives 31, 15, 31, 15.
        int space = DisplayUtils.dpToPx(getContext(), 15.0F);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space, space / 2, space, space / 2);
        // The three-element list only sets the entry count, so the row shows three entries.
        ChooseQuareTixAdapter adapter = new ChooseQuareTixAdapter(Arrays.asList("s", "s", "s"));
        adapter.setTextColor(R.color.white);
        mRvShareToQuareTix.addItemDecoration(spaceItemDecoration);
        mRvShareToQuareTix.setAdapter(adapter);

        BaseQuickAdapter threePlatformShareAdapter = new BaseQuickAdapter<String, YjBaseViewHolder>(R.layout.item_share, Arrays.asList(platformNames)) {
            @Override
            protected void convert (YjBaseViewHolder helper, String item) {
                // indexOf returns the first match, so titles must stay distinct: "QQ" is at index
                // 2 and gets share_to_qq.
                helper.setImageResource(R.id.iv_share_icon, iconIds[mData.indexOf(item)]);
                helper.setText(R.id.tv_share_name, item);
            }
        };
        mRvShareToThreePlatform.setAdapter(threePlatformShareAdapter);
        // Four columns put all four platforms on one row.
        mRvShareToThreePlatform.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), 4));
        threePlatformShareAdapter.setOnItemClickListener(
            (clickedAdapter, itemView, position) -> onSharePlatformClick(clickedAdapter, itemView, position));
        adapter.setOnItemClickListener(
            (clickedAdapter, itemView, position) -> openQuareTixDialog(clickedAdapter, itemView, position));
        mRgShareGroup.setOnCheckedChangeListener((group, checkedId) -> onShareTypeChanged(group, checkedId));
    }


}
