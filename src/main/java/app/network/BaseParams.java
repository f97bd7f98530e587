/*
 * Default implementation of Params that keeps a token and an enabled flag in public fields with
 * plain getters and setters.
 */
package app.network;

import lib.base.Params;

public class BaseParams implements Params {
    public static final long serialVersionUID = -1334485101032541334L;
    public String token;
    public boolean enabled;

    public BaseParams() {
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
