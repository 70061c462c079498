/*
 * Stand-in for Chartboost's SDK, which no registry here serves: the delegate that
 * Chartboost tells of an interstitial on screen. Only the member CreativeWrapper overrides.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    /**
     * The only callback here; the SDK's delegate has others.
     */
    public void didDisplayInterstitial(String location) {
    }
}
