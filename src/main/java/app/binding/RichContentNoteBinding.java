/*
 * Turns the inflated rich content note layout, rooted at a GalleryDrawerLayout, into typed fields
 * for its toolbar icons, bars, text views, gallery list, WebView and a nested binding for an
 * included layout. inflate builds the view tree and passes its root to bind, which looks each
 * required id up in a fixed order and constructs the object only once all are found. The first
 * absent id ends the search and is reported by resource name in a NullPointerException. Fields are
 * final and set once by the constructor.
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

public final class RichContentNoteBinding {
	/**
	 * Returned by getRoot; bind casts the passed view to GalleryDrawerLayout, so any other root
	 * type fails with ClassCastException.
	 */
	private final GalleryDrawerLayout rootView;

	public final FilterMarkLayout filterMarkLayout;

	public final ConstraintLayout constraintFrame;

	public final ImageFilterView imageFilter;

	public final AppCompatImageView closeImage;

	public final ImageView coverImage;

	public final AppCompatImageView toolbarLeftIcon;

	public final AppCompatImageView toolbarRightIcon;

	/**
	 * Declared as plain View; its id comes from another module's R class rather than this app's,
	 * so the layout must carry that id.
	 */
	public final View dividerLine;

	public final LinearLayout bottomBar;

	public final LinearLayout middleBar;

	public final ImageView deleteIcon;

	/**
	 * Built by passing the view found under the included_binding id to IncludedLayoutBinding.bind;
	 * only that view's presence is checked here.
	 */
	public final IncludedLayoutBinding includedBinding;

	public final ImageView shareIcon;

	public final ImageView moreIcon;

	/**
	 * The same object as the root view; bind assigns it by casting rootView instead of searching
	 * for it.
	 */
	public final GalleryDrawerLayout drawerLayout;

	public final GalleryRecyclerView galleryList;

	public final ConstraintLayout footerLayout;

	public final FontTextView titleText;

	public final AppCompatTextView dateText;

	public final AppCompatTextView timeText;

	public final FontTextView contentText;

	public final AppCompatTextView countText;

	public final WebView webContent;

	/**
	 * Parameter order must match the positional call at the end of bind; several parameters share
	 * a type, such as the AppCompatImageView icons, so swapped arguments would still compile but
	 * bind the wrong views.
	 */
	private RichContentNoteBinding(@NonNull GalleryDrawerLayout rootView,
			@NonNull FilterMarkLayout filterMarkLayout,
			@NonNull FrameLayout sliderContainer,
			@NonNull ConstraintLayout constraintFrame,
			@NonNull ImageFilterView imageFilter,
			@NonNull AppCompatImageView closeImage,
			@NonNull ImageView coverImage,
			@NonNull AppCompatImageView toolbarLeftIcon,
			@NonNull AppCompatImageView toolbarRightIcon,
			@NonNull View dividerLine,
			@NonNull LinearLayout bottomBar,
			@NonNull LinearLayout addressArea,
			@NonNull LinearLayout middleBar,
			@NonNull ImageView deleteIcon,
			@NonNull IncludedLayoutBinding includedBinding,
			@NonNull FrameLayout richContentFrame,
			@NonNull ImageView shareIcon,
			@NonNull ImageView moreIcon,
			@NonNull LinearLayout rootContentLayout,
			@NonNull GalleryDrawerLayout drawerLayout,
			@NonNull GalleryRecyclerView galleryList,
			@NonNull ConstraintLayout footerLayout,
			@NonNull FontTextView titleText,
			@NonNull AppCompatTextView dateText,
			@NonNull AppCompatTextView timeText,
			@NonNull FontTextView contentText,
			@NonNull AppCompatTextView countText,
			@NonNull WebView webContent) {
		this.rootView = rootView;
		this.filterMarkLayout = filterMarkLayout;
		this.constraintFrame = constraintFrame;
		this.imageFilter = imageFilter;
		this.closeImage = closeImage;
		this.coverImage = coverImage;
		this.toolbarLeftIcon = toolbarLeftIcon;
		this.toolbarRightIcon = toolbarRightIcon;
		this.dividerLine = dividerLine;
		this.bottomBar = bottomBar;
		this.middleBar = middleBar;
		this.deleteIcon = deleteIcon;
		this.includedBinding = includedBinding;
		this.shareIcon = shareIcon;
		this.moreIcon = moreIcon;
		this.drawerLayout = drawerLayout;
		this.galleryList = galleryList;
		this.footerLayout = footerLayout;
		this.titleText = titleText;
		this.dateText = dateText;
		this.timeText = timeText;
		this.contentText = contentText;
		this.countText = countText;
		this.webContent = webContent;
	}

	@NonNull
	public GalleryDrawerLayout getRoot() {
		return rootView;
	}

	/**
	 * Inflates with no parent, so the root gets no container layout params and stays unattached.
	 */
	@NonNull
	public static RichContentNoteBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RichContentNoteBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// False lets parent supply layout params without adding the view; the addView below does
		// the attaching and needs a non-null parent whenever attachToParent is true.
		View root = inflater.inflate(R.layout.layout_rich_content_note, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static RichContentNoteBinding bind(@NonNull View rootView) {
		// On the first missing view, breaks out of the block with its id.
		int id;
		missingId: {
			id = R.id.filter_mark_layout;
			// findChildViewById is generic, so each assignment casts the found view to the
			// declared type; a view with the right id but a different class throws
			// ClassCastException instead of the missing-id error below.
			FilterMarkLayout filterMarkLayout = ViewBindings.findChildViewById(rootView, id);
			if (filterMarkLayout == null) {
				break missingId;
			}

			id = R.id.fl_slder_container;
			FrameLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
			if (sliderContainer == null) {
				break missingId;
			}

			id = R.id.constraint_frame;
			ConstraintLayout constraintFrame = ViewBindings.findChildViewById(rootView, id);
			if (constraintFrame == null) {
				break missingId;
			}

			id = R.id.image_filter;
			ImageFilterView imageFilter = ViewBindings.findChildViewById(rootView, id);
			if (imageFilter == null) {
				break missingId;
			}

			id = R.id.close_image;
			AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
			if (closeImage == null) {
				break missingId;
			}

			id = R.id.cover_image;
			ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
			if (coverImage == null) {
				break missingId;
			}

			id = R.id.toolbar_left_icon;
			AppCompatImageView toolbarLeftIcon = ViewBindings.findChildViewById(rootView, id);
			if (toolbarLeftIcon == null) {
				break missingId;
			}

			id = R.id.toolbar_right_icon;
			AppCompatImageView toolbarRightIcon = ViewBindings.findChildViewById(rootView, id);
			if (toolbarRightIcon == null) {
				break missingId;
			}

			// This id alone is read from another R class; a layout lacking it fails here like any
			// other.
			id = loveq.rc.baselib.R.id.line;
			View dividerLine = ViewBindings.findChildViewById(rootView, id);
			if (dividerLine == null) {
				break missingId;
			}

			id = R.id.bottom_bar;
			LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
			if (bottomBar == null) {
				break missingId;
			}

			id = R.id.ll_address_area;
			LinearLayout addressArea = ViewBindings.findChildViewById(rootView, id);
			if (addressArea == null) {
				break missingId;
			}

			id = R.id.middle_bar;
			LinearLayout middleBar = ViewBindings.findChildViewById(rootView, id);
			if (middleBar == null) {
				break missingId;
			}

			id = R.id.delete_icon;
			ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
			if (deleteIcon == null) {
				break missingId;
			}

			id = R.id.included_binding;
			View includedBinding = ViewBindings.findChildViewById(rootView, id);
			if (includedBinding == null) {
				break missingId;
			}
			// Runs only after the included view was found, so the nested bind always gets a
			// non-null view; its result is what the constructor stores.
			IncludedLayoutBinding binding_includedBinding = IncludedLayoutBinding.bind(includedBinding);

			id = R.id.rich_content_frame;
			FrameLayout richContentFrame = ViewBindings.findChildViewById(rootView, id);
			if (richContentFrame == null) {
				break missingId;
			}

			id = R.id.share_icon;
			ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
			if (shareIcon == null) {
				break missingId;
			}

			id = R.id.more_icon;
			ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
			if (moreIcon == null) {
				break missingId;
			}

			id = R.id.root_content_layout;
			LinearLayout rootContentLayout = ViewBindings.findChildViewById(rootView, id);
			if (rootContentLayout == null) {
				break missingId;
			}

			// No lookup is needed because the drawer is the root itself and cannot be missing; the
			// cast throws ClassCastException for any other root type.
			GalleryDrawerLayout drawerLayout = (GalleryDrawerLayout) rootView;

			id = R.id.gallery_list;
			GalleryRecyclerView galleryList = ViewBindings.findChildViewById(rootView, id);
			if (galleryList == null) {
				break missingId;
			}

			id = R.id.footer_layout;
			ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
			if (footerLayout == null) {
				break missingId;
			}

			id = R.id.title_text;
			FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.date_text;
			AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
			if (dateText == null) {
				break missingId;
			}

			id = R.id.time_text;
			AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
			if (timeText == null) {
				break missingId;
			}

			id = R.id.content_text;
			FontTextView contentText = ViewBindings.findChildViewById(rootView, id);
			if (contentText == null) {
				break missingId;
			}

			id = R.id.count_text;
			AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
			if (countText == null) {
				break missingId;
			}

			// Last check; reaching the return below means every earlier id was found.
			id = R.id.wb_content;
			WebView webContent = ViewBindings.findChildViewById(rootView, id);
			if (webContent == null) {
				break missingId;
			}

			// Arguments are positional and must line up with the constructor; the first argument
			// and drawerLayout are the same object.
			return new RichContentNoteBinding((GalleryDrawerLayout) rootView, filterMarkLayout, sliderContainer, constraintFrame, imageFilter, closeImage, coverImage, toolbarLeftIcon, toolbarRightIcon, dividerLine, bottomBar, addressArea, middleBar, deleteIcon, binding_includedBinding, richContentFrame, shareIcon, moreIcon, rootContentLayout, drawerLayout, galleryList, footerLayout, titleText, dateText, timeText, contentText, countText, webContent);
		}
		// Example: if title_text is absent, id still holds R.id.title_text when the break runs, so
		// the message ends with that resource's package:id/title_text name and the ids after it
		// are never searched.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
