package com.melvoza.obvabex.module.share.v2;

import android.app.Activity;

import app.share.ShareActionListener;

/**
 * The share dialogs' ShareSDK result listener: the app's ShareActionListener (a Snackbar for
 * success, cancel or the error) under the name these dialogs use.
 */
public class ShareHelper extends ShareActionListener {
    public ShareHelper(Activity activity) {
        super(activity);
    }
}
