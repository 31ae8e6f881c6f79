/*
 * Carries three configuration values, an app name and two is_open values, all held as strings with
 * plain getters and setters. Callers therefore compare text rather than booleans.
 */
package com.almevia.platform.Utils.Bean;

/**
 * @Description: 接收Json请求的Bean类
 */
public class NetConfigBean {

    /**
     * All three stay null until set, since no defaults are given.
     */
    private String app_name;
    private String is_open_black;
    private String is_open_inherit;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getIs_open_black() {
        return is_open_black;
    }

    public void setIs_open_black(String is_open_black) {
        this.is_open_black = is_open_black;
    }

    public String getIs_open_inherit() {
        return is_open_inherit;
    }

    public void setIs_open_inherit(String is_open_inherit) {
        this.is_open_inherit = is_open_inherit;
    }
}
