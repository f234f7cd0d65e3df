/*
 * Registers each fragment with the default EventBus once its activity is created and unregisters
 * it when its view is destroyed, unless a subclass sets eventBusEnabled to false first.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public class YjBaseFragment extends Fragment {

	protected boolean eventBusEnabled = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (eventBusEnabled) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (eventBusEnabled) {
			EventBus.getDefault().unregister(this);
		}
	}
}
