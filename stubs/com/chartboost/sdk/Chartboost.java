/*
 * Stand-in for Chartboost's ad service, which no registry here serves: only the members
 * CreativeWrapper calls. Once started, an interstitial can be cached for a location;
 * showing a cached one puts it on screen and tells the delegate, and back closes it.
 * Nothing shows that was not cached, and no ad is fetched from anywhere.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static boolean started;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<String>();
    private static String onScreen;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = true;
        cached.clear();
        onScreen = null;
    }

    public static void setImpressionsUseActivities(boolean impressionsUseActivities) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /**
     * Caches at once with no fetch; Chartboost itself loads the ad over the network first.
     */
    public static void cacheInterstitial(String location) {
        if (started)
            cached.add(location);
    }

    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            onScreen = location;
            if (delegate != null)
                delegate.didDisplayInterstitial(location);
        }
    }

    public static boolean onBackPressed() {
        if (onScreen == null)
            return false;
        onScreen = null;
        return true;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
