/*
 * Plain holder for one channel user: the SDK fills it through the setters, and the game reads the
 * open id, nickname and token through the getters. Every field starts null. Each field is set only
 * by its own setter, which stores the value without checking it.
 */
package com.mivovia.jhsdk.bean;

/**
 * The logged-in channel user handed to the game on login and account switch.
 */
public class STJHOpenUserBean {
    private String openId;
    private String userId;
    private String nickname;
    private String age;
    private String avatar;
    private String pi;
    private String token;
    private String session;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
