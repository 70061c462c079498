/*
 * Hands each lifecycle callback to the wrapper's hook of the same name: after super on create,
 * start and resume, before super on pause, stop and destroy.
 */
package com.zenlavex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.wrapper.CreativeWrapper;

/** The game's Activity, as a game starts the wrapper and hands it its lifecycle. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreativeWrapper.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CreativeWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CreativeWrapper.onResume();
    }

    @Override
    protected void onPause() {
        CreativeWrapper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        CreativeWrapper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CreativeWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the wrapper reports it did not take the press.
        if (!CreativeWrapper.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the billing request code is acted on, by re-running restore, which
        // checks ownership with the store instead of reading data.
        if (requestCode == CreativeWrapper.IAP_REQUEST_CODE && resultCode == RESULT_OK)
            CreativeWrapper.restoreRemoveAds();
    }
}
