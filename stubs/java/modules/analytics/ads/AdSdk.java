/*
 * Stand-in for the ad/attribution SDK (not served by any registry; ad services are not rebuilt):
 * it keeps the config it is given, reports nothing, and tells the OAID listener that this machine
 * has no OAID.
 */
package modules.analytics.ads;

import android.app.Activity;
import android.content.Context;

public class AdSdk {
    public static boolean debug;
    public static AdConfig config;

    public static class OaidInfo {
        public String oaid;
    }

    public interface OaidListener {
        void onOaid(OaidInfo oaidInfo);
    }

    public static void setDebug(boolean debug) {
        AdSdk.debug = debug;
    }

    public static void init(Context context, AdConfig config, Activity activity) {
        AdSdk.config = config;
    }

    public static void setOaidListener(OaidListener listener) {
        listener.onOaid(new OaidInfo());
    }
}
