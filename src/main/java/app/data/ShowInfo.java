/*
 * Mutable holder pairing two flags, isAdd and isGet, with a game URL and game id. The flags start
 * false and change only through setAdd and setGet. The strings stay null until their setters run.
 */
package app.data;

public class ShowInfo {
    public boolean isAdd, isGet;
    public String gameUrl, gameId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public boolean isGet() {
        return isGet;
    }

    @Override
    public String toString() {
        // Null strings print as null inside the quotes, not as empty text.
        return "ShowInfo{" +
                "isAdd=" + isAdd +
                ", isGet=" + isGet +
                ", gameUrl='" + gameUrl + '\'' +
                ", gameId='" + gameId + '\'' +
                '}';
    }

    public ShowInfo() {
        isAdd = false;
        isGet = false;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setGet(boolean get) {
        isGet = get;
    }
}
