/*
 * Keeps one token string for the whole process in a holder created lazily with double-checked
 * locking. volatile makes the fully built holder visible to other threads.
 */
package app.core;

public class SessionHolder {

    public volatile static SessionHolder instance;
    public String token;

    public static SessionHolder getInstance(){
        if(instance == null){
            synchronized (SessionHolder.class){
                if (instance == null) {
                    instance = new SessionHolder();
                }
            }
        }
        return instance;
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getToken(){
        return this.token;
    }
}
