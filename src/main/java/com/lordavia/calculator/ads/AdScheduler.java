/*
 * Sets up a main-thread Handler, an empty pending queue and an application context at
 * construction; setup and requestAd have empty bodies, so a request does nothing.
 */
package com.lordavia.calculator.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

/**
 * Ad Loading scheduler
 */
public class AdScheduler {
    private boolean loading = false;
    private Vector<Object> pending;
    private Context context;
    private Handler handler;

    public AdScheduler(Context appContext) {
        this.handler = new Handler(Looper.getMainLooper());
        this.pending = new Vector<>();
        this.context = appContext.getApplicationContext();
        setup();
    }

    private void setup() {
    }


    public void requestAd(boolean requestNow) {
    }

}
