/*
 * Base for each login channel: it holds the shared SDKStatus and app callback, and posts the
 * platform-server login and bind requests that channel subclasses call once they have credentials.
 * init stores the callback, builds the loginSDKListener that records status and forwards results,
 * then asks the subclass to set up through initSDK. login, bind and logout run the common checks
 * and hand off to the subclass methods doLogin, doBind and doLogout, which may finish through
 * doPlatformLogin, doPlatformBind or doPlatformLogout. Results arrive asynchronously through the
 * listener, so init must run before any other call.
 */
package com.almevia.platform.Model.Login;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevia.platform.JediCallback;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.NetLoginResponse;
import com.almevia.platform.Utils.Bean.NetResponseBean;
import com.almevia.platform.Utils.Bean.NetUpToServerDeviceInfoBean;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.Callback.JediRequestCallback;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.DataUtils;
import com.almevia.platform.Utils.JediHttpRequest;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.Manager.JediResourcesManager;

import java.util.HashMap;

public abstract class JediAbstractLogin {
    /**
     * Written in this class only by the loginSDKListener methods; failures that bind and logout
     * report straight to callback leave it unchanged.
     */
    public SDKStatus sdkStatus = SDKStatus.UN_INIT;
    /**
     * Caps retryInit: with retryTime at 0, 1 and 2, initSDK is re-run, so there are three re-inits
     * before the counter is reset.
     */
    private static final int MAX_RETRY_TIME = 3;
    private int retryTime = 0;
    /**
     * Refreshed from Platform on init and on login; used as the context for the resource string
     * lookups behind each tip.
     */
    public Activity mActivity;
    /**
     * Set only by init; the listener methods and the early-failure paths of bind and logout call
     * it, so init has to run first.
     */
    public JediCallback callback;


    /**
     * SDK初始化
     */
    public void init(JediCallback callback) {
        mActivity = Platform.getInstance().getContext();
        this.callback = callback;
        // A new listener is built on every init; the login, logout and bind methods set sdkStatus
        // before forwarding to callback, while the init-stage methods only set status and log.
        loginSDKListener = new LoginSDKListener() {
            @Override
            public void init() {
                sdkStatus = SDKStatus.INITING;
                JediLogUtils.doWarningLogger("JediAbstractLogin init");
            }

            @Override
            public void initSuccess() {
                sdkStatus = SDKStatus.INIT_SUCCESS;
                JediLogUtils.doWarningLogger("JediAbstractLogin initSuccess");
            }

            @Override
            public void initFailed(TipBean tipBean) {
                sdkStatus = SDKStatus.INIT_FAILED;
                JediLogUtils.doWarningLogger("JediAbstractLogin initFailed: " + tipBean.toString());
            }

            @Override
            public void retryInit() {
                // Trace: retryTime 0, 1 and 2 each re-run initSDK and then count up; at 3 nothing
                // runs and the count returns to 0, so a later retry starts a fresh round of three.
                if (retryTime < MAX_RETRY_TIME) {
                    initSDK();
                    retryTime++;
                } else {
                    retryTime = 0;
                }
            }

            @Override
            public void onLogining() {
                sdkStatus = SDKStatus.LOGINING;
            }

            @Override
            public void onLoginFailed(TipBean tipBean) {
                sdkStatus = SDKStatus.LOGIN_FAILED;
                callback.onLoginFailed(tipBean);
                JediLogUtils.doErrorLogger("JediAbstractLogin onLoginFailed: " + tipBean.toString());
            }

            @Override
            public void onLoginSuccess(UserBean userBean) {
                sdkStatus = SDKStatus.LOGIN_SUCCESS;
                callback.onLoginSuccess(userBean);

                // closeViewsListener is a static hook in SDKConfig and may be unset, hence the
                // check; it runs only after the app callback has been told of success.
                if (SDKConfig.closeViewsListener != null) {
                    SDKConfig.closeViewsListener.closeViews();
                }
            }

            @Override
            public void onLogoutSuccess() {
                sdkStatus = SDKStatus.LOGOUT_SUCCESS;
                callback.onLogoutSuccess();
            }

            @Override
            public void onLogoutFailed(TipBean tipBean) {
                sdkStatus = SDKStatus.LOGOUT_FAILED;
                callback.onLogoutFailed(tipBean);
                JediLogUtils.doErrorLogger("JediAbstractLogin onLogoutFailed: " + tipBean.toString());
            }

            @Override
            public void onBinding() {
                sdkStatus = SDKStatus.BINDING;
            }

            @Override
            public void onBindSuccess() {
                sdkStatus = SDKStatus.BIND_SUCCESS;
                callback.onBindSuccess();

                // Same view closing as after login, done once the bind has been reported.
                if (SDKConfig.closeViewsListener != null) {
                    SDKConfig.closeViewsListener.closeViews();
                }
            }

            @Override
            public void onBindFailed(TipBean tipBean) {
                sdkStatus = SDKStatus.BIND_FAILED;
                callback.onBindFailed(tipBean);
                JediLogUtils.doErrorLogger("JediAbstractLogin onBindFailed: " + tipBean.toString());
            }

        };
        // Runs after the listener exists, so a subclass can report init progress through it at
        // once.
        initSDK();
    }


    /**
     * SDK登录
     */
    public void login() {
        // Re-read so doLogin and later tips use Platform's current context rather than the one
        // stored at init.
        mActivity = Platform.getInstance().getContext();
        doLogin();
    }

    /**
     * SDK绑定
     */
    public void bind(LoginType loginType) {
        // Bind needs a logged-in user to attach the new account to; when checkAccount returns true
        // for this type, the request stops with BIND_FAILED_ALREADY and doBind is never reached.
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().getUser().checkAccount(loginType)) {
                // These early failures go straight to callback, not through the listener, so
                // sdkStatus keeps its previous value.
                callback.onBindFailed(new TipBean(TipBean.BIND_FAILED_ALREADY, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_already")));
                return;
            }
            doBind();
        } else {
            callback.onBindFailed(new TipBean(TipBean.NO_USER_INFO, JediResourcesManager.getString(mActivity, "tip_config_sdk_no_user_info")));
            return;
        }
    }

    /**
     * SDK登出
     */
    public void logout(boolean clearUser) {
        // Logging out with no stored user fails at once, with the same not-logged-in tip used for
        // binding.
        if (UserManager.getInstance().getUser() == null) {
            callback.onLogoutFailed(new TipBean(TipBean.BIND_FAILED_USER_NOT_LOGIN, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_user_not_login")));
            return;
        }
        // With clearUser true the stored user is removed before the subclass logs out;
        // doPlatformLogout removes it again whatever this flag says.
        if (clearUser) {
            UserManager.getInstance().removeCurrentUserInfo();
        }
        doLogout();
    }


    /**
     * Progress of the latest init, login, logout or bind as recorded by the listener; it holds one
     * value, so a bind result replaces a login result.
     */
    public enum SDKStatus {
        /**
         * 未初始化
         */
        UN_INIT,
        /**
         * 初始化中
         */
        INITING,
        /**
         * 初始化完成
         */
        INIT_SUCCESS,
        /**
         * 初始化失败
         */
        INIT_FAILED,
        /**
         * 登录中
         */
        LOGINING,
        /**
         * 登录成功
         */
        LOGIN_SUCCESS,
        /**
         * 登录失败
         */
        LOGIN_FAILED,
        /**
         * 登出成功
         */
        LOGOUT_SUCCESS,
        /**
         * 登出失败
         */
        LOGOUT_FAILED,
        /**
         * 绑定中
         */
        BINDING,
        /**
         * 绑定成功
         */
        BIND_SUCCESS,
        /**
         * 绑定失败
         */
        BIND_FAILED,
    }

    /**
     * Channel subclasses report back through this; the implementation built in init keeps
     * sdkStatus in step and passes outcomes to the app callback.
     */
    public interface LoginSDKListener {
        void init();

        void initSuccess();

        void initFailed(TipBean tipBean);

        void retryInit();


        void onLogining();

        void onLoginSuccess(UserBean userBean);

        void onLoginFailed(TipBean tipBean);


        void onLogoutSuccess();

        void onLogoutFailed(TipBean tipBean);


        void onBinding();

        void onBindSuccess();

        void onBindFailed(TipBean tipBean);
    }

    /**
     * Null until init runs; subclasses and the doPlatform methods call it without a null check.
     */
    public LoginSDKListener loginSDKListener;

    /**
     * 初始化SDK
     */
    protected abstract void initSDK();

    /**
     * 登陆
     */
    protected abstract void doLogin();


    /**
     * 登出
     */
    protected abstract void doLogout();


    /**
     * 绑定
     */
    protected abstract void doBind();


    /**
     * Posts a platform login for any type. An empty account_id in the reply counts as failure, and
     * an empty reply as a format error. Code -5 shows a toast and starts login again through
     * Platform instead of reporting failure.
     */
    public void doPlatformLogin(final String platform_user_id, final String platform_token, final String publisher_user_id, final LoginType type) {
        // The map comes back already signed, or null for a type that dealLoginParams does not map.
        HashMap<String, String> params = dealLoginParams(platform_user_id, platform_token, publisher_user_id, type);
        JediHttpRequest.doPostAsyn(SDKConfig.PLATFORM_LOGIN_URL, params, new JediRequestCallback() {
            @Override
            public void onSuccess(String json) {
                UserBean userBean = new UserBean();

                // The bean is filled from the raw reply first; the separate Gson parse below is
                // read only for its code when no account id came back.
                userBean.setLoginResponse(json, type);
                final NetResponseBean<NetLoginResponse> loginResponse = new Gson().fromJson(json, new TypeToken<NetResponseBean<NetLoginResponse>>() {
                }.getType());

                if (userBean.getAccount_id().isEmpty()) {
                    if (loginResponse == null) {
                        loginSDKListener.onLoginFailed(new TipBean(TipBean.NET_RESPONSE_FORMAT_ERROR, JediResourcesManager.getString(mActivity, "tip_net_response_format_error")));
                    } else if (loginResponse.getCode() == -5) {
                        Platform.getInstance().showToast(JediResourcesManager.getString(mActivity, "tip_net_response_code_e5"));
                        Platform.getInstance().doLogin();
                    } else {
                        loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, DataUtils.getNetTipByResponseCode(loginResponse.getCode())));
                    }
                } else {
                    // A missing single-use account is derived from the account id through
                    // DataUtils.createSingleUseCodeForMD5, so each user reported as logged in here
                    // carries one.
                    if (userBean.getSingle_use_account().isEmpty()) {
                        userBean.setSingle_use_account(DataUtils.createSingleUseCodeForMD5(userBean.getAccount_id()));
                    }
                    if (type == LoginType.SINGLEUSE) {
                        Platform.getInstance().showToast(JediResourcesManager.getString(mActivity, "login_view_single_use_success"));

                    }
                    // The listener, and through it the app callback, runs before
                    // UserManager.setUser, so the new user is stored only after that callback
                    // returns.
                    loginSDKListener.onLoginSuccess(userBean);
                    UserManager.getInstance().setUser(userBean);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Transport errors are reported as LOGIN_FAILED carrying the request's own
                // message.
                loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, errorMsg));
            }
        });
    }

    /**
     * Posts a bindAccount request on the login URL that links the account of the given type to the
     * stored user's account_id; reply code 1 records the link and reports success, any other code
     * maps to a tip through DataUtils, and an unparsable reply is a format error. It reads
     * UserManager.getUser() without a check, so callers go through bind, which has already
     * confirmed a login.
     */
    public void doPlatformBind(final String platform_user_id, final String platform_token, final String publisher_user_id, final LoginType type) {
        HashMap<String, String> params = dealBindParams(UserManager.getInstance().getUser().getAccount_id(), platform_user_id, publisher_user_id, type);
        JediHttpRequest.doPostAsyn(SDKConfig.PLATFORM_LOGIN_URL, params, new JediRequestCallback() {
            @Override
            public void onSuccess(String json) {
                JediLogUtils.doWarningLogger(JediAbstractLogin.class, json);
                final NetResponseBean<Object> netResponseBean = new Gson().fromJson(json, new TypeToken<NetResponseBean<Object>>() {
                }.getType());
                if (netResponseBean == null) {
                    loginSDKListener.onBindFailed(new TipBean(TipBean.NET_RESPONSE_FORMAT_ERROR, JediResourcesManager.getString(mActivity, "tip_net_response_format_error")));
                } else {
                    if (netResponseBean.getCode() == 1) {
                        // The stored user is updated before onBindSuccess, so the callback already
                        // sees the new link.
                        UserManager.getInstance().updateBindUser(type, platform_user_id);
                        loginSDKListener.onBindSuccess();
                    } else {
                        loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, DataUtils.getNetTipByResponseCode(netResponseBean.getCode())));
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, errorMsg));
            }
        });
    }

    /**
     * No request is sent: the stored user is removed and success is reported, whatever the
     * arguments are.
     */
    public void doPlatformLogout(final String platform_user_id, final String platform_token, final String publisher_user_id, final LoginType type) {
        UserManager.getInstance().removeCurrentUserInfo();
        loginSDKListener.onLogoutSuccess();
    }

    /**
     * Builds the signed form for doPlatformLogin: method picks the request shape by type and
     * login_type names the channel. For example GOOGLE_OLD gives method accountLogin with account
     * set and login_type google, while SINGLEUSE gives inheritLogin with inherit_id, password and
     * device_info. A type not listed in the second switch logs an error and returns null.
     */
    private HashMap<String, String> dealLoginParams(String platform_user_id, String platform_token, String publisher_user_id, LoginType type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", Platform.getInstance().getAppDeviceID());
        params.put("android_id", Platform.getInstance().getAppAndroidId());

        String method;
        if (type == LoginType.QUICK) {
            params.put("token", platform_token);
            params.put("account_id", platform_user_id);
            method = "quickLogin";
        } else if (type == LoginType.DEVICE) {
            params.put("account", platform_user_id);
            method = "deviceLogin";
        } else if (type == LoginType.SINGLEUSE) {
            params.put("inherit_id", platform_user_id);
            params.put("password", platform_token);
            params.put("device_info", new Gson().toJson(new NetUpToServerDeviceInfoBean().createInfo()));
            method = "inheritLogin";
        } else {
            params.put("account", platform_user_id);
            method = "accountLogin";
        }

        String login_type;
        switch (type) {
            case QUICK:
                login_type = "quick";
                break;

            case GOOGLE:
            case GOOGLE_OLD:
                login_type = "google";
                break;

            case FACEBOOK:
                login_type = "facebook";
                break;

            case TWITTER:
                login_type = "twitter";
                break;

            case BEKKO:
                login_type = "bekko";
                break;

            case DEVICE:
                login_type = "device";
                break;

            case SINGLEUSE:
                login_type = "inherit";
                break;

            default:
                login_type = "";
        }

        if (login_type.isEmpty()) {
            JediLogUtils.doErrorLogger(this, "LoginType is null");
            return null;
        }

        params.put("method", method);
        params.put("login_type", login_type);

        // The sign covers every field gathered so far, method and login_type included, and is
        // added last so it is not part of its own input.
        String sign = DataUtils.getRequestSign(params, SDKConfig.PLATFORM_LOGIN_SIGN);
        params.put("sign", sign);


        return params;
    }

    /**
     * Bind form: account_id is the stored user's id and account the id from the new channel. Only
     * GOOGLE, GOOGLE_OLD, FACEBOOK, TWITTER and BEKKO map; QUICK, DEVICE, SINGLEUSE and any other
     * type log an error and return null.
     */
    private HashMap<String, String> dealBindParams(String bind_platform_user_id, String platform_user_id, String publisher_user_id, LoginType type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", Platform.getInstance().getAppDeviceID());
        params.put("method", "bindAccount");
        params.put("account_id", bind_platform_user_id);
        params.put("account", platform_user_id);
        params.put("android_id", Platform.getInstance().getAppAndroidId());

        String login_type;
        switch (type) {
            case GOOGLE:
            case GOOGLE_OLD:
                login_type = "google";
                break;

            case FACEBOOK:
                login_type = "facebook";
                break;

            case TWITTER:
                login_type = "twitter";
                break;

            case BEKKO:
                login_type = "bekko";
                break;

            default:
                login_type = "";
        }

        if (login_type.isEmpty()) {
            JediLogUtils.doErrorLogger(this, "LoginType is null");
            return null;
        }

        params.put("login_type", login_type);

        // Signed with the same key as login, after all other fields are in place.
        String sign = DataUtils.getRequestSign(params, SDKConfig.PLATFORM_LOGIN_SIGN);
        params.put("sign", sign);


        return params;
    }

    /**
     * Returns the same value as the public sdkStatus field.
     */
    public SDKStatus getSDKStatus() {
        return sdkStatus;
    }

    /**
     * Does nothing by default; a subclass can override it to act on activity results handed to it.
     */
    public void doOnActivityResult(int requestCode, int resultCode, Intent intent) {

    }

}
