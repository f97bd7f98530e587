/*
 * Process-wide holder for a ShowInfo settings object; it starts as an empty ShowInfo, so
 * getSettings is non-null unless setSettings stores null.
 */
package sdk.manager;

import app.data.ShowInfo;

public class PreferencesHolder {
    public static PreferencesHolder INSTANCE = new PreferencesHolder();
    public ShowInfo settings;

    public PreferencesHolder() {
        settings = new ShowInfo();
    }

    public static PreferencesHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PreferencesHolder();
        }
        return INSTANCE;
    }

    public void setSettings(ShowInfo settings) {
        this.settings = settings;
    }

    public ShowInfo getSettings() {
        return settings;
    }
}
