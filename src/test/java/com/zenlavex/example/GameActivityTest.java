/*
 * Robolectric tests of what starting the game leaves in place: the wrapper's banner views in the
 * content frame, a banner size set by screen width or the smart-banner flag, the store price, ad
 * loads begun, app details from the manifest, and billing unbound on destroy.
 */
package com.zenlavex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.zenlavex.wrapper.CreativeWrapper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class GameActivityTest extends GameTest {
    @Test
    public void startAddsBannerViewsGetsPriceLoadsAdsAndUnbindsOnDestroy() throws Exception {
        ActivityController<GameActivity> game = start();

        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The wrapper adds backdrop, ad view and cross-promotion button in that order, so each
        // later one draws over the earlier ones.
        assertSame(CreativeWrapper.bannerBackdrop, content.getChildAt(0));
        assertSame(CreativeWrapper.adView, content.getChildAt(1));
        assertSame(CreativeWrapper.btnCrossPromotion, content.getChildAt(2));
        assertEquals(View.INVISIBLE, CreativeWrapper.bannerBackdrop.getVisibility());
        assertEquals(View.INVISIBLE, CreativeWrapper.btnCrossPromotion.getVisibility());
        // Default test qualifiers give a phone-sized screen, so the plain BANNER size is used.
        assertFalse(CreativeWrapper.isTablet());
        assertEquals(AdSize.BANNER, CreativeWrapper.adView.getAdSize());
        // Comes from the remove_ads listing that GameTest gives the store, passed on through
        // updatePrice.
        assertEquals("$0.99", GameNatives.price);

        assertTrue(CreativeWrapper.adView.isLoading());
        assertTrue(CreativeWrapper.interstitial.isLoading());

        game.pause().resume().pause().stop().destroy();
        boolean billingUnbound = false;
        // One connection unbound after destroy must be a class nested in CreativeWrapper, which
        // shows the wrapper released its billing binding.
        for (ServiceConnection connection : shadowOf(application).getUnboundServiceConnections())
            billingUnbound |= connection.getClass().getEnclosingClass() == CreativeWrapper.class;
        assertTrue(billingUnbound);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGetsLeaderboard() {
        start();
        assertTrue(CreativeWrapper.isTablet());
        assertEquals(AdSize.LEADERBOARD, CreativeWrapper.adView.getAdSize());
    }

    @Test
    public void smartBannerWinsOverScreenSize() {
        CreativeWrapper.smartBanner = true;
        GameNatives.removeAds = true; // no load, which would turn the smart size into the screen's
        try {
            start();
            assertEquals(AdSize.SMART_BANNER, CreativeWrapper.adView.getAdSize());
        } finally {
            // Static, so it is restored even when an assertion fails, keeping it out of other
            // tests.
            CreativeWrapper.smartBanner = false;
        }
    }

    @Test
    public void appInfoComesFromTheManifest() {
        start();
        assertEquals("com.zenlavex.wrapper", CreativeWrapper.getPackageName());
        assertEquals("Creative Wrapper", CreativeWrapper.getApplicationName());
        assertEquals("1.0", CreativeWrapper.getApplicationVersion());
    }
}
