/*
 * Drives payments end to end against the local game server and the billing store that setTestStore
 * scripts. It covers product lookups, and a purchase that is paid, handed back, reported and
 * consumed. It also covers the refusals answered with a flag and message, the app's own
 * GooglePayHelper with its replay after a failed report, and the Order and ECountry2Currency
 * lookups. Results are read through TestHost.expect and waitFor.
 */
package com.almevia;

import static com.almevia.TestHost.deviceLogin;
import static com.almevia.TestHost.expect;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almevia.adapter.Order;
import com.almevia.platform.Model.GooglePlayEnvHelper;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Type.PayType;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** getProductInfo, doPay, the app's GooglePayHelper, Order and ECountry2Currency. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Prices are in micros, millionths of the currency unit: 990_000 shows as USD 0.99 and
     * 5_990_000 as USD 5.99.
     */
    private static final Map<String, Long> STORE = Map.of("nsly_80", 990_000L, "nsly_500", 5_990_000L);
    @Rule
    public final TestHost host = new TestHost();

    @Before
    public void setUp() {
        // Each test starts with the store answering purchases unpaid; a test calls this again with
        // true before a purchase it wants paid.
        BillingClient.setTestStore("USD", STORE, false);
    }

    @Test
    public void productInfoComesFromTheStoreCatalogue() {
        List<HashMap<String, OrderBean>> got = new ArrayList<>(); // asked right after MainActivity starts
        Platform.getInstance().getProductInfo(PayType.GOOGLE, got::add);
        // getProductInfo answers asynchronously with one map from product id to order details, so
        // the test waits for it.
        waitFor(() -> !got.isEmpty());
        assertEquals("USD 0.99", got.get(0).get("nsly_80").getGooglePrice());
        assertEquals("5990000", got.get(0).get("nsly_500").getGoogleAmountMicros());
        assertFalse(got.get(0).containsKey("nsly_325")); // configured, not in the store
    }

    @Test
    public void paidOrderIsReportedAndConsumed() {
        deviceLogin();
        // The store now answers the next purchase as paid.
        BillingClient.setTestStore("USD", STORE, true);
        String json = expect("onPaySuccess: ", () -> Platform.getInstance().doPay(PayType.GOOGLE, order("cp-1", "nsly_80")));
        OrderBean paid = new Gson().fromJson(json, OrderBean.class);
        assertTrue(paid.getGoogleOrderId().startsWith("GPA."));
        assertFalse(paid.getGooglePurchaseToken().isEmpty());
        assertFalse(paid.getGooglePurchaseTime().isEmpty());
        // A fresh order is paid but neither reported nor consumed: the server has no report yet
        // and the purchase is still owned.
        assertEquals(0, host.server.payReports().size());
        assertEquals(1, owned().size());

        // owned and not yet consumed: buying the product again is refused
        assertTrue(refusal("cp-2", "nsly_80").contains("item already owned"));

        // the game hands the paid order back: reported to the deal-order URL, then consumed
        expect("onPaySuccess: ", () -> Platform.getInstance().doPay(PayType.GOOGLE, paid));
        // The handed-back order carries its purchase token, the mark that isLeakOrder tests for.
        // The report holds the order's cp id, that token and the store price.
        Map<String, String> report = host.server.payReports().get(0);
        assertEquals("cp-1", report.get("cpOrderId"));
        assertEquals(paid.getGooglePurchaseToken(), report.get("purchaseToken"));
        assertEquals("USD 0.99", report.get("price"));
        // Consumption is asynchronous, so the test polls until nothing is owned.
        waitFor(() -> owned().isEmpty());

        // a report the server refuses: onPayFailed with its msg
        paid.setGoogleProductId("");
        // The same token is reported again without a product id; the server's refusal, with its
        // flag and message, comes back as the onPayFailed JSON.
        assertTrue(expect("onPayFailed: ", () -> Platform.getInstance().doPay(PayType.GOOGLE, paid)).contains("\"flag\":203,\"error\":\"missing productId"));
    }

    @Test
    public void payRefusals() {
        // Before any login, the SDK refuses with flag 101.
        assertEquals("{\"flag\":101,\"error\":\"Please log in first.\"}", refusal("cp-3", "nsly_80"));
        deviceLogin();
        // An empty cp order id is refused as incomplete.
        assertEquals("{\"flag\":203,\"error\":\"The order information is incomplete.\"}", refusal("", "nsly_80"));
        assertEquals("{\"flag\":203,\"error\":\"This item is not available in the store.\"}", refusal("cp-4", "nsly_9999"));
        assertEquals("{\"flag\":202,\"error\":\"Payment cancelled.\"}", refusal("cp-5", "nsly_500")); // the store answers unpaid
        // None of these refusals reached the deal-order URL.
        assertEquals(0, host.server.payReports().size());
    }

    @Test
    public void appGooglePayHelperPaysReportsAndCancels() throws Exception {
        GooglePayHelper helper = GooglePayHelper.getInstance();
        List<String> products = new ArrayList<>();
        // One known and one unknown id are asked for; only the known one appears in the answer.
        helper.getP33ProductsInfo(Arrays.asList("nsly_500", "nsly_9999"), products::add);
        waitFor(() -> !products.isEmpty());
        // The answer is JSON whose data field is itself a JSON string, so it is parsed twice.
        JSONObject info = new JSONObject(products.get(0));
        assertEquals(1, info.getInt("code"));
        JSONObject data = new JSONObject(info.getString("data"));
        assertEquals(5_990_000L, data.getJSONObject("nsly_500").getLong("price_amount_micros"));
        assertFalse(data.has("nsly_9999"));

        BillingClient.setTestStore("USD", STORE, true);
        // The p33 order reads userId, serverId, orderId and productId, which come back in the
        // report as uid, sid and cpOrderId.
        Order order = new Order("p33", new JSONObject("{\"userId\":\"u1\",\"serverId\":\"s1\",\"orderId\":\"cp-9\",\"productId\":\"nsly_500\"}"));
        List<String> results = new ArrayList<>();
        helper.doPay(order, (code, msg) -> results.add(code + " " + msg));
        waitFor(() -> !results.isEmpty());
        assertEquals("1 success", results.get(0));
        Map<String, String> report = host.server.payReports().get(0);
        assertEquals("cp-9", report.get("cpOrderId"));
        assertEquals("u1", report.get("uid"));
        assertEquals("s1", report.get("sid"));
        // money carries the currency with the formatted price, and fix_price the bare amount:
        // 5_990_000 micros give 5.99.
        assertEquals("USD 5.99", report.get("money"));
        assertEquals("5.99", report.get("fix_price"));
        waitFor(() -> owned().isEmpty());

        results.clear();
        helper.doPay(order, (code, msg) -> results.add(code + " " + msg)); // the store answers unpaid
        waitFor(() -> !results.isEmpty());
        assertEquals("0 Payment cancelled.", results.get(0));
        // The unpaid attempt adds no report, so the count stays at one.
        assertEquals(1, host.server.payReports().size());

        // the report cannot reach the server: the purchase stays owned, the next doPay replays it
        BillingClient.setTestStore("USD", STORE, true);
        // Port 1 on loopback is the same refused port that TestHost's proxy uses, so the report
        // cannot connect.
        helper.setPayUrlCallback("http://127.0.0.1:1/pay/callback.php");
        results.clear();
        helper.doPay(order, (code, msg) -> results.add(code + " " + msg));
        // The purchase ends up acknowledged but, with its report failed, not consumed; the test
        // waits for that state rather than for a callback.
        waitFor(() -> !owned().isEmpty() && ((Purchase) owned().get(0)).isAcknowledged());
        helper.setPayUrlCallback(host.base + "/pay/callback.php");
        helper.doPay(order, (code, msg) -> results.add(code + " " + msg)); // the store: already owned
        waitFor(() -> !results.isEmpty());
        assertEquals("1 success", results.get(0));
        // The replay of the owned purchase makes the second report, and the purchase is consumed
        // afterwards.
        assertEquals(2, host.server.payReports().size());
        waitFor(() -> owned().isEmpty());

        results.clear();
        // This order has no userId or serverId, and its product is missing from the store; the
        // callback gets code 0 with the pay-connect-failed tip.
        helper.doPay(new Order("p33", new JSONObject("{\"orderId\":\"cp-10\",\"productId\":\"nsly_9999\"}")), (code, msg) -> results.add(code + " " + msg));
        waitFor(() -> !results.isEmpty());
        assertEquals("0 " + host.activity.getString(com.unity3d.player.R.string.tip_config_sdk_pay_connect_failed), results.get(0));
    }

    @Test
    public void orderReadsEachChannelAndMapsProducts() throws Exception {
        // Each channel name picks its own JSON field names: p30 reads camelCase names, while p20
        // reads snake_case.
        Order p30 = new Order("p30", new JSONObject("{\"userId\":\"7\",\"serverId\":\"s2\",\"productId\":\"10003\",\"goldNum\":\"120\"}"));
        assertEquals("longjing_1800", p30.getGoogleProductId());
        assertEquals(120, p30.getGoldNum());
        // This JSON has no money field, and getMoney answers 0.
        assertEquals("0", p30.getMoney());
        Order p20 = new Order("p20", new JSONObject("{\"user_id\":\"42\",\"server_id\":\"s3\",\"order_money\":\"6\",\"product_id\":\"nsly_80\"}"));
        // p20 fills the numeric uid from user_id and leaves userId null.
        assertEquals(42, p20.getUid());
        assertNull(p20.getUserId());
        assertEquals("s3", p20.getServerId());
        assertEquals("6", p20.getMoney());
        assertEquals("p32_gp_b05", Order.getP32GoogleProductFromGameProduct("240001"));
        // An unknown p32 game product maps to 10001, while an unknown p31t one maps to an empty
        // string.
        assertEquals("10001", Order.getP32GoogleProductFromGameProduct("999"));
        assertEquals("libao_3", Order.getP30GoogleProductFromGameProduct("20003"));
        assertEquals("20003", Order.getP30GameProductFromGoogleProduct("libao_3"));
        assertEquals("", Order.getP31tGoogleProductFromGameProduct("11"));
        assertEquals("0.99", Order.getStoreMoney("nsly_80"));
        // getStoreMoney answers 0 for an id it does not know.
        assertEquals("0", Order.getStoreMoney("unknown"));
    }

    @Test
    public void countryCodesGiveStoreCurrencies() {
        assertEquals("gp-gbp", ECountry2Currency.getCurrency(java.util.Locale.UK.getCountry()));
        assertEquals("gp-xof", ECountry2Currency.getCurrency("GW"));
        // An unknown code and null both fall back to gp-usd.
        assertEquals("gp-usd", ECountry2Currency.getCurrency("ZZ"));
        assertEquals("gp-usd", ECountry2Currency.getCurrency(null));
    }

    private static OrderBean order(String cpOrderId, String productId) {
        // No purchase token is set, so this is a new purchase rather than a handed-back order.
        OrderBean bean = new OrderBean(PayType.GOOGLE);
        bean.setCpOrderId(cpOrderId);
        bean.setServerId("s1");
        bean.setUserId("u1");
        bean.setGoogleProductId(productId);
        return bean;
    }

    /** Pays for an order the SDK must refuse: answers the game's onPayFailed tip. */
    private static String refusal(String cpOrderId, String productId) {
        // Answers the text after the onPayFailed prefix, that is, the refusal JSON with its flag
        // and error.
        return expect("onPayFailed: ", () -> Platform.getInstance().doPay(PayType.GOOGLE, order(cpOrderId, productId)));
    }

    private static List<?> owned() {
        // The billing client's unconsumed in-app purchases; consuming a purchase removes its
        // entry.
        return GooglePlayEnvHelper.getInstance().client.queryPurchases(BillingClient.ProductType.INAPP).getPurchasesList();
    }
}
