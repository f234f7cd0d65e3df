/*
 * Binds the notification settings dialog layout, a FrameLayout root holding icon ImageViews and
 * three LinearLayout rows, exposing them as typed fields. The one-argument inflate forwards to the
 * three-argument form with no parent, which inflates the layout and passes its root to bind. bind
 * checks each child id in a fixed order and throws on the first one absent.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import androidx.viewbinding.ViewBindings;

public final class NotificationSettingDialogBinding {
	private final FrameLayout rootView;

	public final ImageView voiceIcon;

	public final LinearLayout helpRow;

	public final LinearLayout voiceRow;

	public final LinearLayout wechatRow;

	private NotificationSettingDialogBinding(@NonNull FrameLayout rootView,
			@NonNull ImageView wechatIcon, @NonNull ImageView voiceIcon,
			@NonNull LinearLayout helpRow, @NonNull LinearLayout voiceRow,
			@NonNull LinearLayout wechatRow) {
		this.rootView = rootView;
		this.voiceIcon = voiceIcon;
		this.helpRow = helpRow;
		this.voiceRow = voiceRow;
		this.wechatRow = wechatRow;
	}

	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static NotificationSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
		// With a null parent the root receives no layout params from a container and is left
		// unattached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NotificationSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// False defers attaching to the explicit addView below, which needs a non-null parent
		// whenever attachToParent is true.
		View root = inflater.inflate(R.layout.notification_setting_dialog, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static NotificationSettingDialogBinding bind(@NonNull View rootView) {
		// On the first missing view, breaks out of the block with its id.
		int id;
		missingId: {
			// Lookup order decides which id the error names: if mAlarm_voice and mRlHelp are both
			// absent, the break at mAlarm_voice leaves id set to it, so only that name is
			// reported.
			id = R.id.mAlarm_link_to_wechat;
			ImageView wechatIcon = ViewBindings.findChildViewById(rootView, id);
			if (wechatIcon == null) {
				break missingId;
			}

			id = R.id.mAlarm_voice;
			ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
			if (voiceIcon == null) {
				break missingId;
			}

			id = R.id.mRlHelp;
			LinearLayout helpRow = ViewBindings.findChildViewById(rootView, id);
			if (helpRow == null) {
				break missingId;
			}

			id = R.id.mRlVoice;
			LinearLayout voiceRow = ViewBindings.findChildViewById(rootView, id);
			if (voiceRow == null) {
				break missingId;
			}

			id = R.id.mRlWechat;
			LinearLayout wechatRow = ViewBindings.findChildViewById(rootView, id);
			if (wechatRow == null) {
				break missingId;
			}

			return new NotificationSettingDialogBinding((FrameLayout) rootView, wechatIcon,
					voiceIcon, helpRow, voiceRow, wechatRow);
		}
		// getResourceName gives the full package:id/name form of the id that failed.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
