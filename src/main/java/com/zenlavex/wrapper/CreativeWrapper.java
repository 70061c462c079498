/*
 * Connects a native game layer to Android services through static state. init binds the in-app
 * billing service and sets up analytics. It then stacks a translucent backdrop, an AdMob banner
 * and a cross-promotion image button onto the activity's content, each placed at bannerPosition.
 * Later calls toggle those views, load ads, show Chartboost interstitials, open store, mail and
 * share intents, and run the remove_ads purchase flow, with results passed back through the native
 * methods. init must run first because nearly every method reads activity, and the billing methods
 * need mService, which is set only after the service connection completes.
 */
package com.zenlavex.wrapper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one activity is served at a time. Calling init again replaces
 * activity and adds a second set of views to the new content.
 */
public class CreativeWrapper {
    /**
     * Records the last banner request: showBanner sets it to false and hideBanner sets it to true.
     */
    public static boolean hideBanner = false;
    /**
     * Set by BannerAdListener from each load result and forced to true by removeAllAds.
     * isBannerLoaded returns it.
     */
    public static boolean bannerLoaded = false;
    /**
     * Set to true when Chartboost displays an interstitial, when the AdMob interstitial closes, or
     * by removeAllAds. This class never sets it back to false.
     */
    public static boolean interstitialShown = false;
    /**
     * Derived in init from the screen_type string resource: any value other than "phone" counts as
     * a tablet. A tablet gets the leaderboard banner size and drawableBanner90.
     */
    public static boolean tablet = false;
    /**
     * loadAds sets this to true and removeAllAds sets it to false.
     */
    public static boolean enableOfflineAds = false;
    /**
     * Starts true, loadAds sets it to false and removeAllAds sets it back to true. The ad gating
     * in this class asks the native isRemoveAds() instead.
     */
    public static boolean removeAds = true;
    /**
     * When true, the smart banner size wins over the tablet and phone sizes chosen in init.
     */
    public static boolean smartBanner = false;
    /**
     * Read only by showBanner, to decide whether the backdrop appears behind the banner.
     */
    public static boolean usingBannerBackdrop = true;
    /**
     * Resource IDs for the cross-promotion button background, read once in init, so they must be
     * assigned before init runs.
     */
    public static int drawableBanner50;
    public static int drawableBanner90;
    public static int drawableInterstitial;
    public static Tracker tracker;
    public static AdView adView;
    public static ImageButton bannerBackdrop;
    public static ImageButton btnCrossPromotion;
    public static InterstitialAd interstitial;
    /**
     * Obtained in init, so setVolume and getVolume work only after init.
     */
    public static AudioManager audio;
    public static Activity activity;
    
    // In-App Billing Code
    static IInAppBillingService mService;
    /**
     * Request code passed to startIntentSenderForResult in purchaseRemoveAds. The purchase result
     * comes back to the activity's onActivityResult with this code.
     */
    public static int IAP_REQUEST_CODE = 1001;
    /**
     * Counts calls to showCloseAds so that only one call in three shows an interstitial.
     */
    public static int closeAdsCounter = 0;
    /**
     * Produces the developer payload string sent with each buy request.
     */
    static RandomString randomString = new RandomString(36);

    /**
     * Receives the asynchronous result of the bindService call in init. Billing calls made before
     * onServiceConnected, or after a disconnect, find mService null.
     */
    static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference also makes onDestroy skip unbindService.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                        IBinder service) {
            // Wraps the raw binder in the billing AIDL proxy so the service's methods can be
            // called directly.
            mService = IInAppBillingService.Stub.asInterface(service);
            
            // Queries the price as soon as the connection is up, so the native side gets it
            // without having to ask.
            requestRemoveAdsPrice();            
        }
    };
    
    //Publisher settings
    public static String mailTarget = "support@publisher.example";
    /**
     * Used in showMore as the store's "pub:" search term. The plus sign stands for a space in the
     * query string.
     */
    public static String publisherName = "Sample+Publisher";
    /**
     * The tracker ID and ad, Chartboost and cross-promotion identifiers below are all read inside
     * init, so they must be set before init is called.
     */
    public static String trackerID = "";
    public static String admobBannerID = "";
    public static String admobInterstitialId = "";
    public static String chartboostAppId = "";
    public static String chartboostAppSignature = "";
    /**
     * Package whose store page opens when the cross-promotion button is tapped.
     */
    public static String crossPromotionPackage = "";
    /**
     * Vertical gravity for all three banner views at init. changeBannerToTop and
     * changeBannerToBottom replace it later with fixed gravities.
     */
    public static int bannerPosition = Gravity.TOP;
    //Publisher settings

    public static void init(Activity act) {
        // Stored first because helpers called later in this method, and every UI post, go through
        // activity.
        activity = act;
        
        // The bind action is restricted to the Play Store package, so only its billing service can
        // answer. BIND_AUTO_CREATE creates the service for as long as the binding exists.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        act.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Keeps the screen from dimming or locking while this window is shown.
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        tracker = analytics.newTracker(trackerID);
        // Lets analytics hits carry the advertising ID.
        tracker.enableAdvertisingIdCollection(true);

        String screenType = act.getResources().getString(R.string.screen_type);
        // For example, a resource value of "tablet" or "large" gives tablet = true, and only
        // "phone" gives false.
        tablet = !screenType.equals("phone");

        // TODO: customize your banner location, modify banner drawables and ad unit IDs
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, bannerPosition|Gravity.CENTER_HORIZONTAL);
        // The backdrop spans the full width at wrap-content height and starts invisible until
        // showBanner reveals it. It is added before the banner, so the banner and button are drawn
        // over it.
        bannerBackdrop = new ImageButton(activity);

        // Alpha 100 of 255 gives black at about 39 percent opacity.
        bannerBackdrop.setBackgroundColor(Color.argb(100, 0, 0, 0));
        bannerBackdrop.setLayoutParams(lp);
        bannerBackdrop.setVisibility(View.INVISIBLE);
        activity.addContentView(bannerBackdrop, lp);

        // Any failure while creating or adding the banner is only logged. The backdrop,
        // interstitial and cross-promotion setup below still run.
        try {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, bannerPosition|Gravity.CENTER_HORIZONTAL);
            adView = new AdView(activity);
            adView.setAdUnitId(admobBannerID);

            // For example, on a tablet with smartBanner false the leaderboard size is used, and on
            // a phone the standard banner size is used.
            if (smartBanner)
                adView.setAdSize(AdSize.SMART_BANNER);
            else if (isTablet())
                adView.setAdSize(AdSize.LEADERBOARD);
            else
                adView.setAdSize(AdSize.BANNER);

            adView.setBackgroundColor(Color.TRANSPARENT);
            // The listener updates bannerLoaded and forwards each load result to the native side.
            adView.setAdListener(new BannerAdListener());
            act.addContentView(adView, lp);
        } catch (Exception ex) {
            Log.d("", "error: " + ex);
        }

        // This AdMob interstitial is loaded by loadAds and reloadInterstitial. Its close event
        // sets interstitialShown.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(admobInterstitialId);
        interstitial.setAdListener(new InterstitialAdListener());

        Chartboost.startWithAppId(activity, chartboostAppId, chartboostAppSignature);
        Chartboost.setImpressionsUseActivities(true);
        // The delegate marks interstitialShown whenever Chartboost displays an interstitial, which
        // is what showInterstitial triggers.
        Chartboost.setDelegate(new ChartboostDelegate() {
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);
                interstitialShown = true;
            }
        });

        // Forwards the creation event to Chartboost. The remaining lifecycle events are forwarded
        // by the delegate methods below.
        Chartboost.onCreate(act);

        // The button sizes itself to its drawable: the 90 variant on tablets and the 50 variant on
        // phones.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, bannerPosition | Gravity.CENTER_HORIZONTAL);
        btnCrossPromotion = new ImageButton(activity);
        if (isTablet()) {
            btnCrossPromotion.setBackgroundResource(drawableBanner90);
        } else {
            btnCrossPromotion.setBackgroundResource(drawableBanner50);
        }

        btnCrossPromotion.setLayoutParams(lp);
        // Zero minimum size and padding keep the button exactly the size of its background image,
        // with no default inset.
        btnCrossPromotion.setMinimumHeight(0);
        btnCrossPromotion.setMinimumWidth(0);
        btnCrossPromotion.setPadding(0, 0, 0, 0);
        btnCrossPromotion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOtherApps(crossPromotionPackage);
            }
        });
        // Starts hidden until showBanner. It is added last, so it is drawn above both the banner
        // and the backdrop.
        btnCrossPromotion.setVisibility(View.INVISIBLE);
        act.addContentView(btnCrossPromotion, lp);
    }

    /**
     * volumeAmount is a fraction of the music stream's maximum and is truncated to an int. For
     * example, with a maximum of 15 and 0.5 the level becomes 7. The flag suppresses the sound and
     * vibration that normally accompany a volume change.
     */
    public static void setVolume(float volumeAmount) {
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = (int)(maxVolume * (volumeAmount));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Returns the music stream level as a fraction of its maximum, using float division. For
     * example, a level of 7 out of 15 gives about 0.467.
     */
    public static float getVolume() {
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (float)volume / maxVolume;
    }

    public static boolean isBannerLoaded(){
        return bannerLoaded;
    }

    /**
     * Clears removeAds and requests both ads on the UI thread. It does not check isRemoveAds
     * itself; onStart does that before calling it.
     */
    public static void loadAds() {
        removeAds = false;
        enableOfflineAds = true;
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Each request marks the emulator and one fixed device as test devices and
                    // tags the content as child-directed. The same builder is repeated in the two
                    // reload methods.
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                            addTestDevice("3D966216A0D10435874B811619238DB3").
                            tagForChildDirectedTreatment(true).
                            build();

                    adView.loadAd(adRequest);
                }
            });
        }

        if (interstitial != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                            addTestDevice("3D966216A0D10435874B811619238DB3").
                            tagForChildDirectedTreatment(true).
                            build();

                    interstitial.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Loads a fresh banner only while the native side reports that ads are not removed.
     */
    public static void reloadBanner() {
        if ((adView != null) && (!isRemoveAds())) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                            addTestDevice("3D966216A0D10435874B811619238DB3").
                            tagForChildDirectedTreatment(true).
                            build();

                    adView.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Loads a fresh AdMob interstitial under the same native remove-ads check as reloadBanner.
     */
    public static void reloadInterstitial() {
        if ((interstitial != null) && (!isRemoveAds())) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                            addTestDevice("3D966216A0D10435874B811619238DB3").
                            tagForChildDirectedTreatment(true).
                            build();

                    interstitial.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Clears the hide flag, then shows each view that exists as long as ads are not removed. The
     * banner reload is posted from inside the UI runnable, where runOnUiThread runs it
     * immediately.
     */
    public static void showBanner(){
        hideBanner = false;
        
        if (adView != null && (!isRemoveAds())) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adView.setVisibility(View.VISIBLE);
                    reloadBanner();
                }
            });
        }

        if (bannerBackdrop != null && (!isRemoveAds())) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The backdrop appears only when usingBannerBackdrop is set, even though the
                    // banner and button are shown.
                    if (usingBannerBackdrop)
                        bannerBackdrop.setVisibility(View.VISIBLE);
                }
            });
        }

        if (btnCrossPromotion != null && (!isRemoveAds())) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    btnCrossPromotion.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Hides all three views without checking remove-ads state, so it also works as cleanup after a
     * purchase.
     */
    public static void hideBanner(){
        hideBanner = true;
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adView.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (bannerBackdrop != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBackdrop.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (btnCrossPromotion != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    btnCrossPromotion.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Replaces the layout parameters of each existing view to anchor it at the top. The banner
     * switches to full width here, while the button keeps wrap-content width.
     */
    public static void changeBannerToTop(){
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    adView.setLayoutParams(lp);
                }
            });
        }

        if (bannerBackdrop != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    bannerBackdrop.setLayoutParams(lp);

                    // Sets the height on the params just assigned, so the backdrop matches the
                    // banner's current measured height. Without a banner, the backdrop keeps its
                    // own height. A banner that has not been laid out yet reports 0.
                    ViewGroup.LayoutParams hp = bannerBackdrop.getLayoutParams();
                    if (adView != null) {
                        hp.height = adView.getHeight();
                    } else {
                        hp.height = bannerBackdrop.getHeight();
                    }
                }
            });
        }

        if (btnCrossPromotion != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    btnCrossPromotion.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Mirrors changeBannerToTop but anchors every view at the bottom.
     */
    public static void changeBannerToBottom(){
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                    adView.setLayoutParams(lp);
                }
            });
        }

        if (bannerBackdrop != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                    bannerBackdrop.setLayoutParams(lp);

                    // As in the top variant, the banner's measured height is copied. When there is
                    // no banner, the cross-promotion button's height is used instead.
                    ViewGroup.LayoutParams hp = bannerBackdrop.getLayoutParams();
                    if (adView != null) {
                        hp.height = adView.getHeight();
                    } else {
                        hp.height = btnCrossPromotion.getHeight();
                    }
                }
            });
        }

        if (btnCrossPromotion != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                    btnCrossPromotion.setLayoutParams(lp);
                }
            });
        }
    }

    // show interstitial
    public static void showInterstitial() {
        // The remove-ads check runs inside the runnable, on the UI thread. The interstitial is
        // cached and shown at the "Default" location, and the display event then sets
        // interstitialShown through the Chartboost delegate.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!isRemoveAds()) {
                    Chartboost.cacheInterstitial("Default");
                    Chartboost.showInterstitial("Default");
                }
            }
        });
    }

    // close ad to continue
    public static void showCloseAds() {
        // The counter makes the first call show an ad. For example, call 1 sees 0, shows an ad and
        // sets the counter to 1. Calls 2 and 3 raise it to 2 and 3. Call 4 sees 3, shows an ad and
        // resets it to 1. Ads therefore appear on calls 1, 4, 7 and so on.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if ((closeAdsCounter == 0) || (closeAdsCounter >= 3)) {
                    closeAdsCounter = 1;
                    showInterstitial();

                } else {
                    closeAdsCounter++;
                }
            }
        });
    }

    /**
     * Copies the image file from the app's data folder into a folder on external storage named
     * after the app label with spaces removed. The file is named with a minute-resolution
     * timestamp and time zone offset, so two copies made in the same minute overwrite each other.
     */
    public static void copyScreenShot() {
        String applicationName = getApplicationName();
        applicationName = applicationName.replace(" ", "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmZ", Locale.US);
        String fileDir = sdf.format(new Date());
        String fileName = fileDir + ".png";

        File sd = Environment.getExternalStorageDirectory();
        File f = new File(sd.getAbsolutePath() + "/" + applicationName);
        // mkdir creates only the last folder level, which is enough because the external storage
        // root already exists.
        if (!f.exists()) {
            f.mkdir();
        }

        Log.d("src", "data/data/" + activity.getPackageName()+"/imageforphotolib.png");
        Log.d("dst", sd.getAbsolutePath()  + "/" + applicationName + "/"+fileName);

        // The image must already exist at this path. Otherwise FileInputStream throws, the empty
        // catch swallows the error, and no copy is made.
        File src = new File("data/data/" + activity.getPackageName() + "/imageforphotolib.png");
        File dst = new File( sd.getAbsolutePath() + "/" + applicationName +"/" + fileName);

        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the same image to a fixed file named after the app label, replacing it on each call,
     * and then shares it. The destination name uses the label with its spaces, while the folder
     * name has them removed.
     */
    public static void shareIntent() {
        String applicationName = getApplicationName();
        applicationName = applicationName.replace(" ", "");

        File sd = Environment.getExternalStorageDirectory();
        File f = new File(sd.getAbsolutePath() + "/" + applicationName);
        if (!f.exists()) {
            f.mkdir();
        }

        File src = new File("data/data/" + getPackageName() + "/imageforphotolib.png");
        File dst = new File( sd.getAbsolutePath() + "/"+applicationName+"/"+getApplicationName()+ ".png");

        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception ex) {
        }

        // Sharing is attempted only if the copy produced a file, whether new or left over from an
        // earlier call.
        if(dst.exists()) {
            String targetpackagename = "com.instagram.android";
            final PackageManager pm = activity.getPackageManager();
            Intent launchInstagram = pm.getLaunchIntentForPackage(targetpackagename);

            // targetpackagename is fixed, so the branch depends only on whether that package has a
            // launch intent. If it is installed, the image is sent straight to it; if not, its
            // store page opens.
            if(launchInstagram != null || targetpackagename.equals("others")){
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);

                if (!targetpackagename.equals("others"))
                    shareIntent.setPackage( targetpackagename );

                shareIntent.setType("image/*");
                // A file URI pointing at the external-storage copy is what the receiving app
                // reads.
                Uri uri = Uri.fromFile(dst);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(shareIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + targetpackagename));
                activity.startActivity(intent);
            }
        }
    }

    public static boolean isTablet() {
        return tablet;
    }

    /**
     * The screen name stays set on the tracker, so later hits from this tracker also carry it
     * until the next call.
     */
    public static void logEvent(String str) {
        tracker.setScreenName(str);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Opens this app's own store listing. If no installed app can handle market: links, a toast is
     * shown instead.
     */
    public static void showRate(){
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Please Check Your Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as showRate but for any package, such as the cross-promotion target.
     */
    public static void openOtherApps(String appPackage) {
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Please Check Your Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike showRate there is no handler, so an ActivityNotFoundException reaches the caller.
     */
    public static void showUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    public static void showFacebook() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.facebook.com/groups/000000000000000/"));
        activity.startActivity(i);
    }

    public static void showTwitter() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://twitter.com/samplepublisher"));
        activity.startActivity(i);
    }
    
    /**
     * Opens a store search listing every app from publisherName.
     */
    public static void showMore(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + publisherName));
        activity.startActivity(intent);
    }

    /**
     * The subject is built from the app label and version, for example "Name - 1.2". The chooser
     * lets the user pick the mail app.
     */
    public static void showMail(){
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTarget});
        email.putExtra(Intent.EXTRA_SUBJECT, getApplicationName() + " - " + getApplicationVersion());
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.setType("text/plain");

        activity.startActivity(Intent.createChooser(email, "Send mail to Developer :"));
    }

    /**
     * The store URL is percent-encoded so it survives as the u parameter of the share page.
     */
    public static void shareFB(){
        showUrl("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode("https://play.google.com/store/apps/details?id=" + getPackageName()));
    }

    public static String getPackageName(){
        return activity.getApplicationContext().getPackageName();
    }

    /**
     * Reads the manifest label through its resource ID, so the label must be a string resource and
     * not a literal.
     */
    public static String getApplicationName(){
        int stringId = activity.getApplicationContext().getApplicationInfo().labelRes;
        return activity.getApplicationContext().getString(stringId);
    }

    /**
     * Returns "0.0" if the package cannot be looked up.
     */
    public static String getApplicationVersion() {
        String versionName = "0.0";
        try {
            versionName = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Sets the local flags so that no ad state looks pending, then hides the views. The last line
     * touches the view directly, so the caller must be on the UI thread, as restoreRemoveAds is.
     */
    public static void removeAllAds(){
        bannerLoaded = true;
        interstitialShown = true;
        enableOfflineAds = false;
        removeAds = true;
        hideBanner();
        btnCrossPromotion.setVisibility(View.INVISIBLE);
    }

    // ============================================
    // JNI Bindings
    // ============================================

    public static native void updatePrice(boolean removeAds, String price);
    /**
     * Implemented by the native library. Every show and reload path in this class checks it before
     * displaying ads.
     */
    public static native boolean isRemoveAds();
    /**
     * Called from BannerAdListener to report banner load success to the native side.
     */
    public static native void onBannerAdsLoaded();
    /**
     * Called from BannerAdListener to report banner load failure to the native side.
     */
    public static native void onBannerAdsFailedToLoad();
    /**
     * Called by restoreRemoveAds after an owned remove_ads item is found.
     */
    public static native void removeAdsSuccess();

    /**
     * Asks billing API version 3 for the details of the "remove_ads" in-app item. When the
     * response code is 0, meaning success, each JSON entry is scanned. The price string of the
     * first matching productId is sent to the native side together with true. RemoteException and
     * malformed JSON are only printed.
     */
    public static void requestRemoveAdsPrice() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<String> skuList = new ArrayList<String> ();
                skuList.add("remove_ads");
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                try {
                    Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                    int response = skuDetails.getInt("RESPONSE_CODE");

                    if (response == 0) {
                        ArrayList<String> responseList
                                = skuDetails.getStringArrayList("DETAILS_LIST");

                        if (responseList != null && responseList.size() > 0) {
                            // Stops at the first entry whose productId matches, so a duplicate
                            // entry is ignored.
                            for (String thisReponse : responseList) {
                                JSONObject obj = new JSONObject(thisReponse);
                                String sku = obj.getString("productId");
                                String price = obj.getString("price");

                                if (sku.equals("remove_ads")) {
                                    updatePrice(true, price);
                                    break;
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First checks whether "remove_ads" is already owned. If it is, nothing else happens here.
     * Otherwise the method asks billing for a buy intent carrying a fresh random payload and
     * launches it. The outcome arrives later in the activity's onActivityResult under
     * IAP_REQUEST_CODE.
     */
    public static void purchaseRemoveAds() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean isPurchase = false;
                try {
                    Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> purchaseDataList =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                        // Entries in INAPP_PURCHASE_ITEM_LIST are product IDs, so a plain string
                        // match is enough.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String sku = purchaseDataList.get(i);
                            if (sku.equals("remove_ads")) {
                                isPurchase = true;
                                break;
                            }
                        }

                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (!isPurchase) {
                    try {
                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                                "remove_ads", "inapp", randomString.nextString());
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // No fill-in intent data and zero flags are passed, so the pending intent
                        // runs as billing built it.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                IAP_REQUEST_CODE, new Intent(), 0, 0, 0);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Looks up owned in-app items. If "remove_ads" is among them, ads are removed locally first, a
     * toast is shown, and then the native side is notified. If it is not owned, nothing happens.
     */
    public static void restoreRemoveAds() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> purchaseDataList =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String sku = purchaseDataList.get(i);
                            if (sku.equals("remove_ads")) {
                                removeAllAds();
                                Toast.makeText(activity.getApplicationContext(), "Restore Remove Ads Success!", Toast.LENGTH_LONG).show();
                                removeAdsSuccess();
                                break;
                            }
                        }

                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ============================================
    // Delegates
    // ============================================
    public static void onPause() {
        // Pauses banner activity while the host activity is paused, and forwards the pause to
        // Chartboost.
        if (adView != null)
            adView.pause();

        Chartboost.onPause(activity);
    }

    /**
     * Resumes the banner, if it exists, and forwards the resume to Chartboost.
     */
    public static void onResume() {
        if (adView != null)
            adView.resume();

        Chartboost.onResume(activity);
    }

    /**
     * Reloads ads on every start unless the native side reports that they were removed.
     */
    public static void onStart() {
        Chartboost.onStart(activity);

        if (!isRemoveAds())
            loadAds();
    }

    public static void onStop() {
        Chartboost.onStop(activity);
    }

    /**
     * Unbinds only while mService is set, meaning the service connected and has not since
     * disconnected.
     */
    public static void onDestroy() {
        Chartboost.onDestroy(activity);
        if (mService != null) {
            activity.unbindService(mServiceConn);
        }
    }

    /**
     * Returns true when Chartboost consumed the back press, for example by closing its ad. The
     * caller should then skip its default back handling.
     */
    public static boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }

    // ============================================
    // Ad Listener
    // ============================================
    private static class BannerAdListener extends AdListener {
        /**
         * A successful banner load is recorded locally before the native side is told.
         */
        @Override
        public void onAdLoaded() {
            bannerLoaded = true;
            onBannerAdsLoaded();
        }

        /**
         * The error code is not used; any failure clears the flag and notifies the native side.
         */
        @Override
        public void onAdFailedToLoad(final int errorCode) {
            bannerLoaded = false;
            onBannerAdsFailedToLoad();
        }
    }

    /**
     * Tracks only the close event of the AdMob interstitial and marks it as shown.
     */
    private static class InterstitialAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialShown = true;
        }
    }
}
