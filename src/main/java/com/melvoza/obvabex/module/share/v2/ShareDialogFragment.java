/*
 * Lets the user share a note, diary or MibeTix entry either as a web link or as a screenshot
 * image. onViewCreated reads a ShareModel and a share id from the arguments, keeps the model's
 * image path as the web URL, and registers with EventBus so that screenshot paths arrive in
 * loadScreenShot. The radio group switches modes: web mode puts the URL back into the model, and
 * picture mode shows the saved screenshot or opens a screenshot activity whose result returns as a
 * DiaryImageEvent. A six-cell grid sets the model type and passes one shared, mutable ShareModel
 * to DefaultShareActions through this class's ShareActions forwards, with ShareHelper as the
 * listener. setShareData has to be called before the view is created for the Douyin entry to
 * appear.
 */
package com.melvoza.obvabex.module.share.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.DiaryScreenShotActivity;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixScreenShotActivity;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.module.share.activity.ShareExtractActivity;

import app.share.ShareSdkPlatforms;

import app.ui2.ToastUtils;

import app.net.api.ShareApi;

import app.almanac.ImageSaver;

import fe.SimpleAdapter;
import holder.BaseViewHolder2;
import fe.BaseAdapter;

import files.FileDirs;

import imaging.ImageOptions;

import callback.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import loveq.rc.baselib.ui.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import event.DiaryImageEvent;

/**
 * 分享Fragment
 */
public class ShareDialogFragment extends BaseDialogFragment implements ShareActions {
    /**
     * Stays empty until a DiaryImageEvent brings a path, and while it is empty, picture-mode grid
     * clicks stop with a toast.
     */
    private String picPath = "";
    /**
     * Taken from the model's image path in onViewCreated before any screenshot path overwrites it,
     * so showWebShare can restore it.
     */
    private String webUrl = "";
    /**
     * Read from the "SID" argument; getInt gives 0 when it is absent, and recordShareCount skips
     * any value that is not positive.
     */
    private int shareId = 0;
    /**
     * 1 in picture mode and 0 in web mode, set only by onShareTypeChanged.
     */
    private int shareType = 0;
    /**
     * Cast to MibeTix when the host is MibeTixPreviewActivity; a Notes or Diary value also shows
     * the Douyin entry and is handed to ShareExtractActivity.
     */
    private Object shareData = null;//用来区分快乐账和日记/笔记；是日记或笔记时显示分享抖音
    /**
     * Bundle key under which newInstance stores the model and onViewCreated reads it back.
     */
    private static String shareModelKey = "KEY_SHARE_MODEL";
    private RadioGroup shareTypeGroup;
    private RadioButton webpageRadio;
    private ImageView  screenShotView;
    private ViewGroup  contentLayout;
    private ShareActions shareActions;
    private ShareHelper  shareHelper;
    private ShareModel   shareModel;

    /**
     * Parallel to iconIds, and the order must match the position numbers the click handler
     * dispatches on (0 WeChat through 5 more).
     */
    private static String[] shareTitles = new String[]{"微信好友", "朋友圈", "QQ", "微博", "复制链接", "更多"};

    private int[]                          iconIds      = new int[]{R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_to_qq, R.drawable.share_sina,
                                                                    R.drawable.copy_link,R.drawable.share_more};
    private RecyclerView                   shareRecycler;
    private SimpleAdapter<ShareItem>        shareAdapter;
    private List<ShareItem>                shareItems;
    private TipDialog                      loadingDialog;


    /**
     * Builds one ShareItem per icon, installs a spacing decoration and a binding adapter, wires
     * the click dispatch, and lays the six cells out as two rows of three.
     */
    private void initShareList(View root) {
        shareRecycler = root.findViewById(R.id.rv_share);
        shareItems = new ArrayList<>();

        for (int i = 0; i < iconIds.length; i++) {
            shareItems.add(new ShareItem(shareTitles[i], iconIds[i]));
        }

        shareRecycler.addItemDecoration(new ShareItemDecoration(getResources().getDimensionPixelSize(R.dimen.share_item_divider_size)));
        shareAdapter = new SimpleAdapter<ShareItem>(getContext(), R.layout.item_share, shareItems) {

            @Override
            protected void bindView(BaseViewHolder2 holder, ShareItem shareItem, int position) {
                // setImageResource returns the holder, so the title is set on the same holder in
                // one chain.
                holder.setImageResource(R.id.iv_share_icon, shareItem.getIconRes()).setText(R.id.tv_share_name, shareItem.getTitle());
            }
        };

        // Sets the model type first: 2 when the picture radio is checked (aborting with a toast if
        // no screenshot path has arrived yet), otherwise 4. The updated model is then handed to
        // the delegate before any share call runs.
        shareAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 位图分享
                if (shareTypeGroup.getCheckedRadioButtonId() == R.id.rb_share_by_pic) {
                    shareModel.setType(2);
                    if (TextUtils.isEmpty(picPath)) {
                        Toast.makeText(getActivity(), "图片正在保存，请稍后", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    shareModel.setType(4);
                }

                // Pushing the model before the switch means each share action sees the type set
                // just above.
                setShareModel(shareModel);
                // Positions 0 to 3 record a share count and then share through the delegate with
                // shareHelper as the platform listener; position 4 only copies the link and
                // records nothing.
                if (position == 0) {
                    // 分享至微信
                    recordShareCount();
                    shareToWeChat(getActivity(), shareHelper);
                } else if (position == 1) {
                    // 分享至朋友圈
                    recordShareCount();
                    shareToMoments(getActivity(), shareHelper);
                } else if (position == 2) {
                    // 分享至QQ
                    recordShareCount();
                    shareToQq(getActivity(), shareHelper);
                } else if (position == 3) {
                    // 分享至微博
                    recordShareCount();
                    shareToWeibo(getActivity(), shareHelper);
                } else if (position == 4) {
                    // 复制网址
                    copyLink();
                } else if (position == 5) {
                    // 分享更多
                    if (shareModel.getType() != 1) {
                        showMoreShare(getActivity());
                    } else {
                        // 保存图片到相册
                        saveImage();
                    }
                }
            }

            // Returning false leaves long presses unconsumed.
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        shareRecycler.setAdapter(shareAdapter);
        // Three columns, so the six items fill two full rows.
        shareRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    private void initShareTypeGroup(View root) {
        shareTypeGroup = root.findViewById(R.id.rg_share_group);
        // Every check change, including one made in code such as loadScreenShot checking the web
        // radio, runs onShareTypeChanged.
        shareTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onShareTypeChanged(group, checkedId));
    }

    /**
     * Any checked id other than the two share radios is ignored, which leaves shareType and the
     * list unchanged.
     */
    private void onShareTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_share_by_pic:
                // recordShareCount reports only while this is 1.
                shareType = 1;
                showPicShare();
                break;

            case R.id.rb_share_by_webpage:
                shareType = 0;
                showWebShare();
                break;
        }
    }

    /**
     * Tapping the preview reopens the screenshot page. Unlike openScreenShotPage, it also passes
     * the current picPath as IMAGE_PATH, so the page can start from the existing image.
     */
    private void onScreenShotClick(View view) {
        // 这里单独处理快乐账分享截图
        if (getActivity() instanceof MibeTixPreviewActivity) {
            Intent intent = new Intent(getContext(), MibeTixScreenShotActivity.class);
            MibeTix account = (MibeTix) shareData;
            // With no MibeTix data set, only a toast is shown and no activity starts.
            if (account == null) {
                ToastUtils.showText(getContext(), "抱歉分享数据失败，", Toast.LENGTH_SHORT);
                return;
            }
            intent.putExtra("EXTRA_DATA", account);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), DiaryScreenShotActivity.class);
            intent.putExtra("IMAGE_PATH", picPath);
            // The diary or note is taken from the host activity itself rather than from shareData;
            // a host of neither type starts the page with IMAGE_PATH only.
            if (getActivity() instanceof DiaryRichPreActivity) {
                intent.putExtra("EXTRA_DIARY", ((DiaryRichPreActivity) getActivity()).diaryPresenter.getDiary());
            } else if (getActivity() instanceof AtyRichWebDisplay) {
                intent.putExtra("EXTRA_NOTE", ((AtyRichWebDisplay)getActivity()).getNote());
            }
            startActivity(intent);
        }
    }

    /**
     * Both checks run independently, so a shareData of any other type, or null, does nothing.
     */
    private void onDouyinShareClick(View view) {
        if (shareData instanceof Notes) {
            ShareExtractActivity.startWithNote(requireContext(), shareId, 1, (Notes) shareData);
        }

        if (shareData instanceof Diary) {
            ShareExtractActivity.startWithDiary(requireContext(), shareId, 1, (Diary) shareData);
        }
    }

    /**
     * Callback for MediaScannerConnection in saveBitmapToAlbum; it only logs the scanned path and
     * its content URI.
     */
    private static void onMediaScanned(String path, Uri uri) {
        Timber.tag("MediaScanWork").v("file " + path + " was scanned successfully: " + uri);
    }

    /**
     * Only the model (as a Parcelable) and the id go into the arguments; shareData is not bundled,
     * so the caller sets it with setShareData on the returned instance.
     */
    public static ShareDialogFragment newInstance(ShareModel shareModel, int shareId) {
        Bundle bundle = new Bundle();
        ShareDialogFragment shareFragment = new ShareDialogFragment();
        bundle.putParcelable(shareModelKey, shareModel);
        bundle.putInt("SID", shareId);
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    /**
     * With a screenshot path, decodes the file and writes it to the album, reporting the outcome
     * in a toast; without one, opens the screenshot page so an image can be made first.
     */
    private void saveImage() {
        if (!TextUtils.isEmpty(picPath)) {
            boolean isSaved = saveBitmapToAlbum(getContext(), BitmapFactory.decodeFile(picPath));
            if (isSaved) {
                Toast.makeText(getContext(), "保存图片成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            openScreenShotPage();
        }
    }

    /**
     * Rebuilds the same six items, then either replays loadScreenShot with the known path to
     * restore the preview and model type 1, or opens the screenshot page, whose result later comes
     * back through EventBus.
     */
    private void showPicShare() {
        shareItems.clear();
        for (int i = 0; i < iconIds.length; i++) {
            shareItems.add(new ShareItem(shareTitles[i], iconIds[i]));
        }
        // shareItems is the same list the adapter was built with, so setData here refreshes the
        // adapter after the in-place rebuild.
        shareAdapter.setData(shareItems);
        if (!TextUtils.isEmpty(picPath)) {
            loadScreenShot(new DiaryImageEvent(picPath));
        } else {
            openScreenShotPage();
        }
    }

    /**
     * Rebuilds the items and resets the shared model to type 0 with the web URL, replacing any
     * screenshot path loadScreenShot put there.
     */
    private void showWebShare() {
        shareItems.clear();
        for (int i = 0; i < iconIds.length; i++) {
            shareItems.add(new ShareItem(shareTitles[i], iconIds[i]));
        }
        shareAdapter.setData(shareItems);

        shareModel.setType(0);
        shareModel.setImagePath(webUrl);
        setShareModel(shareModel);
        // INVISIBLE rather than GONE keeps the preview's space in the layout.
        screenShotView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same routing as onScreenShotClick, but it sends no IMAGE_PATH because no screenshot exists
     * yet when it is called.
     */
    private void openScreenShotPage() {
        // 这里单独处理快乐账分享截图
        if (getActivity() instanceof MibeTixPreviewActivity) {
            Intent intent = new Intent(getContext(), MibeTixScreenShotActivity.class);
            MibeTix account = (MibeTix) shareData;
            if (account == null) {
                ToastUtils.showText(getContext(), "抱歉分享数据失败，", Toast.LENGTH_SHORT);
                return;
            }
            intent.putExtra("EXTRA_DATA", account);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), DiaryScreenShotActivity.class);
            if (getActivity() instanceof DiaryRichPreActivity) {
                intent.putExtra("EXTRA_DIARY", ((DiaryRichPreActivity) getActivity()).diaryPresenter.getDiary());
            } else if (getActivity() instanceof AtyRichWebDisplay) {
                intent.putExtra("EXTRA_NOTE", ((AtyRichWebDisplay)getActivity()).getNote());
            }
            startActivity(intent);
        }
    }

    // 记录分享次数
    private void recordShareCount() {
        // A picture-mode share with a positive id reports the share to the server; the callback's
        // result is ignored and the share goes ahead at once.
        if (shareType == 1 && shareId > 0) {
            new ShareApi().updateSharePicFlag(shareId, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    // nothing to do
                }
            });
        }
    }

    /**
     * Each ShareActions method simply forwards to shareActions, which is created in onViewCreated,
     * so these need the view to have been created first.
     */
    @Override
    public void shareToQq(Activity activity, PlatformActionListener listener) {
        shareActions.shareToQq(activity, listener);
    }

    @Override
    public void shareToWeChat(Activity activity, PlatformActionListener listener) {
        shareActions.shareToWeChat(activity, listener);
    }

    @Override
    public void shareToMoments(Activity activity, PlatformActionListener listener) {
        shareActions.shareToMoments(activity, listener);
    }

    @Override
    public void shareToWeibo(Activity activity, PlatformActionListener listener) {
        shareActions.shareToWeibo(activity, listener);
    }

    @Override
    public void showMoreShare(Activity activity) {
        shareActions.showMoreShare(activity);
    }

    /**
     * Writes a full-quality JPEG into the "YI_Camera" folder under the app base directory, naming
     * it by the current millisecond clock (a reading of 1234567 gives 1234567.jpg). After a
     * successful write, the media scanner is asked to index the file so galleries can show it. Any
     * exception is printed and yields false.
     */
    public boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        File dcimAppDir = new File(FileDirs.getBaseDir(), "YI_Camera");
        if (!dcimAppDir.exists()) {
            // mkdir creates only this last folder, so the base directory must already exist.
            dcimAppDir.mkdir();
        }

        String saveFileName = System.currentTimeMillis() + ".jpg";
        File savedFile = new File(dcimAppDir, saveFileName);

        try {
            boolean saved =
                ImageSaver.saveBitmap(savedFile.getAbsolutePath(), bitmap, Bitmap.CompressFormat.JPEG, 100);
            if (saved) {
                MediaScannerConnection.scanFile(context, new String[] {savedFile.getAbsolutePath()}, null,
                    (path, uri) -> ShareDialogFragment.onMediaScanned(path, uri));
            }
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void copyLink() {
        shareActions.copyLink();
    }

    /**
     * Must be called before onViewCreated for the Douyin entry to be shown; the screenshot pages
     * read it later at click time.
     */
    public void setShareData(Object shareData) {
        this.shareData = shareData;
    }

    @Override
    public void setShareModel(ShareModel shareModel) {
        shareActions.setShareModel(shareModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * Delivered on the main thread by EventBus with the screenshot path. An empty path checks the
     * web radio, which through the change listener switches to web sharing. A non-empty path
     * animates the preview in, loads it center-cropped with Glide, and sets the shared model to
     * type 1 with this path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadScreenShot(DiaryImageEvent imageEvent) {
        // 分享根据类型类设置分享类型
        picPath = imageEvent.getPath();
        if (TextUtils.isEmpty(imageEvent.getPath())) {
            webpageRadio.setChecked(true);
        } else {
            // 分享互动动画
            TransitionManager.beginDelayedTransition(contentLayout);
            screenShotView.setVisibility(View.VISIBLE);
            Glide.with(this).load(picPath).centerCrop().apply(ImageOptions.DEFAULT).into(screenShotView);
            shareModel.setType(1);
            shareModel.setImagePath(picPath);
            setShareModel(shareModel);
        }
    }

    /**
     * Pairs with the register call in onViewCreated so no further events reach a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareActions = new DefaultShareActions();
        shareHelper = new ShareHelper(getActivity());
        shareModel = getArguments().getParcelable(shareModelKey);
        webUrl = shareModel.getImagePath();
        shareId = getArguments().getInt("SID");
        setShareModel(shareModel);
        ShareSdkPlatforms.initialize(getActivity());
        loadingDialog = TipDialog.create(requireContext());
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        EventBus.getDefault().register(this);

        contentLayout = view.findViewById(R.id.ll_share_root);
        screenShotView = view.findViewById(R.id.iv_share_shortcut);
        webpageRadio = view.findViewById(R.id.rb_share_by_webpage);

        screenShotView.setOnClickListener(this::onScreenShotClick);
        initShareList(view);
        initShareTypeGroup(view);

        if (shareData instanceof Notes || shareData instanceof Diary) {
            view.findViewById(R.id.recommend_share).setVisibility(View.VISIBLE);
            view.findViewById(R.id.share_douyin).setOnClickListener(this::onDouyinShareClick);
        }
    }

    /**
     * Only calls through to the base show with the same manager and tag.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
