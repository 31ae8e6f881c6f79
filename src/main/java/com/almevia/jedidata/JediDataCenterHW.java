/*
 * Collects app and device attributes into the shared DataParams store and reports lifecycle events
 * through SendToAliyunLog. init must be called first with an Activity. It reads ad-plan settings
 * from assets, fills device fields, starts an asynchronous public-IP lookup whose result arrives
 * through the handler, and reads or fetches the advertising ID. The activation report is sent from
 * the ad-ID callback at most once per stored flag. The Platform methods post login, role,
 * enter-game and level-up events on demand. Helpers that read sActivity need init to have run.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.aliyun.sls.android.sdk.utils.IPService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class JediDataCenterHW {
    private static JediDataCenterHW INSTANCE;
    /**
     * Default kept until the IP lookup delivers a non-empty string.
     */
    private String ip ="0.0.0.0";
    private static Activity sActivity;
    private String pushId;
    private CommonCallback commonCallback=null;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance; that thread must have one, such as the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // Null or empty results are ignored, leaving the previous IP in both this field
                // and DataParams.
                if(msg.obj!=null&&!msg.obj.equals("")){
                    ip =(String)msg.obj;
                    DataParams.setIp(ip);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the single instance on first call; later calls return it.
     */
    public static synchronized JediDataCenterHW getInstance() {
        if (INSTANCE == null) {
            synchronized (JediDataCenterHW.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JediDataCenterHW();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Activity activity,String appId, String channelId) {
        sActivity = activity;
        initAd();
        initDeviceInfo(appId, channelId);
        // Runs asynchronously; events posted before the handler receives the IP carry the value
        // DataParams held at that moment.
        IPService.getInstance().AsyncGetIp(DataParams.ipServiceUrl,handler);
        getGoogleAdid();
        // The callback is assigned after the ad-ID thread starts; it is only read once that
        // thread's 2.5-second delayed post runs.
        initCallback();
    }

    private void initCallback() {
        commonCallback=new CommonCallback() {
            @Override
            public void onValue() {
                sendActivateInfo();
            }
        };
    }

    public  Activity getAppContext() {
        return sActivity;
    }

    private String device_adid=null;

    /**
     * 获取谷歌广告标识
     */
    private void getGoogleAdid() {
        // A stored ad ID from an earlier run is used directly; in that case no thread starts and
        // the activation callback does not run on this launch.
        device_adid =LocalStorage.getString(sActivity, "jedidata_device_adid");
        DataParams.setAdid(device_adid);
        if(device_adid==null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sActivity);
                        device_adid = adInfo.getId();
                        // Only a non-null ID is persisted, but the callback below still runs with
                        // whatever was returned.
                        if (device_adid != null)
                            LocalStorage.setString(sActivity, "jedidata_device_adid", device_adid);
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread and delayed 2500 ms before publishing
                                // the ID and triggering the activation report; if the lookup
                                // throws, neither happens.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataParams.setAdid(device_adid);
                                        commonCallback.onValue();
                                    }
                                },2500);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    /**
     * 基础信息初始化
     */
    private void initDeviceInfo(String appId, String channelId) {
        DataParams.setAppId(appId);
        DataParams.setChannelId(channelId);
        DataParams.setDeviceName(DeviceInfo.getSystemModel());
        DataParams.setImei(DeviceInfo.getIMEI(sActivity));
        DataParams.setPackageName(getPackageName());
        // Stores one of two fixed labels depending on whether the device is detected as an
        // emulator.
        DataParams.setDeviceType(DeviceInfo.Issimulator(sActivity) ? "模拟器" : "真机");
        JSONObject deviceInfo = new JSONObject();
        try {
            // Collected into one JSON string; if a put throws, the fields added so far are still
            // stored.
            deviceInfo.put("RAM", DeviceInfo.getTotalRam(sActivity));
            deviceInfo.put("CPU", DeviceInfo.getCpuInfo());
            deviceInfo.put("Resolution", DeviceInfo.getScreenSize(sActivity));
            deviceInfo.put("opengles", DeviceInfo.getOpenGLesVersion(sActivity));
            deviceInfo.put("SystemVersion", DeviceInfo.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataParams.setDeviceInfo(deviceInfo.toString());
    }

    /**
     * 激活上报
     */
    private void sendActivateInfo() {
        // The flag is written before the post, so an activation whose upload fails is not sent
        // again.
        if (!getActivated(sActivity)) {
            setActivated(sActivity);
            SendToAliyunLog.postLogWithTopic("activate", new HashMap<>());
        }
    }

    private void initAd() {
        // Blank or missing planId and adChannel entries leave the DataParams values as they were;
        // read errors are ignored.
        if (isExistAssetsFile("plan.properties")) {
            Properties properties = new Properties();
            try (InputStream in = sActivity.getAssets().open("plan.properties")) {
                properties.load(in);
                if (properties.getProperty("planId") != null && !properties.getProperty("planId").equals(""))
                    DataParams.setPlanId(properties.getProperty("planId"));
                if ((properties.getProperty("adChannel") != null) && !properties.getProperty("adChannel").equals(""))
                    DataParams.setAd_channel(properties.getProperty("adChannel"));
            } catch (IOException e) {
            }
        }
    }

    /**
     * 检查广告文件存不存在
     */
    private boolean isExistAssetsFile(String fileName) {
        AssetManager assetManager = sActivity.getAssets();
        try {
            // Only the top level of assets is listed. The name is trimmed before comparing, and a
            // listing error counts as not found.
            String[] files = assetManager.list("");
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断设备是否激活
     */
    private boolean getActivated(Activity pContext) {
        // getPreferences keys the file by the activity's class, so a different activity passed to
        // init has its own activated flag.
        SharedPreferences pref = pContext.getPreferences(Context.MODE_PRIVATE);
        return pref.getBoolean("activated", false);
    }

    /**
     * 设置上报激活
     */
    private void setActivated(Activity pContext) {
        // commit writes synchronously, so the flag is on disk before sendActivateInfo posts the
        // event.
        SharedPreferences pref = pContext.getPreferences(Context.MODE_PRIVATE);
        boolean activated = pref.getBoolean("activated", false);
        if (!activated) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("activated", true);
            edit.commit();
        }
    }

    /**
     * Reads sActivity; any exception, including one from init not having run, yields the empty
     * string.
     */
    public static String getPackageName() {
        String packageName = "";
        try {
            PackageManager pm = sActivity.getBaseContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(sActivity.getBaseContext().getPackageName(), 0);
            packageName = pi.packageName;
            if (packageName != null && packageName.length() > 0) {
                return packageName;
            } else {
                return "";
            }
        } catch (Exception e) {
            return packageName;
        }
    }
    /**
     * 设置pushId
     */
    public void setPushId(String pushId) {
        this.pushId=pushId;
        DataParams.setPushId(pushId);
    }

    /**
     * 获取设备id（广告标识）
     */
    public String getDeviceId() {
        // Same value as getDeviceAdid; null until a stored or freshly fetched ad ID has been set.
        return DataParams.getAdid();
    }
    public String getDeviceAdid() {
        return DataParams.getAdid();
    }
    /**
     * 上报平台登录结果
     */
    public void PlatformLogin(String source) {
        // Accepts accounts of 1 to 63 characters; null, empty or longer values throw
        // IllegalArgumentException before anything is posted.
        if(source==null||source.equals("")||source.length()>63) {
            throw new IllegalArgumentException("JediData -> 平台账号不能为空或长度超出63位");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("account", source);
        SendToAliyunLog.postLogWithTopic("loginPlat", map);
    }

    /**
     * 上报创角
     */
    public void PlatformCreateRole(HashMap<String, String> roleMap) {
        DataVerify(roleMap);
        SendToAliyunLog.postLogWithTopic("createRole", roleMap);
    }

    /**
     * 登入游戏上报
     */
    public void PlatformEnterGame(HashMap<String, String> loginMap) {
        DataVerify(loginMap);
        SendToAliyunLog.postLogWithTopic("enterGame", loginMap);
    }

    /**
     * 升级上报
     */
    public void PlatformUpdateLevel(HashMap<String, String> lvlMap) {
        DataVerify(lvlMap);
        SendToAliyunLog.postLogWithTopic("levelUp", lvlMap);
    }

    public String getPlanId() {
        return DataParams.getPlanId();
    }

    public String getAdChannel() {
        return DataParams.getAd_channel();
    }

    public String getDeviceName() {
        return DataParams.getDeviceName();
    }

    public String getPlayerArea() {
        // Country code of the default locale, which can be empty when the locale has none.
        return Locale.getDefault().getCountry();
    }

    /**
     * 数据验证，目前为空实现
     */
    private void DataVerify(HashMap<String, String> map) {
    }
}
