/*
 * Wraps Google Play Billing and the advertising id lookup in one shared instance. init(activity)
 * must run first: it stores the activity and builds both listeners and the BillingClient that
 * every later call uses. Purchase updates go to the payHelper set by setPayHelper, while consume
 * results are only logged. connectGoogleServer queues callbacks in a map and fires and clears them
 * once the client is ready, and disconnects trigger a bounded number of reconnects. The ad id is
 * read on a worker thread, and its progress is tracked in ADID_STATUS.
 */
package com.almevia.platform.Model;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.almevia.platform.Model.Pay.JediAbstractPay;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.JediLogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayEnvHelper {
    private static GooglePlayEnvHelper instance;

    /**
     * Lookup states: READY means not started or Play services unavailable, ACQ means the worker is
     * running, and COMPLETED means it ended, whether it succeeded or failed.
     */
    private static int ADID_READY = 0;
    private static int ADID_ACQ = 1;
    private static int ADID_COMPLETED = 2;

    private static int MaxRetryTimes = 6;

    private Activity mActivity;

    /**
     * Reconnects left; counts down across disconnects and is reset only once exhausted.
     */
    private int googleRetryTimes = MaxRetryTimes;

    /**
     * volatile because the worker thread writes it while other threads read it in
     * getGoogleADIDAsy.
     */
    private volatile int ADID_STATUS = ADID_READY;

    public BillingClient client = null;

    public JediAbstractPay payHelper = null;

    public PurchasesUpdatedListener updatedListener = null;

    public ConsumeResponseListener responseListener = null;

    /**
     * Keyed by the callback's class name, so a second pending callback of the same class replaces
     * the first.
     */
    private HashMap<String, GoogleConnectCallBack> connectCallBackHashMap = new HashMap<>();


    private GooglePlayEnvHelper(){

    }

    public static GooglePlayEnvHelper getInstance(){
        if (instance == null){
            synchronized (GooglePlayEnvHelper.class){
                if (instance == null){
                    instance = new GooglePlayEnvHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client with pending purchases enabled and the update listener attached;
     * connectGoogleServer logs and returns while this has not run.
     */
    public void init(Activity context){
        mActivity = context;
        updatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                JediLogUtils.doLogger(instance,"code: "+billingResult.getResponseCode());

                // Without a payHelper the purchase update is logged and dropped.
                if (GooglePlayEnvHelper.this.payHelper == null){
                    JediLogUtils.doErrorLogger(instance,"payHelper is null");
                    return;
                }
                GooglePlayEnvHelper.this.payHelper.doGooglePurchasesUpdated(billingResult, list);
            }
        };

        responseListener = new ConsumeResponseListener(){
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    JediLogUtils.doLogger(instance,"Google consume response success");
                } else {
                    JediLogUtils.doErrorLogger(instance,"Google consume response failed. error code : "
                            + billingResult.getResponseCode() + " msg: " + purchaseToken);
                }
            }
        };
        client = BillingClient.newBuilder(mActivity)
                .setListener(updatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Resets to READY first; if Play services are unavailable the status stays READY and no ad-id
     * callback fires.
     */
    public void initGoogleAdvertisingId() {
        ADID_STATUS = ADID_READY;
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS) {
            // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on a new
            // worker thread. The status is ACQ before it starts, so a second request skips.
            ADID_STATUS = ADID_ACQ;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                        if (adInfo.getId() != null){
                            DeviceConfig.AUTO_ADID = adInfo.getId();
                            JediLogUtils.doWarningLogger(instance,adInfo.getId());
                            if (DeviceConfig.AUTO_ADID.equals("00000000-0000-0000-0000-000000000000")){
                                DeviceConfig.AUTO_ADID = "";
                            }
                        }
                        JediLogUtils.doWarningLogger(instance,"adid : " + DeviceConfig.AUTO_ADID);
                    } catch (IOException | GooglePlayServicesNotAvailableException
                            | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        JediLogUtils.doErrorLogger(instance,e.getMessage());
                    }finally {
                        // Runs even when the lookup throws, so the status always reaches COMPLETED
                        // and the callback receives whatever AUTO_ADID already held.
                        ADID_STATUS = ADID_COMPLETED;
                        if (Platform.getInstance().getGoogleCallback() != null){
                            Platform.getInstance().getGoogleCallback().onADIDCallback(DeviceConfig.AUTO_ADID);
                        }
                        DeviceConfig.ToString();
                    }
                }
            }).start();
        }
    }


    /**
     * Starts a lookup only when none has run yet (READY) or a finished one produced a non-empty
     * id. While ACQ, or after completing with an empty id, it does nothing.
     */
    public synchronized void getGoogleADIDAsy() {
        if ((ADID_STATUS == ADID_COMPLETED && !DeviceConfig.AUTO_ADID.isEmpty()) || (ADID_STATUS == ADID_READY)) {
            initGoogleAdvertisingId();
        }
    }

    public void setPayHelper(JediAbstractPay helper){
        payHelper = helper;
    }

    public void connectGoogleServer(){
        connectGoogleServer(null);
    }

    /**
     * The callback is stored before the client check, so it stays queued through a null client or
     * a failed setup and fires on a later successful connect.
     */
    public void connectGoogleServer(GoogleConnectCallBack callBack) {

        if (callBack != null) {
            connectCallBackHashMap.put(callBack.getClass().toString(), callBack);
        }
        if (client == null) {
            JediLogUtils.doErrorLogger(instance, "google client is null");
            return;
        }
        if (!client.isReady()) {
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only an OK result fires and clears the queued callbacks; any other code just
                    // logs and leaves them pending.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        JediLogUtils.doLogger(instance, "google client is already connect !!!!");

                        if (GooglePlayEnvHelper.this.connectCallBackHashMap.size() > 0){

                            for (Map.Entry<String,GoogleConnectCallBack> entryItem: GooglePlayEnvHelper.this.connectCallBackHashMap.entrySet()){
                                entryItem.getValue().onConnectSuccess();
                            }
                            connectCallBackHashMap.clear();
                        }
                    }else {
                        JediLogUtils.doErrorLogger(instance,
                                "Google Service connect failed , errorCode : " + billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Post-decrement: starting at 6, the checks see 6, 5 … 0 and reconnect seven
                    // times. The next disconnect sees -1, resets the count to 6 and stops
                    // retrying.
                    if (googleRetryTimes-- < 0) {
                        googleRetryTimes = MaxRetryTimes;
                    } else {
                        JediLogUtils.doWarningLogger(instance, "Google Service connect try again!!!!!");
                        // Uses the no-argument overload, so retries add nothing and the queued
                        // callbacks keep waiting.
                        connectGoogleServer();
                    }
                }
            });
        }else {
            // An already connected client fires the queued callbacks immediately on the calling
            // thread.
            if (GooglePlayEnvHelper.this.connectCallBackHashMap.size() > 0){

                for (Map.Entry<String,GoogleConnectCallBack> entryItem: GooglePlayEnvHelper.this.connectCallBackHashMap.entrySet()){
                    entryItem.getValue().onConnectSuccess();
                }
                connectCallBackHashMap.clear();
            }
        }
    }


    public PurchasesUpdatedListener getUpdatedListener() {
        return updatedListener;
    }

    public ConsumeResponseListener getResponseListener() {
        return responseListener;
    }

    /**
     * Only success is reported; a failed connection leaves the callback queued.
     */
    public interface GoogleConnectCallBack {
        void onConnectSuccess();
    }
}
