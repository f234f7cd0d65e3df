/*
 * Inflates or binds the diary editing screen, whose root is a GalleryDrawerLayout, and exposes its
 * image buttons, address rows, gallery list, web content view and a nested binding for an included
 * sub-layout. inflate inflates activity_diary_edit, optionally attaches it, and always finishes in
 * bind. bind resolves the views one by one in a fixed order inside a labeled block, then either
 * builds the binding or throws on the first absent id. The root is held privately and returned by
 * getRoot, and the same object is also published as drawerLayout.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.utils.ImageFilterView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.rich.widget.GalleryDrawerLayout;
import com.melvoza.obvabex.module.rich.widget.GalleryRecyclerView;
import com.melvoza.obvabex.widget.FilterMarkLayout;
import com.melvoza.obvabex.widget.FontTextView;
import androidx.viewbinding.ViewBindings;

public final class DiaryEditBinding {
  /**
   * Same object as drawerLayout; both come from the single cast of the root in bind.
   */
  @NonNull
  private final GalleryDrawerLayout rootView;

  @NonNull
  public final FilterMarkLayout filterMarkLayout;

  @NonNull
  public final ConstraintLayout fiveImage;

  @NonNull
  public final ImageView ivAddress;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView ivBackgroundMask;

  @NonNull
  public final AppCompatImageView thirdImage;

  @NonNull
  public final ImageView twoImage;

  /**
   * Typed as ImageFilterView, the image view from the constraint layout library, and bind looks it
   * up under the id iv_diary_book_image.
   */
  @NonNull
  public final ImageFilterView ivWelraRexImage;

  @NonNull
  public final AppCompatImageView ivEditRedo;

  @NonNull
  public final AppCompatImageView ivEditUndo;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llAddressFirst;

  @NonNull
  public final LinearLayout llAddressSecond;

  @NonNull
  public final ImageView threeImage;

  /**
   * Nested binding for the included sub-layout. It is created by DiaryEditIncludeBinding.bind on
   * the view found under included_layout, not by a direct view lookup.
   */
  @NonNull
  public final DiaryEditIncludeBinding includedLayout;

  @NonNull
  public final ImageView threeImageBar;

  @NonNull
  public final ImageView twoImageBar;

  @NonNull
  public final LinearLayout rootContentLayout;

  @NonNull
  public final GalleryDrawerLayout drawerLayout;

  @NonNull
  public final GalleryRecyclerView galleryRecyclerView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final FontTextView tvAddressFirst;

  @NonNull
  public final AppCompatTextView tvAddressSecond;

  @NonNull
  public final FontTextView tvAddressThird;

  /**
   * Looked up last in bind, so its absence is reported only after every other id has been found.
   */
  @NonNull
  public final WebView wbContent;

  /**
   * bind passes the cast root twice, as rootView and as drawerLayout, so getRoot() and the
   * drawerLayout field return the same instance.
   */
  private DiaryEditBinding(@NonNull GalleryDrawerLayout rootView,
      @NonNull FilterMarkLayout filterMarkLayout, @NonNull FrameLayout flDiarySkinPanel,
      @NonNull FrameLayout flSlderContainer, @NonNull ConstraintLayout fiveImage,
      @NonNull ImageView ivAddress, @NonNull AppCompatImageView firstImage,
      @NonNull AppCompatImageView ivBackgroundMask, @NonNull AppCompatImageView thirdImage,
      @NonNull ImageView twoImage, @NonNull ImageFilterView ivWelraRexImage,
      @NonNull AppCompatImageView ivEditRedo, @NonNull AppCompatImageView ivEditUndo,
      @NonNull View line, @NonNull LinearLayout llAddressFirst,
      @NonNull LinearLayout llAddressArea, @NonNull LinearLayout llAddressSecond,
      @NonNull ImageView threeImage, @NonNull DiaryEditIncludeBinding includedLayout,
      @NonNull ConstraintLayout richContentFrame, @NonNull ImageView threeImageBar,
      @NonNull ImageView twoImageBar, @NonNull LinearLayout rootContentLayout,
      @NonNull GalleryDrawerLayout drawerLayout, @NonNull GalleryRecyclerView galleryRecyclerView,
      @NonNull LinearLayout titleLayout, @NonNull FontTextView tvAddressFirst,
      @NonNull AppCompatTextView tvAddressSecond, @NonNull FontTextView tvAddressThird,
      @NonNull WebView wbContent) {
    this.rootView = rootView;
    this.filterMarkLayout = filterMarkLayout;
    this.fiveImage = fiveImage;
    this.ivAddress = ivAddress;
    this.firstImage = firstImage;
    this.ivBackgroundMask = ivBackgroundMask;
    this.thirdImage = thirdImage;
    this.twoImage = twoImage;
    this.ivWelraRexImage = ivWelraRexImage;
    this.ivEditRedo = ivEditRedo;
    this.ivEditUndo = ivEditUndo;
    this.line = line;
    this.llAddressFirst = llAddressFirst;
    this.llAddressSecond = llAddressSecond;
    this.threeImage = threeImage;
    this.includedLayout = includedLayout;
    this.threeImageBar = threeImageBar;
    this.twoImageBar = twoImageBar;
    this.rootContentLayout = rootContentLayout;
    this.drawerLayout = drawerLayout;
    this.galleryRecyclerView = galleryRecyclerView;
    this.titleLayout = titleLayout;
    this.tvAddressFirst = tvAddressFirst;
    this.tvAddressSecond = tvAddressSecond;
    this.tvAddressThird = tvAddressThird;
    this.wbContent = wbContent;
  }

  /**
   * Returns the GalleryDrawerLayout that bind received, the same instance as drawerLayout.
   */
  @NonNull
  public GalleryDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiaryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiaryEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here. When parent is non-null, LayoutInflater still uses it to
    // build layout params for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_diary_edit, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, otherwise this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing any required id fails at inflate time as
    // well.
    return bind(root);
  }

  @NonNull
  public static DiaryEditBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, after a break out of the block, it names the id whose
    // lookup failed.
    int id;
    missingId: {
      // filter_mark_layout is checked first, so a view tree lacking every id is reported under
      // filter_mark_layout.
      id = R.id.filter_mark_layout;
      FilterMarkLayout filterMarkLayout = ViewBindings.findChildViewById(rootView, R.id.filter_mark_layout);
      if (filterMarkLayout == null) {
        break missingId;
      }

      id = R.id.fl_diary_skin_panel;
      FrameLayout flDiarySkinPanel = ViewBindings.findChildViewById(rootView, R.id.fl_diary_skin_panel);
      if (flDiarySkinPanel == null) {
        break missingId;
      }

      id = R.id.fl_slder_container;
      FrameLayout flSlderContainer = ViewBindings.findChildViewById(rootView, R.id.fl_slder_container);
      if (flSlderContainer == null) {
        break missingId;
      }

      id = R.id.five_image;
      ConstraintLayout fiveImage = ViewBindings.findChildViewById(rootView, R.id.five_image);
      if (fiveImage == null) {
        break missingId;
      }

      id = R.id.iv_address;
      ImageView ivAddress = ViewBindings.findChildViewById(rootView, R.id.iv_address);
      if (ivAddress == null) {
        break missingId;
      }

      id = R.id.first_image;
      AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.first_image);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.iv_background_mask;
      AppCompatImageView ivBackgroundMask = ViewBindings.findChildViewById(rootView, R.id.iv_background_mask);
      if (ivBackgroundMask == null) {
        break missingId;
      }

      id = R.id.third_image;
      AppCompatImageView thirdImage = ViewBindings.findChildViewById(rootView, R.id.third_image);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.two_image;
      ImageView twoImage = ViewBindings.findChildViewById(rootView, R.id.two_image);
      if (twoImage == null) {
        break missingId;
      }

      // The field name differs from the id, so a failure here is reported as iv_diary_book_image,
      // not as ivWelraRexImage.
      id = R.id.iv_diary_book_image;
      ImageFilterView ivWelraRexImage = ViewBindings.findChildViewById(rootView, R.id.iv_diary_book_image);
      if (ivWelraRexImage == null) {
        break missingId;
      }

      id = R.id.iv_edit_redo;
      AppCompatImageView ivEditRedo = ViewBindings.findChildViewById(rootView, R.id.iv_edit_redo);
      if (ivEditRedo == null) {
        break missingId;
      }

      id = R.id.iv_edit_undo;
      AppCompatImageView ivEditUndo = ViewBindings.findChildViewById(rootView, R.id.iv_edit_undo);
      if (ivEditUndo == null) {
        break missingId;
      }

      // This id comes from the library's R class rather than the app's own, and its name is
      // resolved through the same getResourceName call as the app ids.
      id = loveq.rc.baselib.R.id.line;
      View line = ViewBindings.findChildViewById(rootView, loveq.rc.baselib.R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_address_first;
      LinearLayout llAddressFirst = ViewBindings.findChildViewById(rootView, R.id.ll_address_first);
      if (llAddressFirst == null) {
        break missingId;
      }

      id = R.id.ll_address_area;
      LinearLayout llAddressArea = ViewBindings.findChildViewById(rootView, R.id.ll_address_area);
      if (llAddressArea == null) {
        break missingId;
      }

      id = R.id.ll_address_second;
      LinearLayout llAddressSecond = ViewBindings.findChildViewById(rootView, R.id.ll_address_second);
      if (llAddressSecond == null) {
        break missingId;
      }

      id = R.id.three_image;
      ImageView threeImage = ViewBindings.findChildViewById(rootView, R.id.three_image);
      if (threeImage == null) {
        break missingId;
      }

      // Only the include's root is located here; the views inside it are resolved by
      // DiaryEditIncludeBinding.bind after the null check.
      id = R.id.included_layout;
      View includedLayoutView = ViewBindings.findChildViewById(rootView, R.id.included_layout);
      if (includedLayoutView == null) {
        break missingId;
      }
      // Runs before rich_content_frame and the later ids are checked, so any exception it raises
      // surfaces before those views are looked up.
      DiaryEditIncludeBinding includedLayout = DiaryEditIncludeBinding.bind(includedLayoutView);

      id = R.id.rich_content_frame;
      ConstraintLayout richContentFrame = ViewBindings.findChildViewById(rootView, R.id.rich_content_frame);
      if (richContentFrame == null) {
        break missingId;
      }

      id = R.id.three_image_bar;
      ImageView threeImageBar = ViewBindings.findChildViewById(rootView, R.id.three_image_bar);
      if (threeImageBar == null) {
        break missingId;
      }

      id = R.id.two_image_bar;
      ImageView twoImageBar = ViewBindings.findChildViewById(rootView, R.id.two_image_bar);
      if (twoImageBar == null) {
        break missingId;
      }

      id = R.id.root_content_layout;
      LinearLayout rootContentLayout = ViewBindings.findChildViewById(rootView, R.id.root_content_layout);
      if (rootContentLayout == null) {
        break missingId;
      }

      // The root itself becomes drawerLayout. The cast sits between the root_content_layout and
      // gallery_recycler_view lookups, so a root that is not a GalleryDrawerLayout throws
      // ClassCastException once the first 22 lookups succeed, before the remaining six are tried.
      GalleryDrawerLayout drawerLayout = (GalleryDrawerLayout) rootView;

      id = R.id.gallery_recycler_view;
      GalleryRecyclerView galleryRecyclerView = ViewBindings.findChildViewById(rootView, R.id.gallery_recycler_view);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_address_first;
      FontTextView tvAddressFirst = ViewBindings.findChildViewById(rootView, R.id.tv_address_first);
      if (tvAddressFirst == null) {
        break missingId;
      }

      id = R.id.tv_address_second;
      AppCompatTextView tvAddressSecond = ViewBindings.findChildViewById(rootView, R.id.tv_address_second);
      if (tvAddressSecond == null) {
        break missingId;
      }

      id = R.id.tv_address_third;
      FontTextView tvAddressThird = ViewBindings.findChildViewById(rootView, R.id.tv_address_third);
      if (tvAddressThird == null) {
        break missingId;
      }

      // The last required view; control reaches the constructor call only when it is found.
      id = R.id.wb_content;
      WebView wbContent = ViewBindings.findChildViewById(rootView, R.id.wb_content);
      if (wbContent == null) {
        break missingId;
      }

      // drawerLayout appears twice in this call, filling both the private rootView and the public
      // drawerLayout field.
      return new DiaryEditBinding(drawerLayout, filterMarkLayout, flDiarySkinPanel,
          flSlderContainer, fiveImage, ivAddress, firstImage, ivBackgroundMask, thirdImage,
          twoImage, ivWelraRexImage, ivEditRedo, ivEditUndo, line, llAddressFirst, llAddressArea,
          llAddressSecond, threeImage, includedLayout, richContentFrame, threeImageBar,
          twoImageBar, rootContentLayout, drawerLayout, galleryRecyclerView, titleLayout,
          tvAddressFirst, tvAddressSecond, tvAddressThird, wbContent);
    }
    // Reached only by a break. For example, if fl_slder_container is absent, id still equals
    // R.id.fl_slder_container and the message ends in id/fl_slder_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
