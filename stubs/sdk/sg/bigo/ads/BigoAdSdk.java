// Stand-in for Bigo Ads' BigoAdSdk (sg.bigo.ads): only the members this project calls.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    private BigoAdSdk() {
    }

    public interface InitListener {
        void onInitialized();
    }

    /** Reports onInitialized on the main looper. */
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        // Context and config go unused here; Bigo's SDK initializes with them.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitialized);
        }
    }

    public static String getSDKVersion() {
        return "1.0-standin";
    }
}
