/*
 * Static helpers that build and show an Android Toast, optionally placed with gravity and x/y
 * offsets; each method checks the shared enabled flag first.
 */
package com.melvoza.obvabex.utils.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示帮助类
 */

@Deprecated
public class ToastHelper {

	/**
	 * Read on every call, so setting it to false makes all three methods return without showing
	 * anything.
	 */
	public static boolean enabled = true;


	public static void showWithGravity(Context context, CharSequence text, int duration, int gravity, int x, int y){
		if(enabled){
			Toast toast = Toast.makeText(context, text, duration);
			toast.setGravity(gravity, x, y);
			toast.show();
		}
	}

	public static void show(Context context, CharSequence text, int duration){
		if(enabled){
			Toast.makeText(context, text, duration).show();
		}
	}


	public static void showShort(Context context, CharSequence text){
		if(enabled)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
