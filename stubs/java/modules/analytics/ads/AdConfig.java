/*
 * Stand-in for the ad/attribution SDK's config (not served by any registry): it only keeps the
 * values the app sets.
 */
package modules.analytics.ads;

public class AdConfig {
    public String appId;
    public String channel;
    public int orientation;
    public boolean allowCustomize, allowLocation, allowPhoneState, allowStorage;

    public AdConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setAllowCustomize(boolean allow) {
        allowCustomize = allow;
    }

    public void setAllowLocation(boolean allow) {
        allowLocation = allow;
    }

    public void setAllowPhoneState(boolean allow) {
        allowPhoneState = allow;
    }

    public void setAllowStorage(boolean allow) {
        allowStorage = allow;
    }
}
