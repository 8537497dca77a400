// Stand-in for the Fabric SDK, which no registry here serves: it logs the kits it is set up with,
// so that App.onCreate runs. No crash report is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "stand-in set up with " + kits.length + " kit(s) for " + context.getPackageName());
        return new Fabric();
    }
}
