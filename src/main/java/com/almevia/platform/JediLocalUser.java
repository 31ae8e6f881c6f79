/*
 * Remembers accounts and login flags in static fields that mirror the Activity's private
 * SharedPreferences. readLocalUser must run first, because it loads the flags and parses the
 * stored JSON array of {account, pwd} objects into sLocalUsers. writeLocalUser and delLocalUser
 * then edit that array and write it back as one string. Because getPreferences keys the file by
 * Activity class, the same Activity class has to be passed each time.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JediLocalUser {

    /**
     * Starts true, the same default readLocalSetting uses when nothing is stored.
     */
    public static boolean sAutoLogin = true;
    public static String sLastLoginAccount = null;
    static boolean sDeviceActivate = false;
    static boolean sDeviceRegist = false;
    public static JSONArray sLocalUsers;

    static final String AUTO_LOGIN_KEY = "autoLogin";
    static final String LAST_LOGIN_KEY = "lastLogin";
    static final String LAST_LOGIN_TS = "lastLoginTs";
    static final String DEVICE_ACTIVE_KEY = "deviceActivate";
    static final String DEVICE_REGIST_KEY = "deviceRegist";
    private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
    public static final String ACCOUNT_KEY = "account";
    public static final String PWD_KEY = "pwd";

    static public String sLastLoginPwd = null;

    /**
     * Requires sLocalUsers to be non-null, as set by readLocalUser. For example, with [{a,1}], a
     * call with (a,2) updates the password and saves, a call with (b,3) appends and saves, and a
     * call with (a,1) saves nothing.
     */
    public static void writeLocalUser(Activity in, String account, String pwd) {
        boolean needWrite = false;

        // Fills the last-login fields in memory only when no account is known yet.
        if (sLastLoginAccount == null) {
            sLastLoginAccount = account;
            sLastLoginPwd = pwd;
        }

        try {
            int length = sLocalUsers.length();
            boolean exist = false;
            for (int i = 0; i < length; i++) {
                JSONObject obj = sLocalUsers.getJSONObject(i);
                // Accounts are matched by exact string, and the loop stops at the first match.
                if (((String) obj.get(ACCOUNT_KEY)).equals(account)) {
                    if (!((String) obj.get(PWD_KEY)).equals(pwd)) {
                        obj.put(PWD_KEY, pwd);
                        needWrite = true;
                    }
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                needWrite = true;
                JSONObject cur = new JSONObject();
                cur.put(ACCOUNT_KEY, account);
                cur.put(PWD_KEY, pwd);
                sLocalUsers.put(cur);
            }
        } catch (JSONException e) {
            needWrite = false;
            e.printStackTrace();
        }

        if (needWrite) {
            saveLocalUser(in);
        }

        // The last-login key is written only when the account differs from the in-memory last
        // login.
        if (!sLastLoginAccount.equals(account)) {
            JediLocalUser.writeLastLogin(in, account);
        }
        sLastLoginPwd = pwd;
    }

    /**
     * Rewrites the whole array as one string. commit writes synchronously before returning.
     */
    private static void saveLocalUser(Activity in) {
        String saveInfo = sLocalUsers.toString();
        SharedPreferences pref = in.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor m = pref.edit();
        m.putString(ACCOUNTS_INFO_KEY, saveInfo);
        m.commit();
    }

    /**
     * Rebuilds the array without any entry for the account, so duplicates are removed too. An
     * entry that fails to parse is also dropped from memory. sLocalUsers is always replaced, but
     * the preferences are saved only when a match was removed.
     */
    public static void delLocalUser(Activity in, String account) {
        int length = sLocalUsers.length();
        boolean needRewite = false;
        JSONArray tmpArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject obj = sLocalUsers.getJSONObject(i);
                if (!((String) obj.get(ACCOUNT_KEY)).equals(account)) {
                    tmpArray.put(obj);
                } else {
                    needRewite = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sLocalUsers = tmpArray;

        if (needRewite) {
            saveLocalUser(in);
        }
    }

    /**
     * Defaults match the static initial values: auto-login on, no last account, device flags off.
     */
    static void readLocalSetting(SharedPreferences pref) {
        sAutoLogin = pref.getBoolean(AUTO_LOGIN_KEY, true);
        sLastLoginAccount = pref.getString(LAST_LOGIN_KEY, null);
        sDeviceActivate = pref.getBoolean(DEVICE_ACTIVE_KEY, false);
        sDeviceRegist = pref.getBoolean(DEVICE_REGIST_KEY, false);
    }

    /**
     * Returns true when at least one account is stored. A stored last-login account picks up its
     * matching password. If none is stored, the first entry becomes the last login in memory only.
     * For example, [{x,p}] with no last login gives sLastLoginAccount x and sLastLoginPwd p.
     */
    public static boolean readLocalUser(Activity in) {
        SharedPreferences pref = in.getPreferences(Activity.MODE_PRIVATE);
        readLocalSetting(pref);

        String accountsInfo = pref.getString(ACCOUNTS_INFO_KEY, "");
        int length = 0;
        try {
            // An empty or missing value gives an empty array rather than a parse error.
            if (!accountsInfo.equals("")) {
                sLocalUsers = new JSONArray(accountsInfo);
            } else {
                sLocalUsers = new JSONArray();
            }
            length = sLocalUsers.length();

            if (length > 0) {
                if (sLastLoginAccount != null) {
                    for(int i=0; i<length; i++){
                        String current = ((JSONObject) sLocalUsers.get(i)).getString(JediLocalUser.ACCOUNT_KEY);
                        if (sLastLoginAccount.equals(current)) {
                            sLastLoginPwd = ((JSONObject) sLocalUsers.get(i)).getString(JediLocalUser.PWD_KEY);
                            break;
                        }
                    }

                }else{
                    sLastLoginAccount = ((JSONObject) sLocalUsers.get(0)).getString(JediLocalUser.ACCOUNT_KEY);
                    sLastLoginPwd =  ((JSONObject) sLocalUsers.get(0)).getString(JediLocalUser.PWD_KEY);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (length > 0);
    }

    public static void writeLastLogin(Activity in, String lastLogin) {
        sLastLoginAccount = lastLogin;
        SharedPreferences pref = in.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor m = pref.edit();
        m.putString(LAST_LOGIN_KEY, lastLogin);
        m.commit();
    }

    public static void writeAutoLogin(Activity in, boolean autoLogin) {
        // Commits only when the value actually changes.
        if (sAutoLogin != autoLogin) {
            sAutoLogin = autoLogin;
            SharedPreferences pref = in.getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor m = pref.edit();
            m.putBoolean(AUTO_LOGIN_KEY, autoLogin);
            m.commit();
        }
    }

    /**
     * Unlike writeAutoLogin, this always commits, even when the value is unchanged;
     * writeDeviceRegist does the same for its key.
     */
    public static void writeDeviceActivate(Activity in, boolean activate) {
        sDeviceActivate = activate;
        SharedPreferences pref = in.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor m = pref.edit();
        m.putBoolean(DEVICE_ACTIVE_KEY, activate);
        m.commit();
    }

    public static void writeDeviceRegist(Activity in, boolean activate) {
        sDeviceRegist = activate;
        SharedPreferences pref = in.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor m = pref.edit();
        m.putBoolean(DEVICE_REGIST_KEY, activate);
        m.commit();
    }
}
