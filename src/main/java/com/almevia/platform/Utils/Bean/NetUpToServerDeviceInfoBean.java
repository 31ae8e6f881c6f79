/*
 * Collects the device IP, brand with model, and system version from DeviceConfig. createInfo fills
 * the fields and returns this for chaining.
 */
package com.almevia.platform.Utils.Bean;

import com.almevia.platform.Utils.Config.DeviceConfig;

public class NetUpToServerDeviceInfoBean {

    private String device_ip = "0.0.0.0";
    private String device_brand_model = "";
    private String device_system_version = "";

    public NetUpToServerDeviceInfoBean createInfo() {
        if (!DeviceConfig.AUTO_SIM_IP.isEmpty()) {
            device_ip = DeviceConfig.AUTO_SIM_IP;
        } else if (!DeviceConfig.AUTO_WIFI_IP.isEmpty()) {
            device_ip = DeviceConfig.AUTO_WIFI_IP;
        }
        device_brand_model = DeviceConfig.DEVICE_BRAND + " " + DeviceConfig.SYSTEM_MODEL;
        device_system_version = DeviceConfig.SYSTEM_VERSION;

        return this;
    }
}
