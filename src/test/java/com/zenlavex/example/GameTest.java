package com.zenlavex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A new game on the device it runs on: the Play Store's billing service, selling remove_ads, and network permissions. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Application application;
    protected InAppBillingService store;

    @Before
    public void setUpDevice() {
        // Static game state from the previous test is cleared first.
        GameNatives.reset();
        application = RuntimeEnvironment.getApplication();
        store = new InAppBillingService(application);
        store.sell("remove_ads", "$0.99");
        // Binding succeeds only if the wrapper's bind intent matches this action and package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    protected ActivityController<GameActivity> start() {
        // setup() takes the Activity through create, start and resume.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper until the ads SDK, answering on its own thread, has reported a banner. */
    protected static void awaitBannerAnswer() throws InterruptedException {
        // Waits at most 300 × 100 ms = 30 s and returns silently on timeout, leaving the
        // assertions to fail.
        for (int i = 0; i < 300 && GameNatives.bannersLoaded + GameNatives.bannersFailed == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
