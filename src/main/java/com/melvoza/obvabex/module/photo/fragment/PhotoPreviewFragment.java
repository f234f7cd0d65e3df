/*
 * Shows one Resource: media type 1 as a zoomable image in a PhotoView, and media type 2 as a video
 * with a cover picture and a play/pause button. Files are read from FileUtils.getResourceDir().
 * When a file is not readable there, it is first downloaded from ApiConfig.RESOURCE_BASE_URL
 * through FontDownloader, whose callbacks pass it on to Glide or playVideo. The calls must come in
 * order: newInstance sets the resource, onCreateView binds the views, and onViewCreated wires the
 * listeners and calls loadMedia. downloadAndSaveMedia copies the resource file into a picture
 * folder, and the host hears about visibility and taps through two listener interfaces.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.widget.MyVideoView;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.github.chrisbanes.photoview.PhotoView;

import config.ApiConfig;

import files.FileDirs;

import font.FontDownloader;

import com.bumptech.glide.request.RequestListener;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

import timber.log.Timber;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class PhotoPreviewFragment extends Fragment {
    /**
     * ButterKnife.bind fills the view fields in onCreateView, and the binder sets them back to
     * null in onDestroyView. Code that reaches them from download or Glide callbacks relies on the
     * view still existing.
     */
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.video_view)
    MyVideoView mVideoView;
    @BindView(R.id.video_play)
    AppCompatImageView mVideoPlay;

    /**
     * loadMedia and downloadAndSaveMedia show this view before a download they wait on, and hide
     * it again from that download's callbacks.
     */
    @BindView(R.id.progress_view)
    LinearLayout mDownloadProgressView;
    @BindView(R.id.iv_video_preview)
    AppCompatImageView mVideoPreview;
    @BindView(R.id.fl_video_area_view)
    FrameLayout mVideoAreaView;

    /**
     * The item to display, assigned only in newInstance. When it is null, loadMedia and
     * downloadAndSaveMedia return without doing anything.
     */
    private Resource resource;

    // 视图是否已创建
    private boolean viewCreated = false;
    /**
     * Told when this page becomes visible after its view exists; see onViewCreated and
     * setUserVisibleHint.
     */
    private VisibilityListener visibilityListener;
    private Unbinder binder;
    /**
     * Receives taps on the photo and on the root content view. It has to be set before the first
     * tap, because both paths call it without a null check.
     */
    private ViewClickListener viewClickListener;

    /**
     * PhotoView tap callback. The tap coordinates are ignored and only the view is forwarded.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        viewClickListener.onViewClick(view);
    }

    private static void onMediaScanned(String path, Uri uri) {
        new StringBuilder().append("file ").append(path).append(" was scanned seccessfully: ").append(uri);
    }

    /**
     * Keeps the resource in a field rather than in the arguments bundle. Listeners are attached
     * afterwards through the chaining setters.
     */
    public static PhotoPreviewFragment newInstance(Resource resource) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.resource = resource;
        return fragment;
    }

    /**
     * Shared by the play button and the video area. Starting playback hides the cover with a
     * duration of 1 and hides the button, now showing the stop icon, with a duration of 600.
     * Pausing puts back the play icon and shows the button again, so a tap can resume.
     */
    private void toggleVideoPlayback(View view) {
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
            ViewFadeUtils.hideForDuration(mVideoPreview, 1L);
            mVideoPlay.setBackgroundResource(R.drawable.ic_camera_stop);
            ViewFadeUtils.hideForDuration(mVideoPlay, 600L);
        } else {
            mVideoView.pause();
            mVideoPlay.setBackgroundResource(R.drawable.ic_camera_play);
            ViewFadeUtils.show(mVideoPlay);
        }
    }

    /**
     * Copies the file at localPath into the YI_Camera folder under FileDirs.getPictureDir(),
     * keeping its name, and reports the outcome with a centred toast. The folder is created before
     * the source is checked, so a missing source can still leave an empty folder behind.
     */
    private void saveToAlbum(String localPath) {
        File sourceFile = new File(localPath);
        try {
            File desDir = new File(FileDirs.getPictureDir(), "YI_Camera");
            // mkdir creates only the last folder level, so the picture directory itself has to
            // exist already.
            if (!desDir.exists()) {
                desDir.mkdir();
            }
            if (!sourceFile.exists()) {
                ToastUtils.showWithGravity(getContext(), "文件不存在", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            // The copy keeps the source name, so saving the same resource twice targets the same
            // destination file.
            File newFile = new File(desDir, sourceFile.getName());
            boolean succeed = FileUtils.copyFile(sourceFile, newFile);
            if (succeed) {
                ToastUtils.showWithGravity(getContext(), "保存成功至 相册/YI_Camera/文件夹", Toast.LENGTH_SHORT, Gravity.CENTER);
                // Scanning the new file lets the media store, and through it gallery apps, list
                // the file. The null MIME type array leaves the type to be inferred from the file
                // extension.
                MediaScannerConnection.scanFile(getContext(), new String[]{newFile.getAbsolutePath()}, null, PhotoPreviewFragment::onMediaScanned);
            } else {
                Timber.tag("PhotoPreviewFragment").e("copy to album failed: %s", newFile.getAbsolutePath());
                ToastUtils.showWithGravity(getContext(), "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } catch (Exception e) {
            Timber.tag("PhotoPreviewFragment").e(e);
            ToastUtils.showWithGravity(getContext(), "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Fills the bound views from the resource. A readable local file goes straight to Glide.
     * Otherwise the file is downloaded into the resource directory first and loaded from the
     * download callback. Media types other than 1 and 2 leave the views untouched.
     */
    private void loadMedia() {
        if (resource == null) {
            return;
        }
        // For images, a non-empty original file name makes the original the file to display. An
        // empty one falls back to the file under getFileName.
        if (resource.getMediaType() == 1) {
            // 资源是图片
            if (!TextUtils.isEmpty(resource.getOriginalFileName())) {
                String path = FileUtils.getResourceDir() + File.separator + resource.getOriginalFileName();
                // Example: if the original is named a.jpg and is not yet readable, it is
                // downloaded from RESOURCE_BASE_URL/<originalRemotePath> into the resource
                // directory as a.jpg and shown once ready.
                if (!FileUtils.isFileReadable(path)) {
                    // 本地文件不存在，先下载
                    String url = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getOriginalRemotePath();
                    // The progress view is hidden once the downloaded image has been delivered
                    // to the photo view, or when the download or the load fails.
                    ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                    FontDownloader.downloadFile(url, FileUtils.getResourceDir(), resource.getOriginalFileName(), new FontDownloader.EmptyDownloadCallback() {
                        @Override
                        public void onDownloaded(File file) {
                            super.onDownloaded(file);
                            // A download can finish after the fragment is detached, when
                            // getContext() returns null. Returning here keeps Glide from being
                            // started without a context.
                            if (getContext() == null) {
                                return;
                            }
                            // Disk caching is off because the source is already a local file.
                            // Returning false from both listener methods lets Glide go on to put
                            // the image, or the failure, on mPhotoView.
                            Glide.with(getContext())
                                    .load("file://" + file.getAbsolutePath())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                            return false;
                                        }
                                    })
                                    .skipMemoryCache(false)
                                    .into(mPhotoView);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            if (getContext() == null) {
                                return;
                            }
                            ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                        }
                    });
                    // A second download, from getRemotePath into the file under getFileName, runs
                    // alongside the first with a callback that does nothing. It makes that file
                    // readable for downloadAndSaveMedia, which saves that file.
                    FontDownloader.downloadFile(ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getRemotePath(),
                            FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback());
                } else {
                    // Local hit: no progress view is shown and Glide loads the file path directly.
                    Glide.with(getContext())
                            .load("file://" + path)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .into(mPhotoView);
                }
            } else {
                // With no original file name, the file under getFileName is displayed, using the
                // same download-then-load steps as the branch above.
                String path = FileUtils.getResourceDir() + File.separator + resource.getFileName();
                if (!FileUtils.isFileReadable(path)) {
                    // 本地文件不存在，先下载
                    String url = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getRemotePath();
                    ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                    // The progress view is hidden from both the Glide listener and onError, so it
                    // goes away whether the download or the decode fails.
                    FontDownloader.downloadFile(url, FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                        @Override
                        public void onDownloaded(File file) {
                            super.onDownloaded(file);
                            if (getContext() == null) {
                                return;
                            }
                            Glide.with(getContext())
                                    .load("file://" + file.getAbsolutePath())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                            return false;
                                        }
                                    })
                                    .skipMemoryCache(false)
                                    .into(mPhotoView);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            if (getContext() == null) {
                                return;
                            }
                            ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                        }
                    });
                    // Once the displayed file's download has started, the original is also fetched
                    // when it has a name, with a callback that does nothing.
                    String originUrl = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getOriginalRemotePath();
                    if (!TextUtils.isEmpty(resource.getOriginalFileName())) {
                        FontDownloader.downloadFile(originUrl,
                                FileUtils.getResourceDir(), resource.getOriginalRemotePath(), new FontDownloader.EmptyDownloadCallback());
                    }
                } else {
                    Glide.with(getContext())
                            .load("file://" + path)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .into(mPhotoView);
                }
            }
        } else if (resource.getMediaType() == 2) {
            // 资源是视频
            String srcPath = FileUtils.getResourceDir() + File.separator + resource.getOriginalFileName();
            // For videos, the file under getOriginalFileName is decoded as the still shown in
            // mVideoPreview, and the file under getFileName is what playVideo plays.
            String coverPath = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            // If either file is unreadable, both are downloaded in sequence. The original comes
            // first; once its bitmap has been decoded and shown, the file under getFileName
            // follows. Playback is set up and the progress view hidden only after that second
            // download succeeds.
            if (!FileUtils.isFileReadable(srcPath) || !FileUtils.isFileReadable(coverPath)) {
                // 本地文件不全，开始下载
                ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                FontDownloader.downloadFile(ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getOriginalRemotePath(), FileUtils.getResourceDir(),
                        resource.getOriginalFileName(), new FontDownloader.EmptyDownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                super.onDownloaded(file);
                                if (getContext() == null) {
                                    return;
                                }
                                // 加载视频封面
                                Glide.with(getContext())
                                        .asBitmap()
                                        .load("file://" + file.getAbsolutePath())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(false)
                                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the
                                            // bitmap arrives at full size and its real aspect
                                            // ratio can be measured here.
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                int screenWidth = DisplayUtils.getScreenWidth(getContext());
                                                // Scales the bitmap to the screen width with integer
                                                // division: a 1920x1080 bitmap on a 1080-wide screen
                                                // gives 1080 * 1080 / 1920 = 607. The video area and
                                                // the preview both get that size, so the cover fills
                                                // the same box as the video area.
                                                int screenHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
                                                mVideoAreaView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                                                mVideoPreview.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));

                                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                                mVideoPreview.setBackground(drawable);
                                                // 下载视频
                                                FontDownloader.downloadFile(ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getRemotePath(),
                                                        FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                                                            @Override
                                                            public void onDownloaded(File file) {
                                                                super.onDownloaded(file);
                                                                if (getContext() == null) {
                                                                    return;
                                                                }
                                                                String path = "file://" + FileUtils.getResourceDir() + File.separator + resource.getFileName();
                                                                playVideo(path);
                                                                ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                                            }
                                                        });
                                            }
                                        });
                            }
                        });
            } else {
                // 视频封面获取
                Glide.with(getContext())
                        .asBitmap()
                        .load("file://" + srcPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            // Both files are local, so the cover is decoded and the video path set
                            // in one step, without showing the progress view.
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                int screenWidth = DisplayUtils.getScreenWidth(getContext());
                                int screenHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
                                mVideoAreaView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                                mVideoPreview.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));

                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                mVideoPreview.setBackground(drawable);
                                String path = "file://" + FileUtils.getResourceDir() + File.separator + resource.getFileName();
                                playVideo(path);
                            }
                        });

            }

        }
    }

    public Resource getResource() {
        return resource;
    }


    /**
     * When playback ends, the button switches back to the play icon and is shown, and the cover is
     * shown over the video area again, so the screen looks as it did before playing.
     */
    public void onVideoCompletion(MediaPlayer mp) {
        mVideoPlay.setBackgroundResource(R.drawable.ic_camera_play);
        mVideoView.resume();
        ViewFadeUtils.show(mVideoPlay);
        ViewFadeUtils.showForDuration(mVideoPreview, 1L);
    }

    /**
     * Restores the same idle look as onVideoCompletion and adds a toast. Returning true reports
     * the error as handled.
     */
    public boolean onVideoError(MediaPlayer mp, int what, int extra) {
        mVideoPlay.setBackgroundResource(R.drawable.ic_camera_play);
        ViewFadeUtils.show(mVideoPlay);
        ViewFadeUtils.showForDuration(mVideoPreview, 1L);
        ToastUtils.showText(getContext(), "加载视频出错或视频文件已不存在", Toast.LENGTH_SHORT);
        return true;
    }

    //保存下载文件
    public void downloadAndSaveMedia() {
        // Saves the file under getFileName to the album, downloading it from getRemotePath first
        // when it is not readable. The image branch and the video branch follow the same steps.
        if (resource == null) {
            return;
        }
        // 判断文件类型
        if (resource.getMediaType() == 1) {
            // 资源是图片，必要时先下载，再保存到相册
            String path = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            if (!FileUtils.isFileReadable(path)) {
                String downloadUrl = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getRemotePath();
                ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                FontDownloader.downloadFile(downloadUrl, FileUtils.getResourceDir(), resource.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        super.onDownloaded(file);
                        // The progress view is hidden before copying. path names the same file the
                        // download was asked to write, so saveToAlbum finds the new file.
                        ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                        saveToAlbum(path);
                    }

                    @Override
                    public void onError(String msg) {
                        ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                        ToastUtils.showWithGravity(getContext(), "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                });
            } else {
                saveToAlbum(path);
            }
        } else if (resource.getMediaType() == 2) {
            // 资源是视频，必要时先下载，再保存到相册
            String path = FileUtils.getResourceDir() + File.separator + resource.getFileName();
            if (FileUtils.isFileReadable(path)) {
                saveToAlbum(FileUtils.getResourceDir() + File.separator + resource.getFileName());
            } else {
                ViewFadeUtils.showForDuration(mDownloadProgressView, 10L);
                String srcUrl = ApiConfig.RESOURCE_BASE_URL + File.separator + resource.getRemotePath();
                FontDownloader.downloadFile(srcUrl, FileUtils.getResourceDir(),
                        resource.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                super.onDownloaded(file);
                                ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                saveToAlbum(path);
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                ViewFadeUtils.hideForDuration(mDownloadProgressView, 10L);
                                ToastUtils.showWithGravity(getContext(), "保存失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        });
            }
        }
    }

    /**
     * Both setters return this so a host can chain them after newInstance.
     */
    public PhotoPreviewFragment setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        return this;
    }

    public PhotoPreviewFragment setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        return this;
    }

    public void onVideoPrepared(MediaPlayer mp) {
    }

    /**
     * Once the view exists, becoming visible notifies visibilityListener, and becoming hidden
     * animates any zoom above 1.0 back to 1.0, so the page starts unzoomed the next time it is
     * shown. Before onViewCreated both steps are skipped, and onViewCreated sends the visible
     * notice itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && isVisibleToUser) {
            visibilityListener.onVisibilityChanged(this);
        }
        if (viewCreated && !isVisibleToUser && mPhotoView != null) {
            if (mPhotoView.getScale() > 1.0f) {
                mPhotoView.setScale(1.0f, true);
            }
        }
    }

    /**
     * Inflates the layout and binds the view fields. The returned Unbinder is kept for
     * onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }


    /*
     * @param path 视频在本地的路径
     */
    public void playVideo(String path) {
        // An empty path hides the play button and leaves the video view untouched. A non-empty
        // path is loaded but not started; playback begins when the user taps through
        // toggleVideoPlayback.
        if (TextUtils.isEmpty(path)) {
            ViewFadeUtils.hide(mVideoPlay);
            return;
        }
        mVideoView.setVideoPath(path);
        ViewFadeUtils.show(mVideoPlay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unbinding sets the view fields to null and removes the root click listener. A second unbind
     * throws, because the binding rejects a repeated call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }


    /**
     * The generated binding calls this for taps on root_content, after debouncing them.
     */
    @OnClick(R.id.root_content)
    public void onViewClicked(View view) {
        viewClickListener.onViewClick(view);
    }

    /**
     * Marks the view as created so later setUserVisibleHint calls can act. It then sends the
     * visibility notice if this page is already visible, wires the video and photo listeners, and
     * last starts loadMedia, which needs the bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(this);
            }
        }
        // The play button and the whole video area both toggle playback. Completion and error
        // restore the idle controls.
        mVideoPlay.setOnClickListener(view1 -> toggleVideoPlayback(view1));
        mVideoView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaPlayer));
        mVideoView.setOnCompletionListener(mediaPlayer -> onVideoCompletion(mediaPlayer));
        mVideoView.setOnErrorListener((mediaPlayer, i, i1) -> onVideoError(mediaPlayer, i, i1));
        mVideoAreaView.setOnClickListener(view1 -> toggleVideoPlayback(view1));
        mPhotoView.setOnPhotoTapListener((view1, x, y) -> onPhotoTap(view1, x, y));
        loadMedia();
    }

    /**
     * Implemented by the host. Receives this fragment when it becomes the visible page with a
     * created view.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(PhotoPreviewFragment fragment);
    }

    /**
     * Implemented by the host. Receives the tapped PhotoView or root content view.
     */
    public interface ViewClickListener {
        void onViewClick(View view);
    }
}
