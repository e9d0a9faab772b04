// Stand-in for the Pgyer update SDK's PgyUpdateManager. There is no update server here, so the check
// finds no newer build and shows nothing.
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

public class PgyUpdateManager {

    public static void register(Activity activity, String authority) {
        Log.i("PgyUpdateManager", "no newer build of " + authority);
    }
}
