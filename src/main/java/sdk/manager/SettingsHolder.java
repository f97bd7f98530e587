/*
 * Process-wide holder for an AccountInfo config, created empty with the instance, so getConfig
 * returns non-null unless setConfig replaces it with null.
 */
package sdk.manager;

import app.data.AccountInfo;

public class SettingsHolder {
    public static SettingsHolder INSTANCE = new SettingsHolder();
    public AccountInfo config;

    public SettingsHolder() {
        config = new AccountInfo();
    }

    public static SettingsHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SettingsHolder();
        }
        return INSTANCE;
    }

    public void setConfig(AccountInfo config) {
        this.config = config;
    }

    public AccountInfo getConfig() {
        return config;
    }
}
