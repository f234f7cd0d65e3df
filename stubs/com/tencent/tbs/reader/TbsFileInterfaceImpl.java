/*
 * Stand-in for the Tencent TBS document reader (a vendor engine fetched at run time): a reader that cannot open
 * any file. No extension is accepted, opening answers -1 and shows nothing, and the engine set-up reports -1.
 */
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TbsFileInterfaceImpl {
    public static final int NOT_AVAILABLE = -1;
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void setLicenseKey(String key) {
    }

    public static void initEngineAsync(Context context, final ITbsReaderCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBackAction(NOT_AVAILABLE, null, null);
            }
        });
    }

    public static boolean canOpenFileExt(String extension) {
        return false;
    }

    public int openFileReader(Context context, Bundle params, ITbsReaderCallback callback, ViewGroup container) {
        return NOT_AVAILABLE;
    }

    public void closeFileReader() {
    }
}
