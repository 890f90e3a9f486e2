/*
 * Process-wide singleton that counts user actions and asks its AdScheduler for an interstitial
 * every time the count reaches the configured frequency. It holds the application context so it
 * never keeps an Activity alive, and its tracking methods have empty bodies.
 */
package com.lordavia.calculator.ads;

import android.content.Context;

import com.lordavia.calculator.config.ConfigManager;

import java.util.HashMap;

/**
 * 广告管理类
 */
public class AdManager {

    private static AdManager instance;
    private final HashMap<String, Object> cache = new HashMap<>();
    private int adCounter = 0;
    private AdScheduler scheduler;
    private Context appContext;


    private AdManager(Context context) {
        this.appContext = context.getApplicationContext();
        scheduler = new AdScheduler(appContext);
    }

    /**
     * 获取广告管理实例
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 广告管理得分支总入口
     * 此方法用于统计用户操作计数
     */
    public void recordAction() {
        int frequency = ConfigManager.getInstance(appContext).getConfig().getShowInterstitialFrequency();
        if (frequency > 0) {
            // Example with frequency 3: calls 1 to 3 raise the counter from 0 to 3. Call 4 sees 3
            // % 3 == 0, resets it to 0, requests an ad and increments it to 1. Ads then come on
            // calls 7, 10 and so on. A frequency of 0 or less freezes the counter and shows
            // nothing.
            if (adCounter == 0 || adCounter % frequency != 0) {
                // do nothing
            } else {
                adCounter = 0;
                // show ad
                scheduler.requestAd(true);
            }
            adCounter++;
        }
    }

    /**
     * 统计事件
     */
    public void trackEvent(String event) {
    }

    /**
     * 统计页面
     */
    public void trackScreen(String screen) {
    }

    public void trackLabel(String receipt) {
    }
}
