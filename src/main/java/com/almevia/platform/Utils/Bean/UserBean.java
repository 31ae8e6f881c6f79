/*
 * Holds the signed-in account: one id per third-party channel, the token, the single-use code and
 * the login type. setLoginResponse fills it from the login reply's JSON. The check and list
 * methods work out which channels are bound from which account strings are non-empty. Every string
 * starts empty and nulls from the reply become empty strings, so the isEmpty checks meet null only
 * if a setter is given null.
 */
package com.almevia.platform.Utils.Bean;

import com.almevia.platform.Utils.Type.LoginType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户bean类，由登录返回的数据生成，本地保存
 */
public class UserBean {
    private String account_id = "";
    private String device_account = "";
    private String google_account = "";
    private String facebook_account = "";
    private String bekko_account = "";
    private String twitter_account = "";
    private String token = "";
    // 本次登录方式
    private LoginType login_type = LoginType.DEFAULT;
    // 单机码、单机码密码、单机码是否已使用
    private String single_use_account = "";
    private String single_use_password = "";
    /**
     * Stays 1 until a login reply sets it.
     */
    private int single_use_is_use = 1;

    /**
     * Fills the user from a login reply. A refused reply (code other than 1, or no data) leaves
     * account_id empty.
     */
    public void setLoginResponse(String json, LoginType type) {
        // Malformed JSON throws from Gson here, before any field changes; empty or null input
        // gives a null response, which is handled below.
        NetResponseBean<NetLoginResponse> response = new Gson().fromJson(json, new TypeToken<NetResponseBean<NetLoginResponse>>() {
        }.getType());
        // The login type is recorded even for a refused reply, while every account field keeps its
        // previous value.
        login_type = type;
        if (response == null || response.getCode() != 1 || response.getData() == null) {
            return;
        }
        NetLoginResponse data = response.getData();
        account_id = notNull(data.getAccount_id());
        device_account = notNull(data.getDevice_account());
        google_account = notNull(data.getGoogle_account());
        facebook_account = notNull(data.getFacebook_account());
        bekko_account = notNull(data.getBekko_account());
        twitter_account = notNull(data.getTwitter_account());
        token = notNull(data.getToken());
        // The single-use code, password and used flag come from the reply's inherit fields.
        single_use_account = notNull(data.getInherit_id());
        single_use_password = notNull(data.getInherit_pwd());
        single_use_is_use = data.getInherit_is_use();
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * True when any third-party account is bound; a device-only account is not yet safe.
     */
    public boolean checkAccount() {
        // Only the four third-party channels count, so a device account or a single-use code alone
        // gives false.
        return !getLoginType().isEmpty();
    }

    /**
     * True when an account of this third-party type is already bound.
     */
    public boolean checkAccount(LoginType type) {
        // type must not be null, because switching on a null enum throws NullPointerException.
        // GOOGLE and GOOGLE_OLD both read google_account; any other type, such as DEFAULT, gives
        // false.
        switch (type) {
            case GOOGLE:
            case GOOGLE_OLD:
                return isGoogleAccount();
            case BEKKO:
                return isBekkoAccount();
            case FACEBOOK:
                return !facebook_account.isEmpty();
            case TWITTER:
                return !twitter_account.isEmpty();
            default:
                return false;
        }
    }

    /**
     * The third-party account types bound to this user.
     */
    public List<LoginType> getLoginType() {
        List<LoginType> list = new ArrayList<>();
        // The order is fixed: google, bekko, facebook, twitter. A Google account is always listed
        // as GOOGLE, never as GOOGLE_OLD. For example, google and twitter accounts set gives
        // [GOOGLE, TWITTER].
        if (isGoogleAccount()) list.add(LoginType.GOOGLE);
        if (isBekkoAccount()) list.add(LoginType.BEKKO);
        if (!facebook_account.isEmpty()) list.add(LoginType.FACEBOOK);
        if (!twitter_account.isEmpty()) list.add(LoginType.TWITTER);
        return list;
    }

    public boolean isGoogleAccount() {
        return !google_account.isEmpty();
    }

    public boolean isBekkoAccount() {
        return !bekko_account.isEmpty();
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getToken() {
        return token;
    }

    /**
     * These setters change one binding and leave token and account_id as they are; the value must
     * not be null, or the isEmpty checks throw.
     */
    public void setGoogle_account(String google_account) {
        this.google_account = google_account;
    }

    public void setFacebook_account(String facebook_account) {
        this.facebook_account = facebook_account;
    }

    public void setBekko_account(String bekko_account) {
        this.bekko_account = bekko_account;
    }

    public void setTwitter_account(String twitter_account) {
        this.twitter_account = twitter_account;
    }

    public String getSingle_use_account() {
        return single_use_account;
    }

    public void setSingle_use_account(String single_use_account) {
        this.single_use_account = single_use_account;
    }

    public String getSingle_use_password() {
        return single_use_password;
    }

    public void setSingle_use_password(String single_use_password) {
        this.single_use_password = single_use_password;
    }

    public void setSingle_use_is_use(int single_use_is_use) {
        this.single_use_is_use = single_use_is_use;
    }
}
