// Stand-in for the Mobile Ads SDK's listener, which no registry here serves: apps override the
// callbacks they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
