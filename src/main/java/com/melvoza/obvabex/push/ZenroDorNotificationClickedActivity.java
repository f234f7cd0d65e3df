/*
 * Acts as a pass-through activity for tapped notifications. onCreate shrinks its window, reads the
 * intent's "type" and "sid" extras, starts the matching screen and finishes at once. For the
 * routed types (1 and 2 with a positive sid, 6 and 7 with any sid), it first checks the app's
 * activity registry for MainV2Activity. If that activity is absent, destroyed or finishing, it
 * starts it, then starts the target screen. Any other combination relaunches the app's launcher
 * component.
 */
package com.melvoza.obvabex.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import parsing.ParseUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.module.account.activity.MyMessageActivity;
import com.melvoza.obvabex.module.mibetix.activity.BudgetActivity;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ZenroDorNotificationClickedActivity extends Activity {

	public static final class ConstructorHelper {
		private ConstructorHelper() {
		}

		public ConstructorHelper(DefaultConstructorMarker marker) {
			this();
		}
	}

	static {
		new ConstructorHelper(null);
	}

	@SuppressLint("LogNotTimber")
	private final void routeNotification() {
		Bundle extras = this.getIntent().getExtras();
		// The extra is turned into text before parsing, so a number stored as an int or as a
		// String reaches the parser the same way. A null parse result falls back to type 0, which
		// takes the launcher branch.
		Integer parsedType = ParseUtils.parseInteger(String.valueOf(extras == null ? null : extras.get("type")));
        int type = parsedType == null ? 0 : parsedType;
		Bundle extras1 = this.getIntent().getExtras();
		Long parsedSid = ParseUtils.parseLong(String.valueOf(extras1 == null ? null : extras1.get("sid")));
		long sid = parsedSid == null ? 0L : parsedSid;
		// Types 1 and 2 need a positive sid. Type 1 or 2 with sid 0 drops through to the launcher
		// branch, while types 6 and 7 never look at sid.
		if (type==1&&sid>0) {
			Activity activity = App.getInstance().getActivity(MainV2Activity.class);
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				MainV2Activity.startMainActivity(this);
			}
			NoteDisplayKt.openPushedNote(this, sid);
		}else if (type==2&&sid>0) {
					Activity activity = App.getInstance().getActivity(MainV2Activity.class);
					if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
						MainV2Activity.startMainActivity(this);
					}
					EditActivity.startWithServerId(this, sid);
		}
		else if (type==6) {
                Activity activity = App.getInstance().getActivity(MainV2Activity.class);
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    MainV2Activity.startMainActivity(this);
                }
                BudgetActivity.Companion.startBudget(this);
		}else if (type==7) {
			Activity activity = App.getInstance().getActivity(MainV2Activity.class);
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				MainV2Activity.startMainActivity(this);
			}
			MyMessageActivity.start(this);
		}
		else {
			// This is the fallback for unknown types. It copies only the component of the
			// package's launch intent, so if the package has no launch intent the component stays
			// null.
			Intent launchIntent = new Intent();
			Intent 	execIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			ComponentName component = execIntent == null ? null : execIntent.getComponent();
			launchIntent.setComponent(component);
			launchIntent.addFlags(603979776);
			launchIntent.setAction("android.intent.action.VIEW");
			launchIntent.addFlags(268435456);
			this.startActivity(launchIntent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		WindowManager.LayoutParams attriLayoutParams = window.getAttributes();
		// A 1×1 window keeps this routing-only activity from being seen before finish runs.
		attriLayoutParams.height = 1;
		attriLayoutParams.width = 1;
		attriLayoutParams.gravity = 8388659;
		window.setAttributes(attriLayoutParams);
		this.routeNotification();
		// Finishing right after routing keeps this activity from lingering once the target screen
		// is started.
		this.finish();
	}
}
