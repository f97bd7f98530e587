/*
 * Serializable holder of a token string and an enabled flag, both settable.
 */
package lib.base;

import java.io.Serializable;

/**
 * 接口基本返回参数
 */
public interface Params extends Serializable {
    String getToken();

    boolean isEnabled();

    void setToken(String token);

    void setEnabled(boolean enabled);
}
