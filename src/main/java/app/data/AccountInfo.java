package app.data;

public class AccountInfo {
    public String userId;
    public String account;
    public String channelId;
    public String gameId;

    /**
     * gameId comes before channelId here, unlike the field order. Both are String, so swapping them
     * still compiles.
     */
    public AccountInfo(String userId, String account, String gameId, String channelId) {

        this.userId = userId;
        this.account = account;
        this.gameId = gameId;
        this.channelId = channelId;
    }

    public AccountInfo() {
    }

    public String getAccount() {
        return account;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

}
