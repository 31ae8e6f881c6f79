/*
 * Holds account data returned by the server: the account id, per-provider account strings, token,
 * update time, device, login type, inherit credentials and a bind value. The fields are public and
 * also have getters and setters, so either can be used. Every field starts with a default, so an
 * instance that is never filled reads as empty strings, zero or one rather than null.
 */
package com.almevia.platform.Utils.Bean;

//BeanJson类 转换服务器返回数据
public class NetLoginResponse {
    /**
     * Because the default is an empty string, a value that is never assigned still supports
     * isEmpty() without a null check.
     */
    public String account_id = "";
    public String device_account = "";
    public String google_account = "";
    public String facebook_account = "";
    public String bekko_account = "";
    public String twitter_account = "";
    public String token = "";
    public long update_time = 0;
    public String device = "";
    public String login_type = "";
    public String inherit_id = "";
    public String inherit_pwd = "";
    /**
     * Starts at 1, unlike the other numeric fields, which start at 0.
     */
    public int inherit_is_use = 1;
    /**
     * A boxed Integer, so unlike the int and long fields it can hold null through setIs_bind.
     * getIs_bind then returns null, and unboxing that into an int throws NullPointerException.
     */
    public Integer is_bind = 0;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getDevice_account() {
        return device_account;
    }

    public void setDevice_account(String device_account) {
        this.device_account = device_account;
    }

    public String getGoogle_account() {
        return google_account;
    }

    public void setGoogle_account(String google_account) {
        this.google_account = google_account;
    }

    public String getFacebook_account() {
        return facebook_account;
    }

    public void setFacebook_account(String facebook_account) {
        this.facebook_account = facebook_account;
    }

    public String getBekko_account() {
        return bekko_account;
    }

    public void setBekko_account(String bekko_account) {
        this.bekko_account = bekko_account;
    }

    public String getTwitter_account() {
        return twitter_account;
    }

    public void setTwitter_account(String twitter_account) {
        this.twitter_account = twitter_account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public Integer getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(Integer is_bind) {
        this.is_bind = is_bind;
    }

    public String getInherit_id() {
        return inherit_id;
    }

    public void setInherit_id(String inherit_id) {
        this.inherit_id = inherit_id;
    }

    public String getInherit_pwd() {
        return inherit_pwd;
    }

    public void setInherit_pwd(String inherit_pwd) {
        this.inherit_pwd = inherit_pwd;
    }

    public int getInherit_is_use() {
        return inherit_is_use;
    }

    public void setInherit_is_use(int inherit_is_use) {
        this.inherit_is_use = inherit_is_use;
    }
}
