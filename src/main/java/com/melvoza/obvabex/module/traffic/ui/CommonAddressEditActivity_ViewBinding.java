/*
 * Binds the edit screen's views: each one is looked up in the source view and stored in the
 * activity's field. Clicks on the name, delete and star views go to the activity's onClick through
 * debounced listeners. unbind clears the fields and listeners and rejects a second call.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class CommonAddressEditActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private CommonAddressEditActivity target;

	/**
	 * The three clickable views are kept so unbind can detach their listeners.
	 */
	private View addressNameView;
	private View showHomeView;
	private View addressDelView;

	public CommonAddressEditActivity_ViewBinding(final CommonAddressEditActivity target,
											 View source) {
		this.target = target;

		View view;
		// Throws if the id is missing; the message names the field and handler to aid diagnosis.
		view = Utils.findRequiredView(source, R.id.eidt_addressName, "field 'text_addressName' and method 'onClick'");
		target.text_addressName = Utils.castView(view, R.id.eidt_addressName, "field 'text_addressName'", TextView.class);
		addressNameView = view;
		// The debouncing listener drops a click that arrives before the previous one was handled,
		// so a double tap does not save or delete twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The checkboxes are only read, so they get no listener.
		target.checkbox_bus = Utils.findRequiredViewAsType(source, R.id.checkbox_bus, "field 'checkbox_bus'", CheckBox.class);
		target.checkbox_drive = Utils.findRequiredViewAsType(source, R.id.checkbox_drive, "field 'checkbox_drive'", CheckBox.class);
		target.checkbox_walk = Utils.findRequiredViewAsType(source, R.id.checkbox_walk, "field 'checkbox_walk'", CheckBox.class);
		target.checkbox_ride = Utils.findRequiredViewAsType(source, R.id.checkbox_ride, "field 'checkbox_ride'", CheckBox.class);
		view = Utils.findRequiredView(source, R.id.address_del, "field 'address_del' and method 'onClick'");
		target.address_del = Utils.castView(view, R.id.address_del, "field 'address_del'", ImageView.class);
		addressDelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ctv_is_show_home, "field 'ctv_is_show_home' and method 'onClick'");
		target.ctv_is_show_home = Utils.castView(view, R.id.ctv_is_show_home, "field 'ctv_is_show_home'", CheckedTextView.class);
		showHomeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		CommonAddressEditActivity target = this.target;
		// A second unbind fails here instead of clearing already-null fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.text_addressName = null;
		target.checkbox_bus = null;
		target.checkbox_drive = null;
		target.checkbox_walk = null;
		target.checkbox_ride = null;
		target.address_del = null;
		target.ctv_is_show_home = null;
		// Listeners are removed because each anonymous listener captures the activity through
		// target.
		addressDelView.setOnClickListener(null);
		addressDelView = null;
		showHomeView.setOnClickListener(null);
		showHomeView = null;

		addressNameView.setOnClickListener(null);
		addressNameView = null;
	}
}
