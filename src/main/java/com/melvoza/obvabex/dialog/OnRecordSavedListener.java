/*
 * Callback that receives a saved recording file, its duration and a text string.
 */
package com.melvoza.obvabex.dialog;

import java.io.File;

public interface OnRecordSavedListener {
	void onRecordSaved(File file, int duration, String text);
}
