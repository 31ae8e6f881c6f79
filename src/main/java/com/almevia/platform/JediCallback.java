/*
 * Listener contract for the platform flow. Init, login, pay, bind and logout each have a success
 * method and a failure method, and every failure carries a TipBean.
 */
package com.almevia.platform;

import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Bean.UserBean;

public interface JediCallback {
    public void initSuccess();
    public void initFailed(TipBean tipBean);
    public void onLoginSuccess(UserBean userBean);
    public void onLoginFailed(TipBean tipBean);
    public void onPaySuccess(OrderBean orderBean);
    public void onPayFailed(TipBean tipBean);
    public void callBackToLoginInGame();
    public void onBindSuccess();
    public void onBindFailed(TipBean tipBean);

    public void onLogoutSuccess();
    public void onLogoutFailed(TipBean tipBean);

    public void onOtherFailed(TipBean tipBean);
}
