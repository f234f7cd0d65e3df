/*
 * Shows one Resource for editing as a framed layout, a still image or a video with its thumbnail,
 * then lays its voice, location and text content items over the tray's container. newInstance
 * stores the resource, and onCreateView binds the views. onActivityCreated gives the container
 * listener to the tray and calls loadResourceMedia. That method reads the needed files from the
 * resource directory, downloading any that are not readable yet, then sizes the tray and calls
 * addContentItems once the background is ready. changeLayoutStyle and showBackgroundImage later
 * switch between a frame layout and the bare image, and they share the itemLayout field with the
 * loader.
 */
package com.melvoza.obvabex.module.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.display.DisplayUtils;
import app.ui2.ViewFadeUtils;

import camera.element.IVElementListener;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.widget.IVContainer;
import com.melvoza.obvabex.module.camera.widget.IVContainerTrayLayout;
import com.melvoza.obvabex.module.camera.widget.IVItemLayout;
import com.melvoza.obvabex.module.camera.widget.IVItemLocation;
import com.melvoza.obvabex.module.camera.widget.IVItemText;
import com.melvoza.obvabex.module.camera.widget.IVItemVoice;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.HVScrollView;

import config.ApiConfig;

import font.FontDownloader;

import java.io.File;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import image.ImageOptions;

public class EditCameraDataFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView, where unbinding sets the
     * three bound view fields back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.iv_container_tray)
    IVContainerTrayLayout mTrayLayout;
    @BindView(R.id.progress_view)
    LinearLayout mDownloadProgressView;
    @BindView(R.id.scrollView)
    HVScrollView mScrollView;

    /**
     * Set only by newInstance. A fragment built with the no-argument constructor keeps this null,
     * and loadResourceMedia then returns without showing anything.
     */
    private Resource resource;
    /**
     * The frame overlay view. It is built inside a global layout callback and inserted at index 0
     * of the tray container, so content items added later are drawn above it. It stays null until
     * a frame layout has been built.
     */
    private IVItemLayout itemLayout;

    /**
     * The listener fields are read only when child views are created, or in onActivityCreated for
     * the container listener, so the setters must run before those points to take effect.
     */
    private IVElementListener elementEventListener;
    private IVItemVoice.OnVoicePlayListener voicePlayListener;
    private IVContainer.OnContainerListener containerListener;
    private FragmentVisibleListener visibleListener;
    /**
     * Becomes true in onActivityCreated, so setUserVisibleHint calls that arrive before the views
     * are loaded do not report visibility.
     */
    private boolean activityCreated = false;

    /**
     * The result fills the space between the top and bottom bars: height is screen height minus
     * the status bar, top bar and bottom bar, and width is the screen width. For example, a 1920
     * screen with a 60 status bar, a 120 top bar and a 200 bottom bar gives a height of 1540.
     */
    private RelativeLayout.LayoutParams getScrollLayoutParams() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        // A status bar height of zero or less is replaced by the library default before it is
        // subtracted.
        if (statusBarHeight <= 0) {
            statusBarHeight = DisplayUtils.getDefaultStatusBarHeight();
        }
        int deviceHeight = DisplayUtils.getScreenHeight(getContext());
        int viewWidth = DisplayUtils.getScreenWidth(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.edit_top_bar_height);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.camera_edit_bottom_bar_height);
        layoutParams.height = deviceHeight - statusBarHeight - layoutParams.topMargin - layoutParams.bottomMargin;
        layoutParams.width = viewWidth;
        return layoutParams;
    }

    /**
     * Static factory; the resource goes straight into the field rather than into fragment
     * arguments.
     */
    public static EditCameraDataFragment newInstance(Resource resource) {
        EditCameraDataFragment fragment = new EditCameraDataFragment();
        fragment.resource = resource;
        return fragment;
    }

    /**
     * Chooses one branch in priority order: a non-zero layout style in the edit config gives the
     * frame layout, otherwise media type 1 gives an image and media type 2 gives a video. Any
     * other type shows nothing. Each branch uses the local file when it is readable and downloads
     * it otherwise.
     */
    private void loadResourceMedia() {
        if (resource == null) {
            return;
        }

        //当且仅当资源素材不为空 且 编辑配置也不为空 设置的布局样式也不是0的时候，显示带相框的内容素材，按照数据下载显示
        if (resource.getEditConfig() != null && resource.getEditConfig().getLayoutFormat() != null
                && resource.getEditConfig().getLayoutFormat().getLayoutStyle() != 0) {
            // Only the main file's readability decides this branch; the frame file is downloaded
            // together with it and is not checked on its own.
            String filePath = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            if (!FileUtils.isFileReadable(filePath)) {
                ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                String url = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getFileUrl();
                // The main file's download has an empty callback, so view setup waits only for the
                // frame file below, and the main file may still be arriving when it runs.
                FontDownloader.downloadFile(url, FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback());

                String maskUrl = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getEditConfig().getLayoutFormat().getFrameUrl();
                // The frame file's completion callback drives the rest of the setup for a
                // first-time resource.
                FontDownloader.downloadFile(maskUrl, FileUtils.getResourceDir(), resource.getEditConfig().getLayoutFormat().getFrameFileName(), new FontDownloader.EmptyDownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        super.onDownloaded(file);
                        // The download finishes asynchronously; a detached fragment has no
                        // context and a destroyed view has no bound views, so the views are left
                        // alone.
                        if (getContext() == null || mScrollView == null) {
                            return;
                        }

                        // The progress view shown before the two downloads is hidden here, when
                        // the frame file arrives.
                        ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);

                        // New size first; the listener below then reads these params after the
                        // next layout pass.
                        mScrollView.setLayoutParams(getScrollLayoutParams());

                        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener makes the callback run once; left in
                                // place, every later layout pass would add another IVItemLayout
                                // and another set of content items.
                                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                ViewGroup.LayoutParams params1 = mScrollView.getLayoutParams();
                                int mTrayLayoutWidth = params1.width;
                                // Width times height divided by width gives back the scroll view
                                // height, e.g. 1080 * 1540 / 1080 = 1540, so the tray fills the
                                // whole scroll area.
                                int mTrayLayoutHeight = (mTrayLayoutWidth * params1.height) / mTrayLayoutWidth;//这里保持宽度是屏幕的宽度，各分辨率按照屏幕适配，高度自适应

                                mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(params1.width, mTrayLayoutHeight));//这里设置了整个滚动布局的高度
                                mTrayLayout.setBackgroundImage(R.color.tray_layout_background_color);

                                // Built with the tray height so the frame's side rectangles match
                                // it, then given the layout format and style from the edit config.
                                itemLayout = new IVItemLayout(getActivity(), false);
                                itemLayout.setLeftOrRightRectangleHeight(mTrayLayoutHeight);
                                itemLayout.setBoundsVisible(false);
                                itemLayout.setOnElementEventListener(elementEventListener);
                                itemLayout.setLayoutFormat(resource.getEditConfig().getLayoutFormat());
                                itemLayout.setLayoutStyle(resource.getEditConfig().getLayoutFormat().getLayoutStyle());
                                mTrayLayout.getIVContainer().addView(itemLayout, 0);

                                // Content items are added after the frame so they sit above it in
                                // the container.
                                addContentItems();
                            }
                        });
                    }
                });
            } else {//如果图片已下载过
                // Files already present: the same sizing and frame setup runs at once, with no
                // download and no progress view.
                mScrollView.setLayoutParams(getScrollLayoutParams());

                mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        ViewGroup.LayoutParams params1 = mScrollView.getLayoutParams();
                        int mTrayLayoutWidth = params1.width;
                        int mTrayLayoutHeight = (mTrayLayoutWidth * params1.height) / mTrayLayoutWidth;//这里保持宽度是屏幕的宽度，各分辨率按照屏幕适配，高度自适应

                        mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(params1.width, mTrayLayoutHeight));//这里设置了整个滚动布局的高度
                        mTrayLayout.setBackgroundImage(R.color.tray_layout_background_color);

                        itemLayout = new IVItemLayout(getActivity(), false);
                        itemLayout.setLeftOrRightRectangleHeight(mTrayLayoutHeight);
                        itemLayout.setBoundsVisible(false);
                        itemLayout.setOnElementEventListener(elementEventListener);
                        itemLayout.setLayoutFormat(resource.getEditConfig().getLayoutFormat());
                        itemLayout.setLayoutStyle(resource.getEditConfig().getLayoutFormat().getLayoutStyle());
                        mTrayLayout.getIVContainer().addView(itemLayout, 0);

                        addContentItems();
                    }
                });
            }
        } else if (resource.getMediaType() == 1) {//如果类型为1,编辑图片的样式
            String filePath = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            if (!FileUtils.isFileReadable(filePath)) {
                String url = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getFileUrl();
                String url2 = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getThumbUrl();
                // Shown before the download and hidden in the bitmap callback once the picture is
                // on the tray.
                ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                FontDownloader.downloadFile(url, FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        super.onDownloaded(file);
                        if (getContext() == null || mTrayLayout == null) {
                            return;
                        }

                        // Glide decodes the local file as a Bitmap. Integer.MIN_VALUE is Glide's
                        // original-size marker, so the bitmap is not scaled to a target.
                        // skipMemoryCache makes each load decode again instead of reusing a bitmap
                        // held in memory.
                        com.melvoza.obvabex.GlideKt.withContext(getContext())
                                .asBitmap()
                                .load("file://" + file.getAbsolutePath())
                                .apply(ImageOptions.centerCrop)
                                .skipMemoryCache(true)
                                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        int w = DisplayUtils.getScreenWidth(getContext());
                                        // Height keeps the picture's aspect ratio at screen width;
                                        // for example, a 2000x3000 bitmap on a 1080-wide screen
                                        // gives 3000 * 1080 / 2000 = 1620.
                                        int h = (resource.getHeight() * w) / resource.getWidth();
                                        mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));//这里设置了整个滚动布局的高度
                                        BitmapDrawable drawable = new BitmapDrawable(resource);
                                        mTrayLayout.setBackgroundImage(drawable);
                                        ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);

                                        addContentItems();
                                    }
                                });
                    }
                });

                // The thumbnail is fetched only when it has a name, and nothing here waits for it.
                if (!TextUtils.isEmpty(resource.getThumbFileName())) {
                    FontDownloader.downloadFile(url2, FileUtils.getResourceDir(), resource.getThumbFileName(), new FontDownloader.EmptyDownloadCallback());
                }
            } else {
                // Cached image: same decode and sizing as the download path, without the progress
                // view.
                com.melvoza.obvabex.GlideKt.withContext(getContext())
                        .asBitmap()
                        .load("file://" + filePath)
                        .apply(ImageOptions.centerCrop)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                int w = DisplayUtils.getScreenWidth(getContext());
                                int h = (resource.getHeight() * w) / resource.getWidth();
                                mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));//这里设置了整个滚动布局的高度
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                mTrayLayout.setBackgroundImage(drawable);

                                addContentItems();
                            }
                        });
            }
        } else if (resource.getMediaType() == 2) {//如果类型为2,编辑视频式样
            String filePath = FileUtils.getResourceDir() + File.separator + resource.getThumbFileName();
            String filePath2 = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            // Both the thumbnail and the video must be readable; if either is missing, the path
            // below downloads both of them again.
            if (FileUtils.isFileReadable(filePath) && FileUtils.isFileReadable(filePath2)) {
                com.melvoza.obvabex.GlideKt.withContext(getContext())
                        .asBitmap()
                        .load("file://" + filePath)
                        .apply(ImageOptions.centerCrop)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                int w = DisplayUtils.getScreenWidth(getContext());
                                int h = (bitmap.getHeight() * w) / bitmap.getWidth();
                                mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));//这里设置了整个滚动布局的高度
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                mTrayLayout.setBackgroundImage(drawable);
                                // The video path is built from the resource directory and file
                                // name, not from the bitmap that was loaded.
                                String path2 = "file://" + FileUtils.getResourceDir() + File.separator + resource.getFileName();
                                mTrayLayout.setVideoPath(path2);

                                addContentItems();
                            }
                        });
            } else {
                ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                String url = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getThumbUrl();
                // The downloads are chained: first the thumbnail, then, inside its bitmap
                // callback, the video.
                FontDownloader.downloadFile(url, FileUtils.getResourceDir(), resource.getThumbFileName(), new FontDownloader.EmptyDownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        super.onDownloaded(file);
                        if (getContext() == null || mTrayLayout == null) {
                            return;
                        }

                        com.melvoza.obvabex.GlideKt.withContext(getContext())
                                .asBitmap()
                                .load("file://" + file.getAbsolutePath())
                                .apply(ImageOptions.centerCrop)
                                .skipMemoryCache(true)
                                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        int w = DisplayUtils.getScreenWidth(getContext());
                                        int h = (bitmap.getHeight() * w) / bitmap.getWidth();
                                        mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));//这里设置了整个滚动布局的高度
                                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                        mTrayLayout.setBackgroundImage(drawable);

                                        // Content items appear as soon as the thumbnail is shown,
                                        // before the video download has finished.
                                        addContentItems();

                                        String url2 = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getFileUrl();
                                        // Starts only after the thumbnail is on the tray, so the
                                        // video path is set last.
                                        FontDownloader.downloadFile(url2, FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                                            @Override
                                            public void onDownloaded(File file) {
                                                super.onDownloaded(file);
                                                if (getContext() == null || mTrayLayout == null) {
                                                    return;
                                                }
                                                String path2 = "file://" + FileUtils.getResourceDir() + File.separator + resource.getFileName();
                                                mTrayLayout.setVideoPath(path2);

                                                // The progress view stays up until the video
                                                // arrives, not just the thumbnail.
                                                ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        }
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Returns the bound view, which is null after onDestroyView.
     */
    public IVContainerTrayLayout getTrayLayout() {
        return mTrayLayout;
    }

    /**
     * Reloads the main file as the tray background at screen width, with height following the
     * aspect ratio. DiskCacheStrategy.NONE keeps Glide from reading or writing its disk cache, so
     * the file on disk is decoded each time. The scroll view and itemLayout are not touched.
     */
    public void showBackgroundImage() {
        String imagePath = FileUtils.getResourceDir() + File.separator + resource.getFileName();
        com.melvoza.obvabex.GlideKt.withActivity(getActivity())
                .asBitmap()
                .load("file://" + imagePath)
                .apply(ImageOptions.centerCrop)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int w = DisplayUtils.getScreenWidth(getActivity());
                        int h = (resource.getHeight() * w) / resource.getWidth();
                        mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));//这里设置了整个滚动布局的高度
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        mTrayLayout.setBackgroundImage(drawable);
                    }
                });
    }

    /**
     * A style of 0 switches to the bare image with no frame; any other value builds or restyles
     * the frame layout, which fills the scroll area.
     */
    public void changeLayoutStyle(final int style) {
        if (style == 0) {//改为None，仅显示图片，无相框及相关遮罩
            // Returns with nothing to do when no frame was ever built or the frame already has
            // style 0.
            if (itemLayout == null || itemLayout.getLayoutStyle() == 0) {
                return;
            }
            final String imagePath = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            com.melvoza.obvabex.GlideKt.withActivity(getActivity())
                    .asBitmap()
                    .load("file://" + imagePath)
                    .apply(ImageOptions.centerCrop)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The scroll view wraps the tray height and is centred vertically,
                            // instead of keeping the fixed frame-area size.
                            lp.addRule(RelativeLayout.CENTER_VERTICAL);
                            mScrollView.setLayoutParams(lp);

                            // The style is recorded before the view is removed. The field keeps
                            // the detached view, which the non-zero branch later finds missing
                            // from the container and replaces.
                            itemLayout.setLayoutStyle(style);
                            mTrayLayout.getIVContainer().removeView(itemLayout);

                            int w = DisplayUtils.getScreenWidth(getActivity());
                            int h = (resource.getHeight() * w) / resource.getWidth();
                            mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));//这里设置了整个滚动布局的高度
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            mTrayLayout.setBackgroundImage(drawable);
                        }
                    });
        } else {
            // Choosing the style the frame already has does nothing.
            if (itemLayout != null && itemLayout.getLayoutStyle() == style) {//点击的是同一个相框样式
                return;
            }

            // The old frame is removed before the resize, so the layout callback below always
            // finds it gone from the container.
            mTrayLayout.getIVContainer().removeView(itemLayout);
            mScrollView.setLayoutParams(getScrollLayoutParams());

            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.LayoutParams params1 = mScrollView.getLayoutParams();
                    int mTrayLayoutWidth = params1.width;
                    int mTrayLayoutHeight = (mTrayLayoutWidth * params1.height) / mTrayLayoutWidth;//这里保持宽度是屏幕的宽度，各分辨率按照屏幕适配，高度自适应

                    mTrayLayout.setLayoutParams(new LinearLayout.LayoutParams(params1.width, mTrayLayoutHeight));//这里设置了整个滚动布局的高度
                    mTrayLayout.setBackgroundImage(R.color.tray_layout_background_color);

                    // After the removal above, itemLayout is no longer a child, so a new one is
                    // built for the new style. Unlike the loader, this one is given the image path
                    // instead of the layout format.
                    if (mTrayLayout.getIVContainer().indexOfChild(itemLayout) < 0 || itemLayout == null) {
                        itemLayout = new IVItemLayout(getActivity(), false);
                        itemLayout.setLeftOrRightRectangleHeight(mTrayLayoutHeight);
                        itemLayout.setBoundsVisible(false);
                        itemLayout.setOnElementEventListener(elementEventListener);
                        itemLayout.setImagePath(resource.getFileName());
                        mTrayLayout.getIVContainer().addView(itemLayout, 0);
                        // The style is applied after the view has joined the container.
                        itemLayout.setLayoutStyle(style);
                    } else {
                        itemLayout.setLayoutStyle(style);
                    }
                }
            });
        }
    }

    /**
     * The setters return this so they can be chained after newInstance. This listener is passed to
     * the container only in onActivityCreated.
     */
    public EditCameraDataFragment setOnContainerListener(IVContainer.OnContainerListener listener) {
        this.containerListener = listener;
        return this;
    }

    public EditCameraDataFragment setOnElementEventListener(IVElementListener listener) {
        this.elementEventListener = listener;
        return this;
    }

    public EditCameraDataFragment setOnVisibleListener(FragmentVisibleListener listener) {
        this.visibleListener = listener;
        return this;
    }

    public EditCameraDataFragment setOnVoicePlayListener(IVItemVoice.OnVoicePlayListener listener) {
        this.voicePlayListener = listener;
        return this;
    }

    /**
     * Adds one view per content item, in list order, appended after any frame at index 0. Voice
     * items are always added; location and text items only when their content is non-empty; other
     * types are skipped. Each call adds new views, so calling it twice duplicates the items.
     */
    public void addContentItems() {
        if (resource.getEditConfig() != null && resource.getEditConfig().getContentItems() != null
                && resource.getEditConfig().getContentItems().size() > 0) {
            for (IVContentItem item : resource.getEditConfig().getContentItems()) {
                if (TextUtils.equals(item.getType(), "voice")) {
                    IVItemVoice voiceItem = new IVItemVoice(getActivity(), true);
                    voiceItem.setOnElementEventListener(elementEventListener);
                    voiceItem.setOnVoicePlayListener(voicePlayListener);
                    voiceItem.setBoundsVisible(false);
                    // Each view takes its position and content from the item and is given the
                    // shared element listener.
                    voiceItem.setContentItemAnimated(item, true);
                    mTrayLayout.getIVContainer().addView(voiceItem);
                } else if (TextUtils.equals(item.getType(), "location") && !TextUtils.isEmpty(item.getContent())) {
                    IVItemLocation locationItem = new IVItemLocation(getActivity(), true);
                    locationItem.setOnElementEventListener(elementEventListener);
                    locationItem.setBoundsVisible(false);
                    locationItem.setContentItemAnimated(item, true);
                    mTrayLayout.getIVContainer().addView(locationItem);
                } else if (TextUtils.equals(item.getType(), "text") && !TextUtils.isEmpty(item.getContent())) {
                    IVItemText textItem = new IVItemText(getActivity(), true);
                    textItem.setOnElementEventListener(elementEventListener);
                    textItem.setBoundsVisible(false);
                    textItem.setContentItemAnimated(item, true);
                    mTrayLayout.getIVContainer().addView(textItem);
                }
            }
        }
    }

    /**
     * Views are bound by this point, so the container listener is set and media loading starts
     * here. Visibility is reported at once if the fragment is already visible to the user.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;

        mTrayLayout.getIVContainer().setOnContainerListener(containerListener);

        loadResourceMedia();

        if (getUserVisibleHint()) {
            if (visibleListener != null) {
                visibleListener.onFragmentVisible(EditCameraDataFragment.this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_camera_data, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound fields to null, which is why the asynchronous callbacks check
        // mTrayLayout or mScrollView before touching views.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (activityCreated && isVisibleToUser) {
            if (visibleListener != null) {
                visibleListener.onFragmentVisible(this);
            }
        }
    }

    /**
     * Callback that receives the fragment each time it is reported as visible.
     */
    public interface FragmentVisibleListener {
        void onFragmentVisible(EditCameraDataFragment fragment);
    }
}
