/*
 * Builds one log record from the values held in DataParams plus the caller's map and uploads it to
 * an Aliyun Log Service logstore. postLogWithTopic fills the record synchronously on the calling
 * thread, choosing the device identifier by app ID and package name. It then queues the upload on
 * a shared executor. A new LOGClient is created for each call.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.provider.Settings;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.Log;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.LogGroup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendToAliyunLog {
    /**
     * One worker thread, so uploads run one at a time in the order they were queued.
     */
    private static final ExecutorService POSTER = Executors.newSingleThreadExecutor();

    protected static void postLogWithTopic(String topic, HashMap<String, String> map) {
        final LOGClient myClient = new LOGClient(DataParams.endpoint, DataParams.accesskeyID, DataParams.accessKeySecret, DataParams.project);
        // The IP is the one DataParams holds at this moment, so events sent before the IP lookup
        // finishes carry the earlier value.
        final LogGroup logGroup = new LogGroup(topic, DataParams.getIp());
        Log log = new Log();
        try {
            String appId = DataParams.getAppId();
            log.PutContent("appId", appId);
            // planId and adChannel come from DataParams only for these listed app IDs. One other
            // ID gets fixed values, and all others omit both.
            if (appId.equals("CN-p20n") || appId.equals("p20n-test")||appId.equals("p25-test")||appId.equals("CN-p26test")) {
                log.PutContent("planId", DataParams.getPlanId());
                log.PutContent("adChannel", DataParams.getAd_channel());
            } else if(appId.equals("TW-p20")){
                log.PutContent("planId", "test_12345");
                log.PutContent("adChannel", "test_channel");

            }
            log.PutContent("channelId", DataParams.getChannelId());
            String deviceID=null;

            String packname=DataParams.getPackageName();
            // The first matching app ID and package pair picks a per-app identifier from
            // DeviceInfo; every other combination uses the cached fallback below.
            if(appId.equals("AP-p20n")){
                deviceID=DeviceInfo.getUniquePsuedoIDp20n(JediDataCenterHW.getInstance().getAppContext());
            }else if(appId.equals("TW-p16")&&packname.equals("com.almevia.p16.jp.googleplay")){//p16jp
                deviceID=DeviceInfo.getDeviceUUIDJP(JediDataCenterHW.getInstance().getAppContext());
            } else if(appId.equals("TW-p16")&&packname.equals("com.almevia.p16krnew.googleplay")){//p16kr
                deviceID=DeviceInfo.getUniquePsuedoIDKR();
            }else if(appId.equals("TW-p16")&&packname.equals("com.almevia.ztsgnew.googleplay")){//fanti
                deviceID=DeviceInfo.getUniquePsuedoIDfanti();
            }else  if(appId.equals("TW-p20")&&packname.equals("com.almevia.p20.googleplay")){//p20tw
                deviceID=DeviceInfo.getDeviceUUIDTWP20(JediDataCenterHW.getInstance().getAppContext());
            } else {
                Activity activity = JediDataCenterHW.getInstance().getAppContext();
                deviceID= LocalStorage.getString(activity, "google_adid");
                // Fallback order is the stored google_adid, then the current ad ID, then
                // ANDROID_ID. The first result is stored, so later events keep it even after the
                // ad ID becomes available.
                if(deviceID==null||deviceID.equals("")){
                    deviceID= DataParams.getAdid();
                    if (deviceID==null||deviceID.equals("")) {
                        deviceID=Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    LocalStorage.setString(activity, "google_adid",deviceID);
                }
            }
            log.PutContent("deviceId",deviceID );
            log.PutContent("adid", DataParams.getAdid());
            log.PutContent("area", Locale.getDefault().getCountry());
            log.PutContent("pushId", DataParams.getPushId());
            log.PutContent("deviceName", DataParams.getDeviceName());
            log.PutContent("imei", DataParams.getImei());
            log.PutContent("os", "1");
            log.PutContent("packageName", packname);
            log.PutContent("ts", String.valueOf(System.currentTimeMillis() / 1000));
            log.PutContent("deviceType", DataParams.getDeviceType());
            log.PutContent("deviceInfo", DataParams.getDeviceInfo());
            // Caller entries are added after the base fields, and a null map adds nothing.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    log.PutContent(entry.getKey(), entry.getValue());
                }
            }
            logGroup.PutLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted on one single-thread executor so the caller never blocks on the network.
        // Failures are only printed.
        POSTER.execute(new Runnable() {
            public void run() {
                try {
                    myClient.PostLog(logGroup, DataParams.logStore);
                } catch (LogException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
