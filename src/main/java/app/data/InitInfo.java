/*
 * Value holder for app display and game launch settings: app name, icon, game URL, an int ori,
 * game id and a num string. Fields are public and can be read directly or through the getters, and
 * toString prints them all for logging.
 */
package app.data;

public class InitInfo {
    public String appName,icon,gameUrl,gameId, num;
    public int ori;

    public InitInfo(String appName, String icon, String gameUrl, int ori, String gameId, String num) {
        this.appName = appName;
        this.icon = icon;
        this.gameUrl = gameUrl;
        this.ori = ori;
        this.gameId = gameId;
        this.num = num;
    }

    public InitInfo() {
    }

    /**
     * Same as the six-argument constructor but leaves num null.
     */
    public InitInfo(String appName, String icon, String gameUrl, int ori, String gameID) {
        this.appName = appName;
        this.icon = icon;
        this.gameUrl = gameUrl;
        this.ori = ori;
        this.gameId = gameID;
    }

    public String getAppName() {
        return appName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getNum() {
        return num;
    }

    public int getOri() {
        return ori;
    }

    @Override
    public String toString() {
        // The labels game_url and gameID differ from the field names gameUrl and gameId, so log
        // output will not match the code's spelling.
        return "InitInfo{" +
                "appName='" + appName + '\'' +
                ", icon='" + icon + '\'' +
                ", game_url='" + gameUrl + '\'' +
                ", ori=" + ori +
                ", gameID='" + gameId + '\'' +
                ", num='" + num + '\'' +
                '}';
    }
}
