/*
 * Pairs a numeric result code with an error message for reporting failures. The static codes are
 * grouped by range: 100s for init, login, bind and logout, 200s for payment, and 411 for a
 * malformed network response.
 */
package com.almevia.platform.Utils.Bean;

public class TipBean {
    public static int INIT_FAILED = 100;
    public static int NO_USER_INFO = 101;

    public static int LOGIN_CANCEL = 120;
    public static int LOGIN_FAILED = 121;
    public static int LOGIN_FAILED_DEVICE_BAN = 122;

    public static int BIND_CANCEL = 142;
    public static int BIND_FAILED = 143;
    public static int BIND_FAILED_REFUSE = 144;
    public static int BIND_FAILED_ALREADY = 145;
    public static int BIND_FAILED_USER_NOT_LOGIN = 146;
    public static int LOGOUT_CANCEL = 165;
    public static int LOGOUT_FAILED = 166;

    public static int PAY_LAUNCH_BILLING_FLOW_FAILED = 201;
    public static int PAY_CANCEL = 202;
    public static int PAY_FAILED = 203;
    public static int PAY_REPEAT_PURCHASE = 204;

    public static int NET_RESPONSE_FORMAT_ERROR = 411;

    private int flag;
    private String error;

    /**
     * Leaves flag at 0, which matches none of the codes above, and leaves error null until set.
     */
    public TipBean() {
    }

    public TipBean(int flag, String error) {
        this.flag = flag;
        this.error = error;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // For example, new TipBean(202, "x") prints TipBean{flag=202, error='x'}; a null error
        // prints as null inside the quotes.
        return "TipBean{" +
                "flag=" + flag +
                ", error='" + error + '\'' +
                '}';
    }
}
