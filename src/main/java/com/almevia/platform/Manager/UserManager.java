/*
 * Holds the logged-in user in memory and mirrors changes into LocalDataUtils storage. init must
 * run first: it initialises LocalDataUtils with the activity and loads the recent-users list.
 * Every setUser saves the user and reloads that list, so recentUsers follows storage after each
 * change. When nobody is logged in, getUser falls back to the stored recent user.
 */
package com.almevia.platform.Manager;

import android.app.Activity;

import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.LocalDataUtils;
import com.almevia.platform.Utils.Type.LoginType;

import java.util.List;

public class UserManager {

    private static UserManager instance;

    /**
     * Null when logged out; removeCurrentUserInfo clears only this field, leaving storage
     * unchanged.
     */
    private UserBean currentUserInfo;

    private List<UserBean> recentUsers;

    private UserManager(){}

    public static UserManager getInstance(){
        if (instance == null){
            synchronized (UserManager.class){
                if (instance == null){
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Run before any other method that reads or writes LocalDataUtils.
     */
    public void init(Activity activity){
        LocalDataUtils.getInstance().init(activity);
        updateUserData();
    }

    public UserBean getUser() {

        if (isLogin()){
            return currentUserInfo;
        }
        return LocalDataUtils.getInstance().getRecentUser();
    }

    /**
     * Writes the account into the field for the given login type, with GOOGLE and GOOGLE_OLD
     * sharing the Google field; other types only re-save. Needs currentUserInfo to be non-null.
     */
    public void updateBindUser(LoginType type,String account){
        switch (type){
            case GOOGLE:
            case GOOGLE_OLD:
                currentUserInfo.setGoogle_account(account);
                break;
            case FACEBOOK:
                currentUserInfo.setFacebook_account(account);
                break;
            case TWITTER:
                currentUserInfo.setTwitter_account(account);
                break;
            case BEKKO:
                currentUserInfo.setBekko_account(account);
                break;
            default:
                break;
        }
        setUser(currentUserInfo);
    }

    /**
     * A null user is accepted: the log shows "setUsernull" and null is passed to saveUserInfo.
     */
    public void setUser(UserBean user) {
        JediLogUtils.doLogger(this, "setUser" + (user == null ? "null" : user.getAccount_id()));
        currentUserInfo = user;
        LocalDataUtils.getInstance().saveUserInfo(currentUserInfo);
        updateUserData();
    }

    /**
     * A missing list and an empty list both return null; otherwise each account id is logged
     * before returning.
     */
    public List<UserBean> getRecentUsers() {
        if (recentUsers != null && recentUsers.size() != 0){
            JediLogUtils.doLogger(instance,"size :" +  recentUsers.size());
            for (UserBean bean:recentUsers){
                JediLogUtils.doLogger(instance,bean.getAccount_id());
            }
        }else {
            return null;
        }
        return recentUsers;
    }

    public void removeCurrentUserInfo(){
        currentUserInfo = null;
    }

    /**
     * Logged in means a current user whose account id is non-empty.
     */
    public boolean isLogin(){
        return (currentUserInfo != null && !currentUserInfo.getAccount_id().isEmpty());
    }

    public List<LoginType> getBindTypeList(){
        if (isLogin()){
            return currentUserInfo.getLoginType();
        }
        return null;
    }

    /**
     * Starts from getUser, which can be the stored recent user when logged out; that user then
     * becomes current and is saved, with single_use_is_use reset to 0.
     */
    public void updateSingleUseCodeInfo(String singleUseCode, String singleUsePassword) {

        UserBean userBean = getUser();
        userBean.setSingle_use_account(singleUseCode);
        userBean.setSingle_use_password(singleUsePassword);
        userBean.setSingle_use_is_use(0);
        currentUserInfo = userBean;
        setUser(currentUserInfo);
    }

    private void updateUserData(){
        recentUsers = LocalDataUtils.getInstance().getLocalData();
    }
}
