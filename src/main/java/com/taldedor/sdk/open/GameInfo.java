/*
 * Mutable holder for a game's name and icon string, delivered in the InitCallback success list and
 * passed back to PromoApi.openGame; both fields are public, so the setters are optional.
 */
package com.taldedor.sdk.open;

/**
 * 游戏信息
 */
public class GameInfo {
    public String appName; // 游戏名称
    public String icon;    // 游戏图标
    public GameInfo(String appName, String icon) {
        this.appName = appName;
        this.icon = icon;
    }
    public String getAppName() {
        return appName;
    }
    public String getIcon() {
        return icon;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    /**
     * Null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "appName='" + appName + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
