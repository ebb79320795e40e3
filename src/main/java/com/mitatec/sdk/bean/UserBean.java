/*
 * Mutable holder for a logged-in account: identity, mobile, session and token values, real-name
 * data, age and avatar, all as strings. Fields are filled one at a time through setters.
 * CertificationDialog writes realName, cardId, age and pi into the SDK's current instance after a
 * successful certification. mobile, realName and myKeFuId have setters but no getters in this
 * class.
 */
package com.mitatec.sdk.bean;

public class UserBean {
    private String openId;
    private String userName;
    private String nickname;
    private String mobile;
    private String sessionId;
    private String accessToken;
    private String refreshToken;
    private String realName;
    private String cardId;
    /**
     * A whole number stored as text; CertificationDialog.checkMinor parses it with
     * Integer.parseInt and returns early when it is null or empty.
     */
    private String age;
    private String myKeFuId;
    private String xhFather;
    /**
     * Set from the certification reply's msg.obj, the same string also passed to MitaTecSDK.setPi.
     */
    private String pi;
    private String avatar;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setMyKeFuId(String myKeFuId) {
        this.myKeFuId = myKeFuId;
    }

    public String getXhFather() {
        return xhFather;
    }

    public void setXhFather(String xhFather) {
        this.xhFather = xhFather;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
