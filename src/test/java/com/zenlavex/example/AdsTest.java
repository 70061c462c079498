/*
 * Robolectric tests of CreativeWrapper's ads and its remove-ads purchase, run on the game Activity
 * that GameTest starts against a store selling remove_ads. Each test presets any game-side answer
 * in GameNatives before start(), calls the wrapper's static methods, then idles the main looper so
 * posted work has run before it reads the wrapper's static views and flags. Whether purchase and
 * restore remove ads depends on ownership granted through store.own.
 */
package com.zenlavex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlavex.wrapper.CreativeWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends GameTest {
    /**
     * These are static wrapper fields, so they outlast a test; each test begins with no banner
     * loaded, no interstitial shown, the close-ads counter at zero and the backdrop in use.
     */
    @Before
    public void resetWrapper() {
        CreativeWrapper.bannerLoaded = false;
        CreativeWrapper.interstitialShown = false;
        CreativeWrapper.closeAdsCounter = 0;
        CreativeWrapper.usingBannerBackdrop = true;
    }

    /**
     * The ad view, its backdrop and the cross-promotion button must all share the given
     * visibility, since the wrapper shows and hides them together.
     */
    private void assertBannerViews(int visibility) {
        ShadowLooper.idleMainLooper();
        assertEquals(visibility, CreativeWrapper.adView.getVisibility());
        assertEquals(visibility, CreativeWrapper.bannerBackdrop.getVisibility());
        assertEquals(visibility, CreativeWrapper.btnCrossPromotion.getVisibility());
    }

    /**
     * Each banner view must sit in a FrameLayout whose gravity is the edge combined with
     * CENTER_HORIZONTAL, so moving to TOP or BOTTOM keeps it centered across the screen.
     */
    private void assertBannerGravity(int edge) {
        ShadowLooper.idleMainLooper();
        for (View view : new View[] {CreativeWrapper.adView, CreativeWrapper.bannerBackdrop, CreativeWrapper.btnCrossPromotion})
            assertEquals(edge | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    }

    @Test
    public void bannerLoadAnswersReachTheGame() throws Exception {
        start();
        // Blocks until the SDK's first answer, which this test expects to be a single failure
        // reported to the game.
        awaitBannerAnswer();
        assertEquals(1, GameNatives.bannersFailed);
        assertFalse(CreativeWrapper.isBannerLoaded());

        // Firing the load callback by hand must both mark the banner loaded and tell the game
        // once.
        CreativeWrapper.adView.getAdListener().onAdLoaded();
        assertTrue(CreativeWrapper.isBannerLoaded());
        assertEquals(1, GameNatives.bannersLoaded);
    }

    @Test
    public void noAdsAreAskedForOnceTheGameSaysTheyAreRemoved() {
        // Set before start() so the wrapper already sees ads as removed during setup; neither
        // reload may then begin a request.
        GameNatives.removeAds = true;
        start();
        CreativeWrapper.reloadBanner();
        CreativeWrapper.reloadInterstitial();
        ShadowLooper.idleMainLooper();
        assertFalse(CreativeWrapper.adView.isLoading());
        assertFalse(CreativeWrapper.interstitial.isLoading());
    }

    @Test
    public void showAndHideBanner() {
        start();
        CreativeWrapper.showBanner();
        assertBannerViews(View.VISIBLE);
        CreativeWrapper.hideBanner();
        assertBannerViews(View.INVISIBLE);

        // With the backdrop turned off, showing the banner reveals only the ad view.
        CreativeWrapper.usingBannerBackdrop = false;
        CreativeWrapper.showBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, CreativeWrapper.adView.getVisibility());
        assertEquals(View.INVISIBLE, CreativeWrapper.bannerBackdrop.getVisibility());

        CreativeWrapper.hideBanner();
        // Once the game reports ads removed, showBanner leaves all three views hidden.
        GameNatives.removeAds = true;
        CreativeWrapper.showBanner();
        assertBannerViews(View.INVISIBLE);
    }

    @Test
    public void bannerMovesToEitherEdge() {
        start();
        CreativeWrapper.changeBannerToBottom();
        assertBannerGravity(Gravity.BOTTOM);
        CreativeWrapper.changeBannerToTop();
        assertBannerGravity(Gravity.TOP);
    }

    @Test
    public void interstitialShowsAndTakesBackUntilClosed() {
        GameActivity activity = start().get();
        CreativeWrapper.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertTrue(CreativeWrapper.interstitialShown);

        // While the interstitial is up, the wrapper takes the first back press and the Activity
        // keeps running; the second press reaches the default handler and finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noInterstitialOnceAdsAreRemoved() {
        GameNatives.removeAds = true;
        start();
        CreativeWrapper.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertFalse(CreativeWrapper.interstitialShown);
    }

    @Test
    public void closeAdsShowsOnFirstCallThenEveryThird() {
        start();
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // Cleared before each call so each slot records only whether that call showed an
            // interstitial.
            CreativeWrapper.interstitialShown = false;
            CreativeWrapper.showCloseAds();
            ShadowLooper.idleMainLooper();
            shown[i] = CreativeWrapper.interstitialShown;
        }
        // With the counter starting at zero, calls one to four must give shown, skipped, skipped,
        // shown.
        assertTrue(shown[0] && !shown[1] && !shown[2] && shown[3]);
    }

    @Test
    public void removeAllAdsHidesTheBanner() {
        start();
        CreativeWrapper.showBanner();
        // Removing ads must hide a banner already on screen and set the wrapper's own removeAds
        // flag.
        CreativeWrapper.removeAllAds();
        assertBannerViews(View.INVISIBLE);
        assertTrue(CreativeWrapper.removeAds);
    }

    @Test
    public void purchaseStartsTheBuyScreenOnlyWhenNotOwned() {
        GameActivity activity = start().get();
        // While remove_ads is not owned, this starts the store's buy screen for a result under
        // request code 1001, carrying the sku and a 36-character developer payload.
        CreativeWrapper.purchaseRemoveAds();
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, buy.requestCode);
        assertEquals("remove_ads", buy.intent.getStringExtra("sku"));
        assertEquals(36, buy.intent.getStringExtra("developerPayload").length());

        // Once the store reports remove_ads owned, a second call starts no buy screen.
        store.own("remove_ads");
        CreativeWrapper.purchaseRemoveAds();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void storeResultRemovesAdsOnlyWhenOwned() {
        GameActivity activity = start().get();
        CreativeWrapper.purchaseRemoveAds();
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result goes through GameActivity.onActivityResult to the restore path; with
        // remove_ads not owned it neither tells the game nor shows a toast.
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, null);
        assertFalse(GameNatives.removeAds);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The same OK result, once remove_ads is owned, reaches the game's removeAdsSuccess.
        store.own("remove_ads");
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, null);
        assertTrue(GameNatives.removeAds);
    }

    @Test
    public void restoreRemovesOwnedAds() {
        start();
        store.own("remove_ads");
        // Shown first so the test can see restore hide it.
        CreativeWrapper.showBanner();
        CreativeWrapper.restoreRemoveAds();
        assertBannerViews(View.INVISIBLE);
        assertEquals("Restore Remove Ads Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(GameNatives.removeAds);
    }
}
