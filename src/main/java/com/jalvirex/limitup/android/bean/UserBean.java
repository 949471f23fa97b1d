/*
 * Plain holder for the user's string fields, all null until set; nothing here checks or converts
 * them. fastjson writes and reads the object through its getter and setter pairs, so each JSON key
 * follows the accessor name as spelled. Renaming an accessor changes its key, and a value stored
 * under the old key is no longer read back.
 */
package com.jalvirex.limitup.android.bean;

/**
 * The signed-in user. Stored as JSON (fastjson) under the "loginUserStore" preferences.
 */
public class UserBean {

    private String loginId;
    private String moblie;
    private String pwd;
    private String regMsg;
    private String state;
    private String uniqueKey;
    private String userId;
    private String userName;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * The stored JSON key is "moblie", as spelled here; renaming only the getter or only the
     * setter breaks one direction of the mapping.
     */
    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRegMsg() {
        return regMsg;
    }

    public void setRegMsg(String regMsg) {
        this.regMsg = regMsg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
