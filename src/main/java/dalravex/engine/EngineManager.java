/*
 * Keeps one shared EngineManager that starts and stops the dictionary through DictManager and
 * reports versions. The SDK version is a fixed string, while the kernel version comes from the
 * native engine.
 */
package dalravex.engine;

import android.app.Activity;

import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.DALRAVEXEngine;

import java.io.UnsupportedEncodingException;

public class EngineManager {

    private static class LazyHolder {
        private static EngineManager INSTANCE = new EngineManager();
    }

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void initEngine(Activity activity) {
        DictManager.InitDict(activity);
    }

    public void finishEngine() {
        DictManager.FinishDict();
    }

    public String getSDKVersion() {
        return "4.0.1";
    }

    public String getKernelVersion() {
        String version = "";
        byte[] exversion = new byte[128];
        // Returns an empty string unless the native call returns 0. All 128 bytes are decoded as
        // GB2312, so any unused zero bytes stay in the text as U+0000 characters.
        if (0 == DALRAVEXEngine.nativeGetVersion(exversion)) {
            try {
                version = new String(exversion, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return version;
    }
}
