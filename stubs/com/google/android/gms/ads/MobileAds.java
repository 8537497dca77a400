// Stand-in for the Mobile Ads SDK, which no registry here serves: initialising only logs the
// app id. No ad server is contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "stand-in initialised for " + applicationId);
    }
}
