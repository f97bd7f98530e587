package app.data;

public class AccountInfo {
    public String userId;
    public String sessionToken;
    public String nickName;
    public String mobile;

    /**
     * mobile comes before nickName here, unlike the field order. Both are String, so swapping them
     * still compiles.
     */
    public AccountInfo(String userId, String sessionToken, String mobile, String nickName) {

        this.userId = userId;
        this.sessionToken = sessionToken;
        this.mobile = mobile;
        this.nickName = nickName;
    }

    public AccountInfo() {
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

}
