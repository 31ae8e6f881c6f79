/*
 * Connects the Bekko SDK, through JediPlatform, to the shared login flow. initSDK starts
 * JediPlatform only when the channel, app id and app key are all non-empty, and reports the
 * outcome to loginSDKListener. Login and bind both run JediPlatform's login. On code 0 they pass
 * the returned uid and token to the inherited platform login or bind step; otherwise they report a
 * failure tip with the code appended. Logout only reports success to the listener.
 */
package com.almevia.platform.Model.Login;

import com.almevia.platform.JediPlatform;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.callback.IJediCallback;

public class BekkoLoginHelper extends JediAbstractLogin {
    private static BekkoLoginHelper instance = null;

    private BekkoLoginHelper () {}

    /**
     * Creates the one instance lazily on the first call. The second null check inside the lock
     * stops two threads that race on that first call from each building an instance.
     */
    public static BekkoLoginHelper getInstance() {
        if (instance == null) {
            synchronized (BekkoLoginHelper.class) {
                if (instance == null) {
                    instance = new BekkoLoginHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initSDK () {

        // Logs the settings that the check below depends on.
        JediLogUtils.doWarningLogger(instance, "channel: " + SDKConfig.BEKKO_CHANNEL);
        JediLogUtils.doWarningLogger(instance, "appid: " + SDKConfig.BEKKO_APP_ID);
        // The key itself is never written to the log
        JediLogUtils.doWarningLogger(instance, "appkey: "
                + (SDKConfig.BEKKO_APP_KEY == null || SDKConfig.BEKKO_APP_KEY.isEmpty() ? "empty" : "***"));

        // All three values must be non-empty. If any one is empty, JediPlatform is never
        // initialized and the listener gets an INIT_FAILED tip instead of initSuccess.
        if (!SDKConfig.BEKKO_CHANNEL.isEmpty() &&
                !SDKConfig.BEKKO_APP_ID.isEmpty() &&
                !SDKConfig.BEKKO_APP_KEY.isEmpty()
        ) {
            JediPlatform.getInstance().init(mActivity, SDKConfig.BEKKO_APP_ID, SDKConfig.BEKKO_APP_KEY, SDKConfig.BEKKO_CHANNEL);
            loginSDKListener.initSuccess();
        }
        else loginSDKListener.initFailed(new TipBean(TipBean.INIT_FAILED, "SDK参数为空"));
    }

    @Override
    protected void doLogin () {
        // The listener is told a login is in progress before the SDK call, because the result only
        // arrives later in the callback.
        loginSDKListener.onLogining();
        JediPlatform.getInstance().doLogin(new IJediCallback() {
            @Override
            public void onLoginSuccess(int code, String uid, String token) {

                // Code 0 means success. Any other code is appended to the localized error text;
                // for example, code 3 gives that text followed by "3".
                if (code == 0) {
                    doPlatformLogin(uid, token, null, LoginType.BEKKO);
                } else {
                    loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_login_error") + code));
                }
            }

            @Override
            public void onLoginCancel() {
                loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_CANCEL, JediResourcesManager.getString(mActivity, "tip_config_sdk_login_cancel")));
            }
        });
    }

    @Override
    protected void doLogout () {
        // No SDK sign-out is called here; logout only reports success.
        loginSDKListener.onLogoutSuccess();
    }

    @Override
    protected void doBind () {
        loginSDKListener.onBinding();
        // Binding reuses the SDK login call. Only the follow-up differs: it goes to doPlatformBind
        // and to the bind failure tips.
        JediPlatform.getInstance().doLogin(new IJediCallback() {
            @Override
            public void onLoginSuccess(int code, String uid, String token) {
                if (code == 0) {
                    doPlatformBind(uid,token,null,LoginType.BEKKO);
                } else {
                    loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_error") + code));
                }
            }

            @Override
            public void onLoginCancel() {
                loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_CANCEL, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_cancel")));
            }
        });
    }

}
