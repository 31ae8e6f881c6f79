/*
 * Serves as the single entry point through which a host app drives login, account binding, account
 * switching, payment and lifecycle hooks. The game builds a PlatformConfig listing its login and
 * pay channels, then calls init. init stores the config and callback and runs doInit, which
 * registers each channel with ConfigUtils, initialises the login helper for every login channel
 * plus QUICK, initialises Google pay when it is listed, and starts an asynchronous config fetch.
 * Later calls delegate to the helpers created there, so init must come first. Static SDKConfig
 * fields hold state shared with the rest of the SDK: URLs, the current context and flags set from
 * the fetched config.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Model.GooglePlayEnvHelper;
import com.almevia.platform.Model.Login.JediLoginHelper;
import com.almevia.platform.Model.Login.SingleUseLoginHelper;
import com.almevia.platform.Model.Pay.JediPayHelper;
import com.almevia.platform.Utils.Bean.NetConfigBean;
import com.almevia.platform.Utils.Bean.NetResponseBean;
import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Bean.RoleBean;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Callback.JediGoogleCallback;
import com.almevia.platform.Utils.Callback.JediProductCallBack;
import com.almevia.platform.Utils.Callback.JediRequestCallback;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.Config.TipDialogConfig;
import com.almevia.platform.Utils.ConfigUtils;
import com.almevia.platform.Utils.JediHttpRequest;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.FragmentType;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.Utils.Type.PayType;
import com.almevia.platform.Utils.Type.ProjectType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
    /**
     * Created lazily by getInstance; the private constructor means no other code can create a
     * second one.
     */
    private static Platform instance;
    /**
     * The toast last shown by showToast, kept so the next call can cancel it before showing
     * another.
     */
    private Toast toast = null;
    /**
     * Most recent activity passed to init, doReInit or any lifecycle hook; used as the context for
     * toasts and resource strings.
     */
    private Activity activity;
    private JediLoginHelper loginHelper = null;
    private JediPayHelper payHelper = null;
    /**
     * Host callback from init; passed to every login and pay helper in doInit and used directly
     * for bind failures and the back-to-login signal.
     */
    private JediCallback callback;
    private ConfigUtils configUtils = null;
    private PlatformConfig config = null;
    /**
     * Set by getGoogleInfo and handed out by getGoogleCallback; a later getGoogleInfo call
     * replaces it.
     */
    private JediGoogleCallback googleCallback;

    private Platform() {

    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }


    /**
     * Stores config and callback before doInit, which reads both; doReInit later reuses these
     * stored values with a new activity.
     */
    public void init(Activity activity, PlatformConfig config, JediCallback callback) {
        JediLogUtils.doWarningLogger(instance, "init");
        this.config = config;
        this.callback = callback;
        this.doInit(activity);

    }

    /**
     * Rebuilds the helpers and configuration for a new activity, using the config and callback
     * from the last init; new helper instances replace the old ones.
     */
    public void doReInit(Activity activity){
        this.doInit(activity);
    }

    private void doInit(Activity activity) {
        this.activity = activity;
        // Shared context for the rest of the SDK, set before any helper is created.
        SDKConfig.mContext = activity;

        loginHelper = new JediLoginHelper();
        payHelper = new JediPayHelper();

        // Login types are collected in channel order and initialised only after configUtils.init;
        // PayType entries are handled separately.
        List<LoginType> typeList = new ArrayList<>();
        boolean hasGooglePay = false;
        configUtils = ConfigUtils.Builder();
        // config comes from init(). Before the first init() it is null, and this line throws.
        configUtils.addBaseConfig(config.app_id, config.projectType);
        // channels holds both LoginType and PayType values, so each element is dispatched on its
        // runtime type. Every LoginType is added to typeList, including DEVICE from
        // addBaseChannel, even when it needs no platform registration here.
        for (Object type :
                config.channels
        ) {
            if (type instanceof LoginType) {

                if (type == LoginType.BEKKO) {
                    configUtils.addBekkoPlatform(config.bekko_appId, config.bekko_appKey, config.bekko_channel);
                } else if (type == LoginType.GOOGLE) {
                    configUtils.addGooglePlatform(config.google_client_id);
                } else if (type == LoginType.GOOGLE_OLD) {
                    configUtils.addGoogleOldPlatform(config.google_client_id_old);
                }else if (type == LoginType.SINGLEUSE){
                    configUtils.addSingleUsePlatform();
                }
                typeList.add((LoginType) type);

            } else if (type instanceof PayType) {
                // Only Google pay is recognised; any other PayType in channels is ignored.
                if (type == PayType.GOOGLE) {
                    hasGooglePay = true;
                    configUtils.addGooglePayPlatform(config.google_productIds, config.google_pay_deal_order_url);
                }
            }
        }
        // QUICK is always added last, so its helper is initialised even though no PlatformConfig
        // method adds it.
        typeList.add(LoginType.QUICK);

        // Called after every add call above and before any login or pay helper is initialised.
        configUtils.init(activity);
        for (LoginType type : typeList
        ) {
            JediLogUtils.doErrorLogger(instance, new Gson().toJson(type));
            loginHelper.init(type, callback);
        }
        if (hasGooglePay) {
            payHelper.init(PayType.GOOGLE, callback);
            // Only done when Google pay is configured, and only after payHelper.init has run for
            // it.
            GooglePlayEnvHelper.getInstance().setPayHelper(payHelper.getPayHelper());
        }

        // Started last, once the helpers exist; the request is asynchronous and applies its
        // results later in the callback.
        initConfigFromNetwork();

    }

    //联网获取配置信息
    private void initConfigFromNetwork() {
        // Only ProjectType.P33_HW puts a parameter in the map; for every other project the map
        // stays empty and the request below is skipped.
        HashMap<String, String> params = new HashMap<>();
        if (SDKConfig.PROJECT_TYPE == ProjectType.P33_HW) {
            params.put("app_name", "p33");
        }
        // Needs both a non-empty config URL and at least one parameter. Example: with PROJECT_TYPE
        // P33_HW and a URL set, a GET is sent with app_name=p33; with any other project type
        // nothing is requested.
        if (!SDKConfig.PLATFORM_CONFIG_URL.isEmpty() && params.size() > 0) {
            JediHttpRequest.doGetAsyn(SDKConfig.PLATFORM_CONFIG_URL, params, new JediRequestCallback() {
                @Override
                public void onSuccess(String result) {

                    // The TypeToken keeps the generic NetConfigBean argument, so Gson builds the
                    // nested data object instead of a plain map.
                    Type responseType = new TypeToken<NetResponseBean<NetConfigBean>>() {
                    }.getType();
                    NetResponseBean<NetConfigBean> netbean = new Gson().fromJson(result, responseType);

                    // Code 1 marks success; any other code, or a null parse result, leaves both
                    // flags unchanged.
                    if (netbean != null && netbean.getCode() == 1) {
                        NetConfigBean data = netbean.getData();
                        // Each flag becomes true only for the exact string "1"; "0" or any other
                        // value turns it off.
                        SDKConfig.IS_GRAY_MODULE = data.getIs_open_black().equals("1");
                        SDKConfig.HAS_SINGLE_USE_CHANNEL = data.getIs_open_inherit().equals("1");
                    }
                }

                @Override
                public void onError(String error) {
                    // Network errors are only logged, so both flags keep their previous values.
                    JediLogUtils.doWarningLogger(Platform.this, error);
                }
            });
        }
    }


    /**
     * An empty loginUrl makes the whole call do nothing: no logout, no dialog reset and no
     * refetch.
     */
    public void setNetWorkRequestUrl(String loginUrl, String configUrl) {
        if (!loginUrl.isEmpty()) {
            //如果游戏内已经登录，先进行登出操作
            if (UserManager.getInstance().isLogin()) {
                this.doLogout();
            }

            //清空所有dialog实例
            JediDialogManager.getInstance().removeAll();

            SDKConfig.PLATFORM_LOGIN_URL = loginUrl;
            if (configUrl == null || configUrl.isEmpty()) {
                // Derives the config URL by cutting at the gateway path and appending the config
                // path. Example: base + "login/account/account-gateway.php?x=1" yields base +
                // "appconfig/app_config.php", which drops everything from the gateway path onward,
                // query included.
                int index = loginUrl.indexOf("login/account/account-gateway.php");

                // A login URL without the gateway path keeps the current config URL.
                if (index >= 0) {
                    SDKConfig.PLATFORM_CONFIG_URL = loginUrl.substring(0, index) + "appconfig/app_config.php";
                }
            } else {
                SDKConfig.PLATFORM_CONFIG_URL = configUrl;
            }


            // Refetches config from the possibly new URL; the P33_HW parameter rule still decides
            // whether a request is sent.
            initConfigFromNetwork();
        }
    }


    /**
     * Logs in straight through the helper for the given type, with no dialog.
     */
    public void doLogin(LoginType type) {
        JediLogUtils.doWarningLogger(instance, "doLogin: " + new Gson().toJson(type));
        loginHelper.doLogin(type);
    }

    public void doLogin() {
        // Shows the login dialog rather than starting a specific channel.
        JediDialogManager.getInstance().showDialog(FragmentType.LOGIN, "login");
    }

    public void doLogout() {
        JediLogUtils.doWarningLogger(instance, "doLogout: ");
        // Only the GOOGLE and GOOGLE_OLD channels are logged out here, each with true as the
        // second argument, and other configured channels get no call. doLogout(LoginType) passes
        // false instead.
        for (Object type :
                this.config.channels
        ) {
            if (loginHelper != null && type instanceof LoginType) {
                if (type == LoginType.GOOGLE) {
                    loginHelper.doLogout(LoginType.GOOGLE,true);
                } else if (type == LoginType.GOOGLE_OLD) {
                    loginHelper.doLogout(LoginType.GOOGLE_OLD,true);
                }
            }
        }




    }

    /**
     * 显示获取独代的入口
     */
    public void showSingleUseEntrance() {
        // Starts the single-use login only for a logged-in user; otherwise it shows a toast asking
        // the user to log in first.
        if (UserManager.getInstance().isLogin()) {
            SingleUseLoginHelper.getInstance().login();

        }else {
            showToast("请先登录");
        }
    }

    public void doLogout(LoginType type) {

        loginHelper.doLogout(type,false);

    }

    public void doBind(LoginType type) {
        JediLogUtils.doWarningLogger(instance, "doBind: " + new Gson().toJson(type));
        loginHelper.doBind(type);
    }

    public void doBind(RoleBean bindbean) {
        JediLogUtils.doWarningLogger(instance, "doBind: " + new Gson().toJson(bindbean));
        // Binding needs a logged-in user. With one, the bind dialog receives the role bean;
        // without one, the host callback receives onBindFailed with NO_USER_INFO and a message
        // localized through the current activity.
        if (UserManager.getInstance().isLogin()) {
            JediDialogManager.getInstance().showDialog(FragmentType.BIND, bindbean);
        } else {
            this.callback.onBindFailed(new TipBean(TipBean.NO_USER_INFO, JediResourcesManager.getString(activity, "tip_config_sdk_no_user_info")));
        }


    }

    public void doSwitchAccount() {

        // When the logged-in user fails checkAccount, a tip dialog comes first and the switch
        // dialog opens only from its success callback. With no user, or an account that passes,
        // the switch dialog opens at once.
        if (UserManager.getInstance().isLogin() && (!UserManager.getInstance().getUser().checkAccount())) {
            JediDialogManager.getInstance().showDialog(FragmentType.TIP, TipDialogConfig.getDeviceAccountBindTip(new TipDialogConfig.TipDialogCallback() {
                @Override
                public void onSuccess() {
                    JediDialogManager.getInstance().showDialog(FragmentType.SWITCH, "switch");
                }
            }));
        } else {
            JediDialogManager.getInstance().showDialog(FragmentType.SWITCH, "switch");
        }

    }

    public void doSwitchAccount(LoginType type) {
        JediLogUtils.doWarningLogger(instance, "doSwitchAccount: " + new Gson().toJson(type));
        // Switches accounts through the helper for the given type, with no dialog.
        loginHelper.doSwitchAccount(type);
    }

    public void getProductInfo(PayType type, JediProductCallBack productCallBack) {
        JediLogUtils.doWarningLogger(instance, "getProductInfo: " + new Gson().toJson(type));
        payHelper.doGetProductInfo(type, productCallBack);
    }

    public void doPay(PayType type, OrderBean bean) {

        // Product and server ids go into shared SDKConfig before the pay call, so they are already
        // set when the helper runs; each call overwrites the previous order's values.
        SDKConfig.GOOGLE_PAY_PRODUCT_ID = bean.getGoogleProductId();
        SDKConfig.GOOGLE_PAY_SERVER_ID = bean.getServerId();
        payHelper.doPay(type, bean);
    }

    /**
     * Sets the same flag the network config may set; whichever write comes last wins.
     */
    public void setGaryViewModule(boolean is_true_false) {
        SDKConfig.IS_GRAY_MODULE = is_true_false;

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the inner helper returned by getLoginHelper; the pay
        // helper is not given these results.
        this.loginHelper.getLoginHelper().doOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each lifecycle hook records the activity so toasts and resources use the current one;
     * onResume also refreshes the device language.
     */
    public void onStart(Activity activity) {
        this.activity = activity;
    }

    public void onRestart(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }



    public void onResume(Activity activity) {
        this.activity = activity;
        this.configUtils.updateDeviceLanguage();

    }

    public void onPause(Activity activity) {
        this.activity = activity;
    }

    public void onStop(Activity activity) {
        this.activity = activity;
    }

    public void onDestory(Activity activity) {
        this.activity = activity;
    }

    public void onConfigurationChanged(Configuration newConfig) {

        // Orientation is refreshed before language on every configuration change.
        this.configUtils.updateScreenOrientation();
        this.configUtils.updateDeviceLanguage();

    }

    public void updateDeviceLanguage() {
        this.configUtils.updateDeviceLanguage();
    }

    /**
     * 获取google参数
     */
    public void getGoogleInfo(JediGoogleCallback googleCallback) {
        // Stored before the lookup starts, so getGoogleCallback returns it from that point on.
        this.googleCallback = googleCallback;
        GooglePlayEnvHelper.getInstance().getGoogleADIDAsy();
    }

    public JediGoogleCallback getGoogleCallback() {

        return this.googleCallback;
    }


    public void doCallBackToLoginInApp() {
        this.callback.callBackToLoginInGame();
    }

    //设置支付成功后服务端回调的URL
    public void setPayCallBackUrl(String url) {
        // Overwrites the shared deal-order URL. Google pay was also given its own URL through
        // addGooglePayPlatform in doInit.
        SDKConfig.PLATFORM_PAY_DEAL_ORDER_URL = url;
    }

    public void setDebug(boolean isDebug) {
        JediLogUtils.setDebug(isDebug);
    }

    public void setAppDeviceId(String uuid) {
        // Device identifiers live in configUtils, so these setters and the matching getters need
        // doInit to have run.
        this.configUtils.setAppDeviceId(uuid);
    }

    public void setAppAndroidId(String androidId) {
        this.configUtils.setAppAndroidID(androidId);
    }

    public void setAppOaid(String oaid) {
        this.configUtils.setAppOaid(oaid);
    }


    public String getAppDeviceID() {

        return this.configUtils.getAppDeviceID();
    }

    public String getAppAndroidId() {
        return this.configUtils.getAppAndroidID();
    }

    public Activity getContext() {

        return this.activity;
    }

    public String getAppOAID() {

        return this.configUtils.getAppOAID();
    }

    public JediCallback getCallback() {
        return this.callback;
    }

    public void showToast(String msg) {
        // Cancelling the previous toast first stops rapid messages from queuing, so only the
        // newest one shows.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Builder passed to init. Each add method stores its settings, appends its channel type to
     * channels and returns this for chaining. doInit registers channels in the order they were
     * added, and calling a method twice appends a duplicate entry and overwrites the stored
     * fields.
     */
    public static final class PlatformConfig {
        /**
         * Mixed list of LoginType and PayType values, read by doInit to set up channels and by
         * doLogout to pick which Google logins to end.
         */
        private final List<Object> channels = new ArrayList<>();
        private String app_id;
        private String channel;
        private String sdk_login_url;
        private String sdk_login_sign;
        private String bekko_appId;
        private String bekko_appKey;
        private String bekko_channel;
        private String[] google_productIds;
        private String google_pay_deal_order_url;
        private String google_client_id;
        private String google_client_id_old;
        private ProjectType projectType;

        public PlatformConfig() {
        }

        public PlatformConfig addBaseChannel(String app_id, ProjectType projectType, String channel) {
            this.app_id = app_id;
            this.projectType = projectType;
            this.channel = channel;
            // The base channel adds DEVICE login, so every config built with it includes device
            // login.
            this.channels.add(LoginType.DEVICE);
            return this;
        }

        public PlatformConfig addBekkoChannel(String appId, String appKey, String channel) {
            this.bekko_appId = appId;
            this.bekko_appKey = appKey;
            this.bekko_channel = channel;
            this.channels.add(LoginType.BEKKO);
            return this;
        }

        public PlatformConfig addGoogleChannel(String googleId) {
            this.google_client_id = googleId;
            this.channels.add(LoginType.GOOGLE);
            return this;
        }

        public PlatformConfig addOldGoogleChannel(String googleId) {
            this.google_client_id_old = googleId;
            this.channels.add(LoginType.GOOGLE_OLD);
            return this;
        }

        /**
         * The product ids and deal-order URL are handed to addGooglePayPlatform in doInit.
         */
        public PlatformConfig addGooglePayChannel(String[] productIds, String dealOrderUrl) {
            this.google_productIds = productIds;
            this.google_pay_deal_order_url = dealOrderUrl;
            this.channels.add(PayType.GOOGLE);
            return this;
        }

        /**
         * Takes no settings; doInit registers the channel with addSingleUsePlatform.
         */
        public PlatformConfig addSingleUseChannel(){
            this.channels.add(LoginType.SINGLEUSE);
            return this;
        }

    }
}
