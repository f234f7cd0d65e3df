/*
 * Binds the fragment_share_extract_item_preview layout, whose root is a FrameLayout, to an object
 * holding typed references to a video area, a preview image, a PhotoView, a play button and a
 * MyVideoView. There is only the three-argument inflate, so a caller always decides about a parent
 * and about attaching. inflate builds the tree and calls bind, which resolves the five ids in
 * order. bind throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.widget.MyVideoView;
import com.github.chrisbanes.photoview.PhotoView;
import viewutil.ViewLookup;

public final class ShareExtractItemPreviewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout videoAreaLayout;

  @NonNull
  public final AppCompatImageView videoPreviewImage;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final AppCompatImageView playButton;

  @NonNull
  public final MyVideoView videoView;

  /**
   * Private, so instances exist only after bind has checked all five children.
   */
  private ShareExtractItemPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout videoAreaLayout, @NonNull AppCompatImageView videoPreviewImage,
      @NonNull PhotoView photoView, @NonNull AppCompatImageView playButton,
      @NonNull MyVideoView videoView) {
    this.rootView = rootView;
    this.videoAreaLayout = videoAreaLayout;
    this.videoPreviewImage = videoPreviewImage;
    this.photoView = photoView;
    this.playButton = playButton;
    this.videoView = videoView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists; pass null with attachToParent false for a detached view.
   * The parent, if given, only lends layout parameters to the inflater, and addView runs when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ShareExtractItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share_extract_item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareExtractItemPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.fl_video_area_view;
      FrameLayout videoAreaLayout = ViewLookup.findChildViewById(rootView, id);
      if (videoAreaLayout == null) {
        break missingId;
      }

      id = R.id.iv_video_preview;
      AppCompatImageView videoPreviewImage = ViewLookup.findChildViewById(rootView, id);
      if (videoPreviewImage == null) {
        break missingId;
      }

      // The field type is PhotoView from the chrisbanes library, so the layout must declare that
      // class under photo_view.
      id = R.id.photo_view;
      PhotoView photoView = ViewLookup.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.video_play;
      AppCompatImageView playButton = ViewLookup.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.video_view;
      MyVideoView videoView = ViewLookup.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws a ClassCastException.
      return new ShareExtractItemPreviewBinding((FrameLayout) rootView, videoAreaLayout,
          videoPreviewImage, photoView, playButton, videoView);
    }
    // id holds the first failed lookup. For example, a missing video_view yields a name of the
    // form package:id/video_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
