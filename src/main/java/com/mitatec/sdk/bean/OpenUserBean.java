/*
 * Plain holder for one user's open id, age, avatar, user name, nickname, session id, pi and token,
 * all kept as strings. Each field has one getter and one setter that store the value as given,
 * with no checks, defaults or derived values.
 */
package com.mitatec.sdk.bean;

public class OpenUserBean {
    private String openId;
    private String age;
    private String avatar;
    private String userName;
    private String nickname;
    private String sessionId;
    private String pi;
    /**
     * A single token here, where UserBean keeps separate access and refresh tokens.
     */
    private String token;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
