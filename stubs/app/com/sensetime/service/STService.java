// Stand-in for the SenseTime SDK's STService. Activation needs the vendor's licence server, so this
// stand-in always refuses it; nothing can activate it.
package com.sensetime.service;

import android.content.Context;
import android.util.Log;

public class STService {

    private static STService instance;

    public static synchronized STService getInstance(Context context) {
        if (instance == null) instance = new STService();
        return instance;
    }

    public void activateInBackground(String appId, String appSecret) {
        Log.w("STService", "activation refused for " + appId + ": no licence server");
    }

    public boolean isActivated() {
        return false;
    }
}
