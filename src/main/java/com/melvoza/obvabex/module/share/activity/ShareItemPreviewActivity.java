/*
 * Shows a full-screen, swipeable preview of ShareExtractItem entries, opened through
 * ShareEntryCompanion.start with a start position and the item list. The activity hands the list
 * to PreviewPageAdapter, which builds one ContentFragment per page. Each fragment loads a still
 * photo with Glide or, for a video, loads a frame to size the view and then prepares a VideoView
 * behind a play/pause button. Playback pauses when the page is swiped away or the fragment pauses,
 * and stops when its view is destroyed. Tapping the close image or the confirm text finishes the
 * activity.
 */
package com.melvoza.obvabex.module.share.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.melvoza.obvabex.R;

import app.binding.ShareExtractItemPreviewBinding;
import app.binding.ShareItemPreviewBinding;

import extract.ShareExtractItem;

import kotlin.Unit;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import density.DensityUtils;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * <p>图片预览
 *
 */
public final class ShareItemPreviewActivity extends AppCompatActivity {

    /**
     * Static entry point that builds the Intent with the same "position" and "data" extra keys
     * that onCreate reads back.
     */
    public static final ShareEntryCompanion companion = new ShareEntryCompanion();
    private ShareItemPreviewBinding binding;
    private PreviewPageAdapter previewPageAdapter;

    private final void setupPager() {
        previewPageAdapter = new PreviewPageAdapter(getSupportFragmentManager());
        // Puts a 15 dp gap between pages, converted to pixels for the current screen density.
        binding.viewPager.setPageMargin(DensityUtils.dpToPx(15));
        binding.viewPager.setAdapter(previewPageAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilsKt.setFullScreen(this, false);
        binding = ShareItemPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupPager();

        AppCompatImageView appCompatImageView = binding.imageView;
        AppUtilsKt.setOnSingleClickListener(appCompatImageView, view -> {
            finish();
            return Unit.INSTANCE;
        });
        AppCompatTextView appCompatTextView = binding.confirmText;
        AppUtilsKt.setOnSingleClickListener(appCompatTextView, view -> {
            finish();
            return Unit.INSTANCE;
        });

        // Both extras are required; if either is missing, the pager stays empty. The position is
        // applied after setItems so the adapter already reports the right page count, and
        // ViewPager clamps an index beyond the last page.
        if (getIntent().hasExtra("position") && getIntent().hasExtra("data")) {
            int readInt = getIntent().getIntExtra("position", 0);
            // The list arrives as a Serializable. The raw cast relies on start having put an
            // ArrayList of ShareExtractItem.
            ArrayList arrayList = (ArrayList) getIntent().getSerializableExtra("data");
            previewPageAdapter.setItems(arrayList);
            binding.viewPager.setCurrentItem(readInt);
        }
    }


    public static final class ShareEntryCompanion {
        private ShareEntryCompanion() {
        }

        public final void start(Context context, int position, ArrayList<ShareExtractItem> arrayList) {
            Intent putExtra = new Intent(context, ShareItemPreviewActivity.class).putExtra("position", position).putExtra("data", arrayList);
            context.startActivity(putExtra);
        }

    }


    /**
     * A FragmentStatePagerAdapter destroys off-screen page fragments and saves their state. Each
     * ContentFragment can therefore be re-created by the framework and must be able to recover its
     * item from its arguments.
     */
    public final class PreviewPageAdapter extends FragmentStatePagerAdapter {

        private List<ShareExtractItem> items = new ArrayList();

        public final void setItems(List<ShareExtractItem> arrayList) {
            // A null list resets the adapter to an empty one. Any other list is kept by reference,
            // and notifyDataSetChanged makes the pager rebuild its pages.
            items = arrayList == null ? new ArrayList<>() : arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            List<ShareExtractItem> items = this.items;
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            ContentFragment.ContentFragmentFactory contentFragmentFactory = ContentFragment.companion;
            List<ShareExtractItem> items = this.items;
            // Builds a new fragment on each call. The pager calls this only for positions that
            // have no existing fragment.
            return contentFragmentFactory.newInstance(items.get(position));
        }

        public PreviewPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }

    public static final class ContentFragment extends Fragment {
        public static final ContentFragmentFactory companion = new ContentFragmentFactory();
        private ShareExtractItemPreviewBinding binding;
        private ShareExtractItem item;
        /**
         * Set in onViewCreated. setUserVisibleHint can run before the view exists, while binding
         * is still null, so it checks this flag first.
         */
        private boolean viewCreated;


        /**
         * Toggles playback. Starting hides the frame overlay, switches to the stop icon and fades
         * the button out; pausing restores the play icon and shows the button again.
         */
        private final void onPlayClicked(View view) {
            if (!binding.videoView.isPlaying()) {
                binding.videoView.start();
                ViewFadeUtils.hideForDuration(binding.videoPreviewImage, 1L);
                binding.playButton.setBackgroundResource(R.drawable.ic_camera_stop);
                ViewFadeUtils.hideForDuration(binding.playButton, 600L);
            } else {
                binding.videoView.pause();
                binding.playButton.setBackgroundResource(R.drawable.ic_camera_play);
                ViewFadeUtils.show(binding.playButton);
            }
        }

        /**
         * Called only after the video frame has loaded, so the play button appears once the video
         * area is sized. An empty path hides the button instead of setting a source.
         */
        public final void playVideo(String str) {
            if (TextUtils.isEmpty(str)) {
                ViewFadeUtils.hide(binding.playButton);
            } else {
                binding.videoView.setVideoPath(str);
                ViewFadeUtils.show(binding.playButton);
            }
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            ShareExtractItemPreviewBinding inflatedBinding = ShareExtractItemPreviewBinding.inflate(layoutInflater, viewGroup, false);
            binding = inflatedBinding;
            FrameLayout root = binding.getRoot();
            return root;
        }

        /**
         * Stops the player when the page's view is torn down, for example when the pager discards
         * a page that is far enough from the current one.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (binding.videoView.isPlaying()) {
                binding.videoView.stopPlayback();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (binding.videoView.isPlaying()) {
                binding.videoView.pause();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle bundle) {
            super.onViewCreated(view, bundle);
            viewCreated = true;
            // Taps on the play button and taps on the photo view both go to onPlayClicked.
            binding.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onPlayClicked(view);
                }
            });
            binding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    onVideoPrepared(mediaPlayer);
                }
            });
            binding.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    onVideoCompletion(mediaPlayer);
                }
            });
            binding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                    return onVideoError(mediaPlayer, i, i2);
                }
            });
            binding.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onPlayClicked(view);
                }
            });
            // item is set directly by the factory, but that field is lost when the fragment is
            // re-created. The copy in the arguments Bundle survives, so it is read only when the
            // field is null.
            if (item == null && getArguments() != null) {
                item = (ShareExtractItem) getArguments().getSerializable("item");
            }
            if (item.isVideo()) {
                // The MIN_VALUE width and height in the target below are Glide's SIZE_ORIGINAL, so
                // the frame is not downscaled before its aspect ratio is measured.
                RequestBuilder<Bitmap> requestBuilder = GlideKt.withContext(getContext()).asBitmap();
                File file = item.getFile();
                // Size the video area to the first frame, scaled to the screen width
                requestBuilder.load(file.getAbsolutePath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap == null) {
                            return;
                        }
                        int screenWidth = DisplayUtils.getScreenWidth(ContentFragment.this.getContext());
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Keeps the frame's aspect ratio at full screen width. For a 1920x1080
                        // frame on a 1080-pixel-wide screen: 1080*1080/1920 = 607, because integer
                        // division truncates 607.5.
                        int i = (height * screenWidth) / width;
                        binding.photoView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, i));
                        binding.videoPreviewImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, i));
                        // The frame becomes the overlay's background so it covers the VideoView
                        // until playback starts.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        binding.videoPreviewImage.setBackground(bitmapDrawable);
                        File file = item.getFile();
                        playVideo(file.getAbsolutePath());
                    }
                });
                // Video items end here; the still-image load below runs only for non-video items.
                return;
            }
            RequestManager withContext = GlideKt.withContext(getContext());
            File file2 = item.getFile();
            // The disk cache is skipped but the memory cache stays enabled, so a revisited page
            // can reuse the decoded image.
            withContext.load(file2.getAbsolutePath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(binding.photoView);
        }

        @Override
        public void setUserVisibleHint(boolean z) {
            super.setUserVisibleHint(z);
            // Runs when the pager changes the visible page. A page that leaves the screen pauses
            // its video and shows the play icon, so it does not keep playing off-screen.
            if (viewCreated && !z && binding.videoView.isPlaying()) {
                binding.videoView.pause();
                binding.playButton.setBackgroundResource(R.drawable.ic_camera_play);
                ViewFadeUtils.show(binding.playButton);
            }
        }

        public final void onVideoPrepared(MediaPlayer mediaPlayer) {
        }

        /**
         * Restores the play icon and the frame overlay after the video ends, so the page looks as
         * it did before playback and a later tap can start it again.
         */
        public final void onVideoCompletion(MediaPlayer mediaPlayer) {
            binding.playButton.setBackgroundResource(R.drawable.ic_camera_play);
            binding.videoView.resume();
            ViewFadeUtils.show(binding.playButton);
            ViewFadeUtils.showForDuration(binding.videoPreviewImage, 1L);
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call the
         * completion listener. The controls are reset as on completion, and a toast says the video
         * failed to load or the file no longer exists.
         */
        public final boolean onVideoError(MediaPlayer mediaPlayer, int i, int i2) {
            binding.playButton.setBackgroundResource(R.drawable.ic_camera_play);
            ViewFadeUtils.show(binding.playButton);
            ViewFadeUtils.showForDuration(binding.videoPreviewImage, 1L);
            ToastUtils.showText(getContext(), "加载视频出错或视频文件已不存在", 0);
            return true;
        }

        public static final class ContentFragmentFactory {
            private ContentFragmentFactory() {
            }

            /**
             * Stores the item both in the field for immediate use and in the arguments Bundle,
             * which the framework restores after re-creation. The cast requires the runtime
             * ShareExtractItem to be Serializable.
             */
            public final ContentFragment newInstance(ShareExtractItem shareExtractItem) {
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.item = shareExtractItem;
                Bundle args = new Bundle();
                args.putSerializable("item", (Serializable) shareExtractItem);
                contentFragment.setArguments(args);
                return contentFragment;
            }

        }
    }


}
