/*
 * Replaces the wrapper's static native methods through Robolectric, recording each call in public
 * static fields that tests read or preset: isRemoveAds reports removeAds, so setting it before
 * start makes the wrapper see ads removed, and removeAdsSuccess turns it on.
 */
package com.zenlavex.example;

import com.zenlavex.wrapper.CreativeWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's C++ side of CreativeWrapper's native methods, keeping what the game keeps. */
@Implements(CreativeWrapper.class)
public class GameNatives {
    public static boolean removeAds;
    public static String price;
    public static int bannersLoaded;
    public static int bannersFailed;

    @Implementation
    protected static void updatePrice(boolean removeAds, String price) {
        GameNatives.price = price;
    }

    @Implementation
    protected static boolean isRemoveAds() {
        return removeAds;
    }

    @Implementation
    protected static void onBannerAdsLoaded() {
        bannersLoaded++;
    }

    @Implementation
    protected static void onBannerAdsFailedToLoad() {
        bannersFailed++;
    }

    @Implementation
    protected static void removeAdsSuccess() {
        removeAds = true;
    }

    public static void reset() {
        removeAds = false;
        price = null;
        bannersLoaded = 0;
        bannersFailed = 0;
    }
}
