/* Stand-in for the aggregation SDK (QuickSDK): the user a channel reported at login. */
package com.quicksdk.entity;

public class UserInfo {
    private String uid;
    private String userName;
    private String token;
    private String age;
    private String realName;
    private String channelToken;
    private String extra;
    private String platformUid;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getExtra() {
        return extra;
    }

    public String getPlatformUid() {
        return platformUid;
    }
}
