package org.briratix.tools.token;

/**
 * What a JWT from Token carries: the user id (the subject) and the optional uid and info claims.
 */
public class TokenData {
    private String userId;
    private String uid;
    private String info;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
