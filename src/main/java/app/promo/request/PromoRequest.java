package app.promo.request;

import app.network.BaseParams;

/**
 * 奖励基本请求抽象类
 */
public abstract class PromoRequest {
    /**
     * 子类复写该函数，请求回调
     * @param response 接口基本返回参数
     */
    public abstract void callback(BaseParams response);
}
