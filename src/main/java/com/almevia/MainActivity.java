/*
 * Starts the SDK once, when the activity is created, and then relays every lifecycle, intent,
 * activity-result and configuration event to the Platform singleton. onCreate first builds a
 * Platform.PlatformConfig that lists each login and pay channel and initializes Platform with it
 * and the callback. It then sets the data-reporting keys, starts the data center, and starts the
 * push, Firebase, update and Google Pay helpers. The callback only logs each SDK event,
 * serializing any bean argument with Gson.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alnoria.d1mergedrangon.BuildConfig;
import com.almevia.firebase.FcmManager;
import com.almevia.firebase.FirebaseHelper;
import com.almevia.jedidata.DataParams;
import com.almevia.jedidata.JediDataCenterHW;
import com.almevia.platform.JediCallback;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.Type.ProjectType;
import com.google.gson.Gson;

/**
 * 启动入口：创建 SDK 各部分并转发生命周期，如同游戏引擎的 Java 端。
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /** 支付成功后上报订单的地址，游戏可用 Platform.setPayCallBackUrl 改写 */
    private static final String PAY_DEAL_ORDER_URL = "https://pay.example.invalid/google/deal_order.php";
    /**
     * Every product id the Google Pay channel is configured with; onCreate hands this array,
     * together with PAY_DEAL_ORDER_URL, to addGooglePayChannel as is.
     */
    private static final String[] GOOGLE_PRODUCT_IDS = {"nsly_80", "nsly_325", "nsly_500", "nsly_1100", "nsly_2100", "nsly_5000"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each add call registers one channel on the builder, and Platform.init below is the only
        // consumer of the result, so every channel must be added before that call.
        Platform.PlatformConfig config = new Platform.PlatformConfig()
                .addBaseChannel(AppConfig.JEDI_DATA_APP_ID, ProjectType.P33_HW, BuildConfig.channel)
                .addBekkoChannel(AppConfig.BEKKO_APP_ID, AppConfig.BEKKO_APP_KEY, BuildConfig.channel)
                .addGoogleChannel(AppConfig.GOOGLE_CLIENT_ID)
                .addGooglePayChannel(GOOGLE_PRODUCT_IDS, PAY_DEAL_ORDER_URL)
                .addSingleUseChannel();
        // callback is a field initializer, so it already exists when onCreate runs and can be
        // passed here.
        Platform.getInstance().init(this, config, callback);

        // LogProxy.getLogConfig copies these two fields into a LogConfig the first time it is
        // called and keeps that object, so they are set here before the data center starts.
        DataParams.accesskeyID = AppConfig.JEDI_DATA_ACCESS_ID;
        DataParams.accessKeySecret = AppConfig.JEDI_DATA_ACCESS_KEY;
        JediDataCenterHW.getInstance().init(this, AppConfig.JEDI_DATA_APP_ID, BuildConfig.channel);
        new FcmManager(this);
        FirebaseHelper.getInstance().InitFireBase(this);
        AppUpdate.getInstance().init(this);
        GooglePayHelper.getInstance().Init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same activity to
        // Platform, which keeps the SDK's state in step with the activity.
        Platform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Platform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.getInstance().onDestory(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents and activity results reach Platform through these overrides with their arguments
        // unchanged.
        Platform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Platform.getInstance().onConfigurationChanged(newConfig);
    }

    /** 引擎一侧收到的回调：逐条记录 */
    private final JediCallback callback = new JediCallback() {
        @Override
        public void initSuccess() {
            Log.i(TAG, "initSuccess");
        }

        @Override
        public void initFailed(TipBean tipBean) {
            // Failure handlers serialize the TipBean with a new Gson each time, so the log shows
            // every field of the bean; a null bean logs as the text null.
            Log.i(TAG, "initFailed: " + new Gson().toJson(tipBean));
        }

        @Override
        public void onLoginSuccess(UserBean userBean) {
            Log.i(TAG, "onLoginSuccess: " + new Gson().toJson(userBean));
        }

        @Override
        public void onLoginFailed(TipBean tipBean) {
            Log.i(TAG, "onLoginFailed: " + new Gson().toJson(tipBean));
        }

        @Override
        public void onPaySuccess(OrderBean orderBean) {
            Log.i(TAG, "onPaySuccess: " + new Gson().toJson(orderBean));
        }

        @Override
        public void onPayFailed(TipBean tipBean) {
            Log.i(TAG, "onPayFailed: " + new Gson().toJson(tipBean));
        }

        @Override
        public void callBackToLoginInGame() {
            // Only logged; this activity starts no in-game login of its own.
            Log.i(TAG, "callBackToLoginInGame");
        }

        @Override
        public void onBindSuccess() {
            Log.i(TAG, "onBindSuccess");
        }

        @Override
        public void onBindFailed(TipBean tipBean) {
            Log.i(TAG, "onBindFailed: " + new Gson().toJson(tipBean));
        }

        @Override
        public void onLogoutSuccess() {
            Log.i(TAG, "onLogoutSuccess");
        }

        @Override
        public void onLogoutFailed(TipBean tipBean) {
            Log.i(TAG, "onLogoutFailed: " + new Gson().toJson(tipBean));
        }

        @Override
        public void onOtherFailed(TipBean tipBean) {
            Log.i(TAG, "onOtherFailed: " + new Gson().toJson(tipBean));
        }
    };
}
