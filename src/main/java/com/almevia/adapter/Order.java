/*
 * Builds a purchase order from a JSON payload whose key names and value types depend on the SDK
 * name given to the constructor, which picks one convert method to fill the matching subset of
 * fields. Missing keys fall back to "" or "0" for strings and 0 for ints, and fields the chosen
 * branch does not touch stay null or 0. Some branches also derive a store product id from the game
 * product id through the static lookup tables, and getStoreMoney turns such store ids into price
 * strings. Callback and currency are set only through their setters, while the public
 * convertP16u3d and convertP20n can be called again later to overwrite the fields they read.
 */
package com.almevia.adapter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    /**
     * androidId is set only by convertP20n, callback only by setCallback, and payUrl and
     * gameLoginId only by convertP16u3d.
     */
    private String androidId, callback, money, serverId, orderId, payUrl, gameLoginId;
    /**
     * userId is set by the p30, p31, p31t, p32 and p33 branches, and googleProductId by the same
     * branches except p31; all other branches leave both null.
     */
    private String userId, userName, googleProductId;
    /**
     * userLevel, userGold and vip are kept as strings and are filled only by the camel-case game
     * branches; loginSession is set only by convertP16u3d.
     */
    private String serverName, userLevel, userGold, loginId, loginSession, vip;
    /**
     * currency starts as CNY for every branch and changes only through setCurrency; productId is
     * text in every branch that sets it, and convertP20n turns its integer input into decimal
     * text.
     */
    private String productId, productName, currency = "CNY";
    /**
     * Ints stay 0 when a key is missing or the branch never reads them; the int vipLevel is filled
     * only by convertP16u3d, while the camel-case game branches put the vipLevel key into the
     * string vip.
     */
    private int payType, uid, userCreateTs, serverTime, userUg, userUlv, goldNum, vipLevel;


    /**
     * Matches the exact, case-sensitive SDK name; a null name throws NullPointerException from the
     * string switch. A JSONException from the chosen branch propagates out of the constructor, so
     * no order object is produced in that case.
     */
    public Order(String sdkName, JSONObject jsonObject) throws JSONException {
        switch (sdkName) {
            case "p20":
                convertP20(jsonObject);
                break;
            case "p20n":
                convertP20n(jsonObject);
                break;
            case "p16u3d":
                convertP16u3d(jsonObject);
                break;
            case "p30":
                convertP30(jsonObject);
                break;
            case "p32":
                convertP32(jsonObject);
                break;
            case "p31":
                convertP31(jsonObject);
                break;
            case "p31t":
                convertP31t(jsonObject);
                break;
            case "p33":
                convertP33(jsonObject);
                break;
            // An unrecognized name does not throw: the order keeps every field at its default, so
            // string getters return null, int getters return 0 and getCurrency returns CNY.
            default:
                break;
        }
    }

    /**
     * Reads camel-case keys, falling back to "" or "0" for each string whose key is absent. Unlike
     * the p30, p31t, p32 and p33 branches, it sets no googleProductId, which stays null.
     */
    private void convertP31(JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
        this.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        this.userLevel = jsonObject.has("userLevel") ? jsonObject.getString("userLevel") : "0";
        this.loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        this.serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        this.serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        this.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
        this.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        this.orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        this.userGold = jsonObject.has("userGold") ? jsonObject.getString("userGold") : "0";
        this.money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
        // goldNum is fetched as text and then parsed, so "120" gives 120, while text such as
        // "12.5" or "" throws NumberFormatException, an unchecked exception outside the declared
        // JSONException.
        this.goldNum = jsonObject.has("goldNum") ? Integer.parseInt(jsonObject.getString("goldNum")) : 0;
        // The vipLevel key goes into the string vip, not the int vipLevel, so getVipLevel returns
        // 0 for this branch.
        this.vip = jsonObject.has("vipLevel") ? jsonObject.getString("vipLevel") : "0";
    }

    /**
     * Performs the same reads as convertP31, then maps the game product id to a store id.
     */
    private void convertP31t(JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
        this.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        this.userLevel = jsonObject.has("userLevel") ? jsonObject.getString("userLevel") : "0";
        this.loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        this.serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        this.serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        this.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
        this.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        this.orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        this.userGold = jsonObject.has("userGold") ? jsonObject.getString("userGold") : "0";
        this.money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
        this.goldNum = jsonObject.has("goldNum") ? Integer.parseInt(jsonObject.getString("goldNum")) : 0;
        this.vip = jsonObject.has("vipLevel") ? jsonObject.getString("vipLevel") : "0";
        // This runs after productId is assigned, so the lookup sees the payload value. Listed
        // numeric ids such as "3" map to themselves, and anything else, including the "" used for
        // a missing key, gives "".
        googleProductId = getP31tGoogleProductFromGameProduct(productId);
    }

    /**
     * Performs the same field reads as convertP31.
     */
    private void convertP33(JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
        this.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        this.userLevel = jsonObject.has("userLevel") ? jsonObject.getString("userLevel") : "0";
        this.loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        this.serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        this.serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        this.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
        this.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        this.orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        this.userGold = jsonObject.has("userGold") ? jsonObject.getString("userGold") : "0";
        this.money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
        this.goldNum = jsonObject.has("goldNum") ? Integer.parseInt(jsonObject.getString("goldNum")) : 0;
        this.vip = jsonObject.has("vipLevel") ? jsonObject.getString("vipLevel") : "0";
        // This copies productId unchanged rather than going through
        // getP33GoogleProductFromGameProduct, so an id outside the nsly_ set, such as "abc", stays
        // "abc" here, where that lookup would give "".
        googleProductId = productId;
    }

    /**
     * Performs the same field reads as convertP31, then maps the product id through the p30 table.
     */
    private void convertP30(JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
        this.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        this.userLevel = jsonObject.has("userLevel") ? jsonObject.getString("userLevel") : "0";
        this.loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        this.serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        this.serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        this.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
        this.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        this.orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        this.userGold = jsonObject.has("userGold") ? jsonObject.getString("userGold") : "0";
        this.money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
        this.goldNum = jsonObject.has("goldNum") ? Integer.parseInt(jsonObject.getString("goldNum")) : 0;
        this.vip = jsonObject.has("vipLevel") ? jsonObject.getString("vipLevel") : "0";
        // An id outside the table, including "" for a missing key, falls back to "10001", so
        // googleProductId then holds a game-style id. A listed id such as "10003" maps to
        // longjing_1800.
        googleProductId = getP30GoogleProductFromGameProduct(productId);
    }

    /**
     * Performs the same field reads as convertP31, then maps the product id through the p32 table.
     */
    private void convertP32(JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
        this.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        this.userLevel = jsonObject.has("userLevel") ? jsonObject.getString("userLevel") : "0";
        this.loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        this.serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        this.serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        this.productId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
        this.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        this.orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        this.userGold = jsonObject.has("userGold") ? jsonObject.getString("userGold") : "0";
        this.money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
        this.goldNum = jsonObject.has("goldNum") ? Integer.parseInt(jsonObject.getString("goldNum")) : 0;
        this.vip = jsonObject.has("vipLevel") ? jsonObject.getString("vipLevel") : "0";
        // Unknown ids, including "", also fall back to "10001". Listed ids are not numbered in
        // order: "220001" gives p32_gp_b03 and "240001" gives p32_gp_b05.
        googleProductId = getP32GoogleProductFromGameProduct(productId);
    }

    /**
     * Reads the snake_case payload. user_id is read as an int into uid, so getUserId stays null
     * for this branch, and no login or googleProductId field is set.
     */
    private void convertP20(JSONObject jsonObject) throws JSONException {
        this.userName = jsonObject.has("user_name") ? jsonObject.getString("user_name") : "";
        this.serverId = jsonObject.has("server_id") ? jsonObject.getString("server_id") : "";
        this.orderId = jsonObject.has("order_id") ? jsonObject.getString("order_id") : "";
        this.serverName = jsonObject.has("server_name") ? jsonObject.getString("server_name") : "";
        // getInt throws JSONException when the value cannot be read as a number, and the
        // constructor then throws.
        this.userUg = jsonObject.has("user_ug") ? jsonObject.getInt("user_ug") : 0;
        this.userUlv = jsonObject.has("user_ulv") ? jsonObject.getInt("user_ulv") : 0;
        this.uid = jsonObject.has("user_id") ? jsonObject.getInt("user_id") : 0;
        // The amount is kept as text and never parsed in this class; a missing order_money gives
        // "0".
        this.money = jsonObject.has("order_money") ? jsonObject.getString("order_money") : "0";
        this.productId = jsonObject.has("product_id") ? jsonObject.getString("product_id") : "";
        this.productName = jsonObject.has("product_name") ? jsonObject.getString("product_name") : "";
    }

    /**
     * This method is public, so it can be called on an existing order to overwrite the fields it
     * reads. It never sets productId, userId or googleProductId, so those stay null for a p16u3d
     * order.
     */
    public void convertP16u3d(JSONObject jsonObject) throws JSONException {
        this.serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        this.loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        this.loginSession = jsonObject.has("loginSession") ? jsonObject.getString("loginSession") : "";
        this.productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        this.orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        this.serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        this.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        this.payUrl = jsonObject.has("payUrl") ? jsonObject.getString("payUrl") : "";
        // userCreateTs and serverTime are stored as ints, so only values that fit in a 32-bit
        // signed int can be held.
        this.userCreateTs = jsonObject.has("userCreateTs") ? jsonObject.getInt("userCreateTs") : 0;
        this.userUg = jsonObject.has("userUg") ? jsonObject.getInt("userUg") : 0;
        this.serverTime = jsonObject.has("serverTime") ? jsonObject.getInt("serverTime") : 0;
        this.userUlv = jsonObject.has("userUlv") ? jsonObject.getInt("userUlv") : 0;
        this.payType = jsonObject.has("payType") ? jsonObject.getInt("payType") : 0;
        this.money = jsonObject.has("money") ? jsonObject.getString("money") : "0";
        this.uid = jsonObject.has("uid") ? jsonObject.getInt("uid") : 0;
        // goldNum uses getInt here, not the parseInt path of the camel-case branches, so a
        // non-numeric value throws JSONException instead of NumberFormatException.
        this.goldNum = jsonObject.has("goldNum") ? jsonObject.getInt("goldNum") : 0;
        // Only this branch fills the int vipLevel that getVipLevel returns.
        this.vipLevel = jsonObject.has("vipLevel") ? jsonObject.getInt("vipLevel") : 0;
        this.gameLoginId = jsonObject.has("gameLoginId") ? jsonObject.getString("gameLoginId") : "";
    }

    /**
     * Performs the same snake_case reads as convertP20, except that product_id is read as an int.
     * That int also selects a store id in androidId before it is stored as text.
     */
    public void convertP20n(JSONObject jsonObject) throws JSONException {
        this.userName = jsonObject.has("user_name") ? jsonObject.getString("user_name") : "";
        this.serverId = jsonObject.has("server_id") ? jsonObject.getString("server_id") : "";
        this.orderId = jsonObject.has("order_id") ? jsonObject.getString("order_id") : "";
        this.serverName = jsonObject.has("server_name") ? jsonObject.getString("server_name") : "";
        this.userUg = jsonObject.has("user_ug") ? jsonObject.getInt("user_ug") : 0;
        this.userUlv = jsonObject.has("user_ulv") ? jsonObject.getInt("user_ulv") : 0;
        this.uid = jsonObject.has("user_id") ? jsonObject.getInt("user_id") : 0;
        this.money = jsonObject.has("order_money") ? jsonObject.getString("order_money") : "0";
        // A missing product_id becomes 0, which falls in the first band below and gives
        // p20n_ad_xp01 and productId "0".
        int product_id = jsonObject.has("product_id") ? jsonObject.getInt("product_id") : 0;
        this.productName = jsonObject.has("product_name") ? jsonObject.getString("product_name") : "";

        // There are three bands. Below 10 adds one to the id, 10 to 99 keeps the last digit, and
        // 100 to 199 keeps the last two digits, each appended after a fixed 0. So 3 gives
        // p20n_ad_xp04, 9 gives p20n_ad_xp010, and a negative id such as -1 gives p20n_ad_xp00.
        if (product_id < 10) {
            this.androidId = "p20n_ad_xp0" + (product_id + 1);
        } else if (product_id < 100) {
            // Only the last digit is kept, so 15 and 25 both give p20n_ad_ap05 and 20 gives
            // p20n_ad_ap00.
            this.androidId = "p20n_ad_ap0" + (product_id % 10);
        } else if (product_id < 200) {
            // 105 gives p20n_ad_mb05 and 150 gives p20n_ad_mb050. Ids of 200 or more match no band
            // and leave androidId null.
            this.androidId = "p20n_ad_mb0" + (product_id % 100);
        }

        // The int becomes its decimal text, so product_id 7 becomes "7".
        this.productId = "" + product_id;
    }

    /**
     * Returns null for convertP16u3d orders and for unknown SDK names; for p20n it is the decimal
     * form of the int id.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Returns CNY unless setCurrency was called, because no branch reads a currency from the
     * payload.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Replaces the CNY default with the value as given.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Set only by convertP20n; null for other branches and for p20n ids of 200 or more.
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * Null until setCallback is called, since no convert method sets it.
     */
    public String getCallback() {
        return callback;
    }

    /**
     * Returns the payload amount as text, "0" when the key is missing and null for an unknown SDK
     * name; getStoreMoney derives a separate price from a store id.
     */
    public String getMoney() {
        return money;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Filled from user_id in the snake_case branches and from uid in convertP16u3d; 0 for every
     * other branch.
     */
    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerName() {
        return serverName;
    }

    public int getUserUlv() {
        return userUlv;
    }

    /**
     * Set only by convertP16u3d; 0 for all other branches.
     */
    public int getPayType() {
        return payType;
    }

    public String getProductName() {
        return productName;
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * Set only by convertP16u3d; null for all other branches.
     */
    public String getLoginSession() {
        return loginSession;
    }

    public int getUserCreateTs() {
        return userCreateTs;
    }

    public int getUserUg() {
        return userUg;
    }

    public int getServerTime() {
        return serverTime;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Set only by convertP16u3d; null for all other branches.
     */
    public String getPayUrl() {
        return payUrl;
    }

    /**
     * This setter is the only way callback gets a value; it is stored as given.
     */
    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getGoldNum() {
        return goldNum;
    }

    /**
     * Returns the int that only convertP16u3d sets. The camel-case branches keep their vipLevel in
     * the separate string vip, so this returns 0 for them.
     */
    public int getVipLevel() {
        return vipLevel;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    /**
     * Null for p20, p20n and p16u3d orders, which carry the user id in uid instead.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set by the p30, p31t, p32 and p33 branches and null for the rest. For p30 and p32, an
     * unknown product falls back to "10001".
     */
    public String getGoogleProductId() {
        return googleProductId;
    }

    /**
     * Reverses getP30GoogleProductFromGameProduct for its 14 listed ids: longjing_ ids map to
     * 1000x and libao_ ids to 2000x, so libao_3 gives "20003". A null argument throws
     * NullPointerException.
     */
    public static String getP30GameProductFromGoogleProduct(String google) {
        String product_id;
        switch (google) {
            case "longjing_350":
                product_id = "10001";
                break;
            case "longjing_880":
                product_id = "10002";
                break;
            case "longjing_1800":
                product_id = "10003";
                break;
            case "longjing_3700":
                product_id = "10004";
                break;
            case "longjing_9500":
                product_id = "10005";
                break;
            case "longjing_19400":
                product_id = "10006";
                break;
            case "libao_1":
                product_id = "20001";
                break;
            case "libao_2":
                product_id = "20002";
                break;
            case "libao_3":
                product_id = "20003";
                break;
            case "libao_4":
                product_id = "20004";
                break;
            case "libao_5":
                product_id = "20005";
                break;
            case "libao_6":
                product_id = "20006";
                break;
            case "libao_7":
                product_id = "20007";
                break;
            case "libao_8":
                product_id = "20008";
                break;
            // The fallback equals the first longjing entry's result, so unknown input and
            // longjing_350 cannot be told apart from the return value.
            default:
                product_id = "10001";
        }
        return product_id;
    }

    /**
     * Maps 10001 to 10006 onto longjing_ ids and 20001 to 20008 onto libao_ ids, so "10002" gives
     * longjing_880. A null argument throws NullPointerException.
     */
    public static String getP30GoogleProductFromGameProduct(String product_id) {
        // The start value is the fallback and is a game id, not a store id: "99999" or "" returns
        // "10001".
        String google = "10001";
        switch (product_id) {
            case "10001":
                google = "longjing_350";
                break;
            case "10002":
                google = "longjing_880";
                break;
            case "10003":
                google = "longjing_1800";
                break;
            case "10004":
                google = "longjing_3700";
                break;
            case "10005":
                google = "longjing_9500";
                break;
            case "10006":
                google = "longjing_19400";
                break;
            case "20001":
                google = "libao_1";
                break;
            case "20002":
                google = "libao_2";
                break;
            case "20003":
                google = "libao_3";
                break;
            case "20004":
                google = "libao_4";
                break;
            case "20005":
                google = "libao_5";
                break;
            case "20006":
                google = "libao_6";
                break;
            case "20007":
                google = "libao_7";
                break;
            case "20008":
                google = "libao_8";
                break;
        }

        // Logs at error level even on a match, as store id then game id, for example
        // "longjing_880:10002".
        Log.e("GoogleProduct", google + ":" + product_id);
        return google;
    }


    /**
     * Maps six-digit game ids onto p32_gp_ store ids in three groups. 200001 to 200005 give a01 to
     * a05, and 230001 to 230007 give c01 to c07. The b group draws on three ranges: 210001 and
     * 210002 give b01 and b02, 220001 and 220002 give b03 and b04, and 240001 and 240002 give b05
     * and b06.
     */
    public static String getP32GoogleProductFromGameProduct(String product_id) {
        // This start value is always overwritten, since the default branch assigns "10001".
        String google = "p32_gp_a01";
        switch (product_id) {
            case "200001":
                google = "p32_gp_a01";
                break;
            case "200002":
                google = "p32_gp_a02";
                break;
            case "200003":
                google = "p32_gp_a03";
                break;
            case "200004":
                google = "p32_gp_a04";
                break;
            case "200005":
                google = "p32_gp_a05";
                break;
            case "210001":
                google = "p32_gp_b01";
                break;
            case "210002":
                google = "p32_gp_b02";
                break;
            case "220001":
                google = "p32_gp_b03";
                break;
            case "220002":
                google = "p32_gp_b04";
                break;
            case "230001":
                google = "p32_gp_c01";
                break;
            case "230002":
                google = "p32_gp_c02";
                break;
            case "230003":
                google = "p32_gp_c03";
                break;
            case "230004":
                google = "p32_gp_c04";
                break;
            case "230005":
                google = "p32_gp_c05";
                break;
            case "230006":
                google = "p32_gp_c06";
                break;
            case "230007":
                google = "p32_gp_c07";
                break;
            case "240001":
                google = "p32_gp_b05";
                break;
            case "240002":
                google = "p32_gp_b06";
                break;
            // Unknown ids, including "", give "10001", the same fallback as the p30 table.
            default:
                google = "10001";
                break;
        }

        // Logs at error level even on a match, as store id then game id, for example
        // "p32_gp_c01:230001".
        Log.e("GoogleProduct", google + ":" + product_id);
        return google;
    }

    /**
     * Looks up a price string for a store id from any of the id families the lookups here return:
     * plain numbers from the p31t table, nsly_ ids, longjing_ and libao_ ids, and p32_gp_ ids. A
     * null id throws NullPointerException.
     */
    public static String getStoreMoney(String product_id) {
        String money;
        switch (product_id) {
            // The numeric ids skip "11", and several share a price: "9" and "14" both give "1.99",
            // and "17" and "20" both give "41.99".
            case "1":
                money = "0.99";
                break;
            case "2":
                money = "4.99";
                break;

            case "3":
                money = "9.99";
                break;

            case "4":
                money = "19.99";
                break;

            case "5":
                money = "49.99";
                break;

            case "6":
                money = "99.99";
                break;

            case "7":
                money = "149.99";
                break;

            case "8":
                money = "299.99";
                break;

            case "9":
                money = "1.99";
                break;

            case "10":
                money = "8.99";
                break;

            case "12":
                money = "29.99";
                break;

            case "13":
                money = "33.99";
                break;

            case "14":
                money = "1.99";
                break;

            case "15":
                money = "5.99";
                break;

            case "16":
                money = "17.99";
                break;

            case "17":
                money = "41.99";
                break;

            case "18":
                money = "59.99";
                break;

            case "19":
                money = "124.99";
                break;

            case "20":
                money = "41.99";
                break;

            case "21":
                money = "59.99";
                break;

            case "31":
                money = "14.99";
                break;

            case "111":
                money = "45.99";
                break;

            // The nsly_ prices cover exactly the ids kept by getP33GoogleProductFromGameProduct;
            // nsly_500 gives "5.99".
            case "nsly_80":
                money = "0.99";
                break;

            case "nsly_325":
                money = "3.99";
                break;

            case "nsly_500":
                money = "5.99";
                break;

            case "nsly_1100":
                money = "13.99";
                break;

            case "nsly_2100":
                money = "26.99";
                break;

            case "nsly_5000":
                money = "64.99";
                break;

            // The longjing_ and libao_ entries cover each store id that
            // getP30GoogleProductFromGameProduct can return apart from its "10001" fallback.
            // libao_8 gives "0.99", the lowest in that group.
            case "longjing_350":
                money = "1.99";
                break;

            case "longjing_880":
                money = "4.99";
                break;

            case "longjing_1800":
                money = "9.99";
                break;

            case "longjing_3700":
                money = "19.99";
                break;

            case "longjing_9500":
                money = "49.99";
                break;
            case "longjing_19400":
                money = "99.99";
                break;
            case "libao_1":
                money = "2.99";
                break;

            case "libao_2":
                money = "4.99";
                break;

            case "libao_3":
                money = "9.99";
                break;

            case "libao_4":
                money = "19.99";
                break;

            case "libao_5":
                money = "24.99";
                break;

            case "libao_6":
                money = "49.99";
                break;

            case "libao_7":
                money = "99.99";
                break;
            case "libao_8":
                money = "0.99";
                break;
            // The p32_gp_ entries cover every store id getP32GoogleProductFromGameProduct can
            // return besides "10001". b02 through b05 all price at "14.99".
            case "p32_gp_c01":
                money = "0.99";
                break;

            case "p32_gp_c02":
                money = "4.99";
                break;

            case "p32_gp_c03":
                money = "9.99";
                break;

            case "p32_gp_c04":
                money = "14.99";
                break;

            case "p32_gp_c05":
                money = "29.99";
                break;

            case "p32_gp_c06":
                money = "49.99";
                break;

            case "p32_gp_c07":
                money = "99.99";
                break;

            case "p32_gp_b01":
                money = "3.99";
                break;

            case "p32_gp_b02":
                money = "14.99";
                break;


            case "p32_gp_b03":
                money = "14.99";
                break;

            case "p32_gp_b04":
                money = "14.99";
                break;

            case "p32_gp_b05":
                money = "14.99";
                break;
            case "p32_gp_b06":
                money = "29.99";
                break;

            case "p32_gp_a01":
                money = "4.99";
                break;

            case "p32_gp_a02":
                money = "9.99";
                break;


            case "p32_gp_a03":
                money = "19.99";
                break;

            case "p32_gp_a04":
                money = "49.99";
                break;

            case "p32_gp_a05":
                money = "99.99";
                break;

            // No listed id maps to "0", so "0" marks an unknown id, including "10001" and "".
            default:
                money = "0";
                break;
        }
        return money;
    }


    /**
     * Identity mapping over the nsly_ ids: "nsly_500" gives "nsly_500". Any other value, including
     * "", gives "". A null argument throws NullPointerException.
     */
    public static String getP33GoogleProductFromGameProduct(String product_id) {
        String google;
        switch (product_id) {
            case "nsly_80":
                google = "nsly_80";
                break;
            case "nsly_325":
                google = "nsly_325";
                break;
            case "nsly_500":
                google = "nsly_500";
                break;
            case "nsly_1100":
                google = "nsly_1100";
                break;
            case "nsly_2100":
                google = "nsly_2100";
                break;
            case "nsly_5000":
                google = "nsly_5000";
                break;
            default:
                google = "";
        }
        // Logs at error level as store id then game id, so an unknown "abc" logs ":abc".
        Log.e("GoogleProduct", google + ":" + product_id);
        return google;
    }


    /**
     * Maps the numeric ids "1" to "21" except "11", plus "31" and "111", each to itself, so "12"
     * gives "12". Every other value, including "" and "11", gives "", and a null argument throws
     * NullPointerException.
     */
    public static String getP31tGoogleProductFromGameProduct(String product_id) {
        // The "6" start value is always overwritten, since the default branch assigns "".
        String google = "6";
        switch (product_id) {
            case "1":
                google = "1";
                break;
            case "2":
                google = "2";
                break;

            case "3":
                google = "3";
                break;

            case "4":
                google = "4";
                break;

            case "5":
                google = "5";
                break;

            case "6":
                google = "6";
                break;

            case "7":
                google = "7";
                break;

            case "8":
                google = "8";
                break;

            case "9":
                google = "9";
                break;

            case "10":
                google = "10";
                break;

            case "12":
                google = "12";
                break;

            case "13":
                google = "13";
                break;

            case "14":
                google = "14";
                break;

            case "15":
                google = "15";
                break;

            case "16":
                google = "16";
                break;

            case "17":
                google = "17";
                break;

            case "18":
                google = "18";
                break;

            case "19":
                google = "19";
                break;

            case "20":
                google = "20";
                break;

            case "21":
                google = "21";
                break;
            case "31":
                google = "31";
                break;
            case "111":
                google = "111";
                break;
            default:
                google = "";
                break;
        }

        // Logs at error level even on a match, as store id then game id, for example "3:3", or
        // ":abc" for an unknown id.
        Log.e("GoogleProduct", google + ":" + product_id);
        return google;

    }
}
