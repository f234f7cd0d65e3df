/*
 * Stand-in for the Amap bus line search (a vendor server holding the transit network): the stand-in has no
 * network, so every search answers "no result" - success with no lines - through the listener, on the main
 * thread.
 */
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class BusLineSearch {
    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) throws AMapException {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        final OnBusLineSearchListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onBusLineSearched(new BusLineResult(query), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }
}
