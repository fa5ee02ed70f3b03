/*
 * Posted by GameActivity 500 ms after onCreate. It initializes Mobile Ads with the banner ad unit
 * id string, then loads a request that marks the emulator as a test device into the activity's
 * adView, whose visibility refreshControls sets.
 */
package com.mellelor.gravityxo.game;

import com.mellelor.gravityxo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

class AdLoadRunnable implements Runnable {

    final GameActivity activity;

    AdLoadRunnable(GameActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        MobileAds.initialize(activity.getApplicationContext(),
                activity.getResources().getString(R.string.banner_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        activity.adView.loadAd(adRequest);
    }
}
