/*
 * Keeps the SDK's local account data in one SharedPreferences file: a JSON list of users, the
 * account id of the last user and the terms-agreement flag. init must run before any other method,
 * since every method uses the preferences it opens. The recent user is stored only as an account
 * id and looked up in the list, so getRecentUser answers the copy that saveUserInfo wrote last.
 * The leak-order helpers only read the order they are given.
 */
package com.almevia.platform.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据（SharedPreferences）：登录过的用户（最新的在前）、最近登录的用户、是否已同意协议
 */
public class LocalDataUtils {
    private static final String PREFERENCES_NAME = "jedi_platform_local_data";
    private static final String KEY_USERS = "users";
    private static final String KEY_RECENT_USER = "recent_user";
    private static final String KEY_AGREE_STATUS = "agree_status";

    private static LocalDataUtils instance;
    private SharedPreferences preferences;
    private final Gson gson = new Gson();

    private LocalDataUtils() {
    }

    public static LocalDataUtils getInstance() {
        if (instance == null) {
            synchronized (LocalDataUtils.class) {
                if (instance == null) {
                    instance = new LocalDataUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is used, so the preferences held here do not keep the activity
        // that called init.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the user at the head of the list (replacing an older entry of the same account) and
     * marks it as the recent user. Null clears the recent user and keeps the list.
     */
    public void saveUserInfo(UserBean user) {
        if (user == null) {
            preferences.edit().remove(KEY_RECENT_USER).apply();
            return;
        }
        List<UserBean> users = getLocalData();
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        // Every entry with this account id is removed: for example, [A, B, A] saving A becomes
        // [B], and then [A, B] after the insert below.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getAccount_id().equals(user.getAccount_id())) {
                users.remove(i);
            }
        }
        users.add(0, user);
        // Both keys are written in one edit, so the list and the recent id change together. apply
        // updates memory at once and writes to disk later.
        preferences.edit()
                .putString(KEY_USERS, gson.toJson(users))
                .putString(KEY_RECENT_USER, user.getAccount_id())
                .apply();
    }

    /**
     * The saved users, newest first; empty when none.
     */
    public List<UserBean> getLocalData() {
        String json = preferences.getString(KEY_USERS, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        // Each call parses a fresh list, which saveUserInfo may change before writing it back. The
        // TypeToken keeps the element type UserBean, which erasure would otherwise lose.
        return gson.fromJson(json, new TypeToken<List<UserBean>>() {
        }.getType());
    }

    /**
     * The user who logged in last, or null.
     */
    public UserBean getRecentUser() {
        String accountId = preferences.getString(KEY_RECENT_USER, "");
        // If no saved user has that account id, the loop ends and null is returned.
        for (UserBean user : getLocalData()) {
            if (user.getAccount_id().equals(accountId)) {
                return user;
            }
        }
        return null;
    }

    public boolean getAgreeStatus() {
        return preferences.getBoolean(KEY_AGREE_STATUS, false);
    }

    public void setAgreeStatus(boolean agree) {
        preferences.edit().putBoolean(KEY_AGREE_STATUS, agree).apply();
    }

    /**
     * 丢单：已在 Google 付款的订单（onPaySuccess 交回的订单带购买 token），再次 doPay 时上报它
     * 而不是重新购买；新订单没有 token
     */
    public boolean isLeakOrder(OrderBean order) {
        // Only the token tells a paid order from a new one; no other field is checked.
        return !order.getGooglePurchaseToken().isEmpty();
    }

    /**
     * 丢单要上报的信息：即该已付款订单本身（含 Google 订单号、token、时间）
     */
    public OrderBean getLeakOrderInfo(OrderBean order) {
        // Returns the same instance, not a copy, so any change the caller makes also shows in the
        // order that was passed in.
        return order;
    }
}
