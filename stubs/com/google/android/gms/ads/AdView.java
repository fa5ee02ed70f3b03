// Stand-in for the Mobile Ads SDK's banner view: a plain banner placeholder, no ad service is
// reached. A loaded request shows the unit id given to MobileAds.initialize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        setText((request.test ? "Test ad: " : "Ad: ") + MobileAds.appId);
    }
}
