/*
 * Base for personal-record editors: the host supplies an Action0 callback, collectMessage gathers
 * form input or throws, and save persists the result.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import rx.functions.Action0;

public abstract class YjBasePersonalFragment extends YjBaseFragment {

	protected Action0 callback;

	public void setCallback(Action0 callback) {
		this.callback = callback;
	}
	
	public abstract void save();

	public abstract PersonalMessage collectMessage() throws Exception;

}
