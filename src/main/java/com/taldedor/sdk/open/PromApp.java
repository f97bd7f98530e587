/*
 * Application subclass that, on creation, reads the promo channel array and keeps its first
 * element in the static PROMO_CODE; OAID is a static value that is set and read only through its
 * accessors.
 */
package com.taldedor.sdk.open;

import android.app.Application;

import app.promo.util.DeviceUtils;

public class PromApp extends Application {
    /**
     * Stays empty when readPromoChannel returns null.
     */
    public static String PROMO_CODE = "";
    public static String OAID;
    public static String getOAID() {
        return OAID;
    }
    private void initChannelInfo() {
        String[] channel = DeviceUtils.readPromoChannel(this);
        if (channel != null) {
            PROMO_CODE = channel[0];
        }
    }

    public static void setOAID(String OAID) {
        PromApp.OAID = OAID;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initChannelInfo();
    }
}
