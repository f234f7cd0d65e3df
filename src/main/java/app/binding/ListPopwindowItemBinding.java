/*
 * Wraps an inflated list row, a LinearLayout holding an icon ImageView and a FontTextView label,
 * as typed fields. inflate builds the view tree from the layout resource and hands its root to
 * bind, which finds both children and builds the instance; bind alone serves for views inflated
 * elsewhere.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import androidx.viewbinding.ViewBindings;

public final class ListPopwindowItemBinding {
	private final LinearLayout rootView;

	public final ImageView iconImage;

	public final FontTextView labelText;

	private ListPopwindowItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
			@NonNull FontTextView labelText) {
		this.rootView = rootView;
		this.iconImage = iconImage;
		this.labelText = labelText;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ListPopwindowItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false lets parent supply layout params without attaching; attaching happens just
		// below, so attachToParent true needs a non-null parent.
		View root = inflater.inflate(R.layout.list_popwindow_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ListPopwindowItemBinding bind(@NonNull View rootView) {
		// On the first missing view, breaks out of the block with its id.
		int id;
		missingId: {
			id = R.id.iv_icon;
			ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
			if (iconImage == null) {
				break missingId;
			}

			id = R.id.tv_label;
			FontTextView labelText = ViewBindings.findChildViewById(rootView, id);
			if (labelText == null) {
				break missingId;
			}

			// The root itself must be a LinearLayout, or this cast throws ClassCastException.
			return new ListPopwindowItemBinding((LinearLayout) rootView, iconImage, labelText);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
