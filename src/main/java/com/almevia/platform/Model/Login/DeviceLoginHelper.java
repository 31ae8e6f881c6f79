/*
 * Signs in with the device's own id instead of a third-party account. The id is fetched from
 * Platform once and cached in the helper. It is then passed as the user id to the inherited
 * platform login, with no token or name. Binding is always refused.
 */
package com.almevia.platform.Model.Login;

import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.Manager.JediResourcesManager;

public class DeviceLoginHelper extends JediAbstractLogin {

    private static DeviceLoginHelper instance = null;
    /**
     * Empty means the id has not been fetched yet. doLogin fills it on first use and reuses it on
     * later calls.
     */
    private String deviceId = "";
    private DeviceLoginHelper () {}

    public static DeviceLoginHelper getInstance() {

        if (instance == null) {
            synchronized (DeviceLoginHelper.class) {
                if (instance == null) {
                    instance = new DeviceLoginHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected void doLogin () {
        if(deviceId.isEmpty()) {
            deviceId =   Platform.getInstance().getAppDeviceID();
        }

        doPlatformLogin(deviceId,null,null, LoginType.DEVICE);
    }

    @Override
    protected void doBind () {
        // Always fails with BIND_FAILED_REFUSE, whatever the state, so a device login can never be
        // bound from here.
        loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED_REFUSE, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_refuse")));
    }

    /**
     * There is no SDK to set up or sign out of: logout is the platform's local logout, and init
     * does nothing.
     */
    @Override
    protected void doLogout () {
        doPlatformLogout(null, null, null, LoginType.DEVICE);
    }

    @Override
    protected void initSDK () {

    }
}
