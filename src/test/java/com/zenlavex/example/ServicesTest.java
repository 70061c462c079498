/*
 * Robolectric tests of the wrapper's non-ad services: music volume, analytics screen views,
 * copying and sharing the game's screenshot, store and web links, and the support mail. A fresh
 * game is started before each test and its ShadowActivity kept, so started intents can be read
 * back in order; afterwards the screenshot is deleted and the static tracker id and
 * cross-promotion package are cleared so no test inherits them.
 */
package com.zenlavex.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zenlavex.wrapper.CreativeWrapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends GameTest {
    /**
     * Written as the game's screenshot and compared byte for byte with each copy, so only equality
     * matters, not a valid image.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private final File screenshot = new File("data/data/com.zenlavex.wrapper/imageforphotolib.png");
    /**
     * The wrapper's copies are looked for in this folder on external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "CreativeWrapper");
    private ShadowActivity game;

    @Before
    public void startGame() {
        game = shadowOf(start().get());
    }

    @After
    public void removeScreenshot() {
        screenshot.delete();
        CreativeWrapper.trackerID = "";
        CreativeWrapper.crossPromotionPackage = "";
    }

    private void takeScreenshot() throws Exception {
        // The parent folder may not exist yet, and Files.write does not create it.
        screenshot.getParentFile().mkdirs();
        Files.write(screenshot.toPath(), PNG);
    }

    private void assertOpened(String action, String address) {
        // getNextStartedActivity removes the intent it returns, so consecutive checks see
        // consecutive starts.
        Intent intent = game.getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    /**
     * Polls the GAv4 log tag up to 100 times, 100 ms apart, idling the main looper each round;
     * true as soon as one line contains every part, false if none does in time.
     */
    private static boolean analyticsLogged(String... parts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                boolean all = true;
                for (String part : parts)
                    all &= item.msg.contains(part);
                if (all)
                    return true;
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return false;
    }

    @Test
    public void volumeIsAShareOfTheMusicStreamsMaximum() {
        int max = CreativeWrapper.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The stream index is whole, so with a maximum of 15, half gives 7 and getVolume reads
        // back 7/15, not 0.5.
        CreativeWrapper.setVolume(0.5f);
        assertEquals(max / 2, CreativeWrapper.audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((float) (max / 2) / max, CreativeWrapper.getVolume(), 0f);
        CreativeWrapper.setVolume(0f);
        assertEquals(0f, CreativeWrapper.getVolume(), 0f);
    }

    @Test
    public void logEventSendsAScreenViewOnlyWithATrackingId() throws Exception {
        // Makes the GAv4 tag loggable at verbose level, which the messages checked here need.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        CreativeWrapper.logEvent("Menu");
        assertTrue(analyticsLogged("Missing tracking id"));

        CreativeWrapper.trackerID = "UA-12345-1";
        // Started again after the id is set, so the wrapper sets up its tracker with it.
        start();
        CreativeWrapper.logEvent("Menu");
        assertTrue(analyticsLogged("Hit delivery requested", "cd=Menu", "t=screenview", "tid=UA-12345-1"));
    }

    @Test
    public void copyScreenShotCopiesTheGamesScreenshot() throws Exception {
        CreativeWrapper.copyScreenShot();
        // Nothing is copied without a screenshot, yet the folder exists afterwards, since list()
        // gives null for a missing folder.
        assertEquals(0, folder.list().length);

        takeScreenshot();
        CreativeWrapper.copyScreenShot();
        File[] copies = folder.listFiles();
        assertEquals(1, copies.length);
        // The copy's name is twelve digits, a plus or minus sign and four digits, and its bytes
        // match the screenshot.
        assertTrue(copies[0].getName().matches("\\d{12}[+-]\\d{4}\\.png"));
        assertArrayEquals(PNG, Files.readAllBytes(copies[0].toPath()));
    }

    @Test
    public void shareIntentSendsTheScreenshotToInstagramOrItsStorePage() throws Exception {
        CreativeWrapper.shareIntent();
        assertNull(game.getNextStartedActivity());

        takeScreenshot();
        CreativeWrapper.shareIntent();
        // With a screenshot but no Instagram installed, Instagram's store page opens instead.
        assertOpened(Intent.ACTION_VIEW, "market://details?id=com.instagram.android");

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity makes the package manager report Instagram as installed.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        CreativeWrapper.shareIntent();
        Intent share = game.getNextStartedActivity();
        // Once installed, the share goes straight to Instagram with a copy of the screenshot named
        // after the app in the wrapper's folder.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("image/*", share.getType());
        File copy = new File(folder, "Creative Wrapper.png");
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(PNG, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void storeLinksOpenMarketPages() {
        CreativeWrapper.showRate();
        assertOpened(Intent.ACTION_VIEW, "market://details?id=com.zenlavex.wrapper");
        CreativeWrapper.openOtherApps("com.example.other");
        assertOpened(Intent.ACTION_VIEW, "market://details?id=com.example.other");
        // Set after start, so the button must read the package when clicked rather than at setup.
        CreativeWrapper.crossPromotionPackage = "com.example.promoted";
        CreativeWrapper.btnCrossPromotion.performClick();
        assertOpened(Intent.ACTION_VIEW, "market://details?id=com.example.promoted");
        CreativeWrapper.showMore();
        assertOpened(Intent.ACTION_VIEW, "market://search?q=pub:Sample+Publisher");
    }

    @Test
    public void storeLinksWithoutAMarketAppAskToCheckTheConnection() {
        // startActivity now throws ActivityNotFoundException when nothing handles the intent, and
        // the wrapper answers with a connection toast.
        shadowOf(application).checkActivities(true);
        CreativeWrapper.showRate();
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees the toast from openOtherApps, not the one left by
        // showRate.
        ShadowToast.reset();
        CreativeWrapper.openOtherApps("com.example.other");
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLinksOpenTheirAddresses() {
        CreativeWrapper.showUrl("https://example.com/page");
        assertOpened(Intent.ACTION_VIEW, "https://example.com/page");
        CreativeWrapper.showFacebook();
        assertOpened(Intent.ACTION_VIEW, "https://www.facebook.com/groups/000000000000000/");
        CreativeWrapper.showTwitter();
        assertOpened(Intent.ACTION_VIEW, "https://twitter.com/samplepublisher");
    }

    @Test
    public void showMailOpensAChooserForAMailToThePublisher() {
        CreativeWrapper.showMail();
        Intent chooser = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[] {"support@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins the app name and version from the manifest.
        assertEquals("Creative Wrapper - 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareFBOpensFacebooksSharerForTheStorePage() {
        CreativeWrapper.shareFB();
        // The whole store page address is percent-encoded as the sharer's u parameter.
        assertOpened(Intent.ACTION_VIEW, "https://www.facebook.com/sharer/sharer.php?u="
                + "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.zenlavex.wrapper");
    }
}
