/*
 * Exercises the platform SDK's dialogs and web page on MainActivity. Each test calls a Platform
 * method, and shown() settles the looper and checks that the newest dialog has the expected type
 * and is open. The helpers then find views by resource name, always in the newest dialog, and read
 * RecyclerView rows by child index. Toasts are read from ShadowToast, and the messages sent to the
 * game are read through TestHost's expect and count. The single-use test also points the login URL
 * first at a port with no listener and then at a server that gives empty answers, before restoring
 * it.
 */
package com.almevia.platform;

import static com.almevia.TestHost.deviceLogin;
import static com.almevia.TestHost.emptyAnswers;
import static com.almevia.TestHost.count;
import static com.almevia.TestHost.expect;
import static com.almevia.TestHost.idle;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevia.TestHost;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Utils.Bean.RoleBean;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.DataUtils;
import com.almevia.platform.Utils.LocalDataUtils;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.View.BaseDialog;
import com.almevia.platform.View.BindDialog;
import com.almevia.platform.View.JediWebActivity;
import com.almevia.platform.View.LoginAndSwitchDialog;
import com.almevia.platform.View.SingleUseEntranceDialog;
import com.almevia.platform.View.SingleUseLoginDialog;
import com.almevia.platform.View.SingleUseSettingDialog;
import com.almevia.platform.View.TipDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's dialogs and web page, opened from their Platform calls on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Rule
    public final TestHost host = new TestHost();
    /**
     * Platform is a singleton, so every test drives the same instance.
     */
    private final Platform platform = Platform.getInstance();

    /**
     * Runs pending main-looper work first, because a dialog may be shown from posted work. The
     * cast to BaseDialog is what gives the other helpers getView.
     */
    private static BaseDialog shown(Class<? extends BaseDialog> type) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        return (BaseDialog) dialog;
    }

    /**
     * Always looks in the latest dialog, so once a new dialog opens, every later lookup goes to
     * it. The type T is taken on trust from the caller.
     */
    private static <T extends View> T view(String name) {
        return ((BaseDialog) ShadowDialog.getLatestDialog()).getView(name);
    }

    private static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /**
     * Settling the looper after the click lets posted handlers, toasts and new dialogs appear
     * before the next assertion.
     */
    private static void click(String name) {
        view(name).performClick();
        idle();
    }

    /**
     * No looper run is needed here: the text is read when the next button is clicked.
     */
    private static void type(String name, String value) {
        ((EditText) view(name)).setText(value);
    }

    /**
     * Looks the string up by name, in the activity's current language.
     */
    private String str(String name) {
        return JediResourcesManager.getString(host.activity, name);
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so only rows on screen can be
     * reached.
     */
    private static View row(String list, int i) {
        return ((RecyclerView) view(list)).getChildAt(i);
    }

    /**
     * Each row resolves the id by name in its own context.
     */
    private static TextView rowView(String list, int i, String name) {
        View row = row(list, i);
        return row.findViewById(JediResourcesManager.getViewId(row.getContext(), name));
    }

    private static String rowText(String list, int i, String name) {
        return rowView(list, i, name).getText().toString();
    }

    /** After a configuration change: the login dialog's agreement text and the words its two links cover. */
    private String[] agreementIn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // setQualifiers changes the app configuration, which is then delivered to the activity
        // that already exists.
        host.controller.configurationChange(host.activity.getApplicationContext().getResources().getConfiguration());
        assertSame(host.activity, host.controller.get()); // the manifest's configChanges: handled in place, not recreated
        platform.doLogin();
        shown(LoginAndSwitchDialog.class);
        Spanned text = (Spanned) ((TextView) view("layout_switch_view_info")).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        return new String[]{text.toString(),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString(),
                text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString()};
    }

    @Test
    public void loginDialogListsChannelsAndWaitsForAgreement() {
        platform.doLogin();
        shown(LoginAndSwitchDialog.class);
        assertEquals(str("login_view_title"), text("layout_base_view_title"));
        // The list shows three login channels.
        assertEquals(3, ((RecyclerView) view("layout_switch_view_list")).getChildCount());
        assertEquals(str("switch_view_bekko_login"), rowText("layout_switch_view_list", 0, "item_view_text"));
        assertEquals(str("switch_view_google_login"), rowText("layout_switch_view_list", 1, "item_view_text"));
        assertEquals(str("switch_view_single_use_login"), rowText("layout_switch_view_list", 2, "item_view_text"));

        // box not ticked: the tapped row only shows the tip
        row("layout_switch_view_list", 2).performClick();
        idle();
        // The tip is shown as a toast, the login dialog stays open, and no agreement is stored.
        assertEquals(str("login_view_error_tip1"), lastToast());
        shown(LoginAndSwitchDialog.class);
        assertFalse(LocalDataUtils.getInstance().getAgreeStatus());

        // Tapping the image ticks the box. A channel row then logs in, reports its login type to
        // the game and stores the agreement.
        click("layout_switch_view_image");
        assertTrue(expect("onLoginSuccess", () -> row("layout_switch_view_list", 0).performClick()).contains("\"login_type\":\"BEKKO\""));
        assertTrue(LocalDataUtils.getInstance().getAgreeStatus());

        // the choice is kept: the next login dialog starts ticked
        platform.doLogin();
        shown(LoginAndSwitchDialog.class);
        // The stored agreement lets the single-use row open its entrance dialog with no tip.
        row("layout_switch_view_list", 2).performClick();
        shown(SingleUseEntranceDialog.class);
    }

    @Test
    public void configurationChangeFollowsLanguageAndOrientation() {
        // Logs in first, as the bind dialog checks below need.
        deviceLogin();
        assertArrayEquals(new String[]{"Ich habe die Nutzungsbedingungen und die Datenschutzerklärung gelesen und stimme zu.",
                "Nutzungsbedingungen", "Datenschutzerklärung"}, agreementIn("de-land"));
        // The configuration change sets the landscape flag, and the bind list becomes a grid.
        assertTrue(DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(bindListLayout() instanceof GridLayoutManager);
        assertArrayEquals(new String[]{"利用規約とプライバシーポリシーを読み、同意します", "利用規約", "プライバシーポリシー"}, agreementIn("ja-port"));
        assertFalse(DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE);
        // The class is compared exactly, because GridLayoutManager extends LinearLayoutManager and
        // an instanceof check would also pass for a grid.
        assertEquals(LinearLayoutManager.class, bindListLayout().getClass());
    }

    private RecyclerView.LayoutManager bindListLayout() {
        // An empty RoleBean is enough to open the dialog and read its list's layout manager.
        platform.doBind(new RoleBean());
        shown(BindDialog.class);
        return ((RecyclerView) view("bind_view_list")).getLayoutManager();
    }

    @Test
    public void webActivityOpensFromPrivacyLinkAndClosesOnJs() {
        platform.doLogin();
        shown(LoginAndSwitchDialog.class);
        TextView info = view("layout_switch_view_info");
        Spanned text = (Spanned) info.getText();
        // The second span is the privacy policy link, and its onClick is called directly with the
        // TextView.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(info);

        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(JediWebActivity.class.getName(), intent.getComponent().getClassName());
        // The link starts JediWebActivity, passing the page in the "url" extra.
        assertEquals(SDKConfig.PLATFORM_PRIVACY_POLICY_URL, intent.getStringExtra("url"));

        // Builds the web activity from the intent just captured, so it receives the same extra.
        Activity web = Robolectric.buildActivity(JediWebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(JediResourcesManager.getViewId(web, "jedi_web_view"));
        assertEquals(SDKConfig.PLATFORM_PRIVACY_POLICY_URL, shadowOf(webView).getLastLoadedUrl());
        ((JediWebActivity) shadowOf(webView).getJavascriptInterface("js")).onClose();
        assertTrue(web.isFinishing());
    }

    @Test
    public void switchShowsBindTipFirstForUnboundDeviceAccount() {
        deviceLogin();
        platform.doSwitchAccount();
        // A device account with no binding gets a bind tip before any switch.
        Dialog tip = shown(TipDialog.class);
        assertEquals(str("tip_dialog_bind_title"), text("layout_base_view_title"));
        assertEquals(str("tip_dialog_bind_content"), text("layout_tip_view_content"));
        assertEquals(str("tip_dialog_bind_cancel"), text("tip_view_button_left"));
        // The left button only closes the tip: no new dialog opens, so the tip is still the
        // latest.
        click("tip_view_button_left");
        assertFalse(tip.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == tip);

        platform.doSwitchAccount();
        shown(TipDialog.class);
        // The right button moves on to the switch dialog, which has its own title, unlike the
        // login dialog.
        click("tip_view_button_right");
        shown(LoginAndSwitchDialog.class);
        assertEquals(str("switch_view_title"), text("layout_base_view_title"));

        // once bound, switching needs no tip
        UserManager.getInstance().updateBindUser(LoginType.GOOGLE, "google-1");
        platform.doSwitchAccount();
        shown(LoginAndSwitchDialog.class);
    }

    @Test
    public void bindDialogMarksBoundChannelsAndSwitchReachesGame() {
        deviceLogin();
        // Binds Google, so the list shows one bound and one unbound channel.
        UserManager.getInstance().updateBindUser(LoginType.GOOGLE, "google-1");
        RoleBean role = new RoleBean();
        role.setUserName("Hero");
        role.setServerId("S1");
        platform.doBind(role);
        BaseDialog bind = shown(BindDialog.class);
        // Each label is the resource string followed directly by its value.
        assertEquals(str("bind_view_user_name") + "Hero", text("bind_view_role_name_text"));
        assertEquals(str("bind_view_server_id") + "S1", text("bind_view_server_id_text"));
        assertEquals(str("bind_view_user_id") + UserManager.getInstance().getUser().getAccount_id(), text("bind_view_user_id_text"));
        // the server has no avatar: Glide shows the default picture
        waitFor(() -> ((ImageView) view("bind_view_user_image")).getDrawable() != null);

        // Row 0 is Bekko, not bound. Row 1 is Google, bound and coloured with bind_text_is_bind.
        assertEquals(str("bind_view_bind_bekko"), rowText("bind_view_list", 0, "item_bind_name"));
        assertEquals(str("bind_view_account_not_bind"), rowText("bind_view_list", 0, "item_bind_bind_status"));
        assertEquals(str("bind_view_account_is_bind"), rowText("bind_view_list", 1, "item_bind_bind_status"));
        TextView bound = rowView("bind_view_list", 1, "item_bind_bind_status");
        assertEquals(bind.getContext().getColor(JediResourcesManager.getColorId(bind.getContext(), "bind_text_is_bind")), bound.getCurrentTextColor());

        // a row binds its own channel: Google is already bound
        assertTrue(expect("onBindFailed", () -> row("bind_view_list", 1).performClick()).contains("\"flag\":145"));

        // The switch button sends callBackToLoginInGame to the game once and closes the bind
        // dialog.
        click("bind_view_switch");
        assertEquals(1, count("callBackToLoginInGame"));
        assertFalse(bind.isShowing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void landscapeBindDialogShowsRolePictureAndWholeCard() {
        deviceLogin();
        // A solid red 64x64 picture, so any transparent pixel in the result comes from the crop.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        RoleBean role = new RoleBean();
        role.setUserImageBitmap(picture);
        platform.doBind(role);
        BaseDialog bind = shown(BindDialog.class);
        // the role's own picture, cropped to a circle
        ImageView image = view("bind_view_user_image");
        // The picture loads asynchronously, so the test waits for a BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre stays red while the corner at (0,0) is transparent, as a circular crop leaves
        // it.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));

        // each name of the two-column grid on one line; no title strip, and the whole card down to its switch button
        for (int i = 0; i < 2; i++) {
            // Both grid cells keep their channel name on a single line.
            assertEquals(1, rowView("bind_view_list", i, "item_bind_name").getLineCount());
        }
        ViewGroup content = bind.findViewById(android.R.id.content);
        int[] at = new int[2];
        // A y of 0 means the content starts at the very top of the window.
        content.getLocationInWindow(at);
        assertEquals(0, at[1]);
        View card = content.getChildAt(0);
        // The card's height equals the switch button's bottom plus the card's bottom padding, so
        // nothing below the button is cut off.
        assertEquals(card.getHeight(), view("bind_view_switch").getBottom() + card.getPaddingBottom());
    }

    @Test
    public void singleUseSettingSetsPasswordAndLoginUsesIt() throws Exception {
        deviceLogin();
        // The code shown and copied is the user's single-use account.
        String code = UserManager.getInstance().getUser().getSingle_use_account();
        platform.showSingleUseEntrance();
        shown(SingleUseEntranceDialog.class);
        assertEquals(str("single_use_entrance_title"), text("layout_base_view_title"));
        click("layout_single_use_entrance_setting");
        Dialog setting = shown(SingleUseSettingDialog.class);
        assertEquals(code, text("layout_single_use_setting_code"));
        click("layout_single_use_setting_copy_image");
        // The copy icon puts the code on the clipboard.
        assertEquals(code, DataUtils.getFirstItemFromClipboard());

        // tips not yet read to the bottom: all four are laid out in a box that still scrolls
        ViewGroup tips = view("layout_single_use_setting_scroll_view");
        // All four tips are laid out, yet the box can still scroll down.
        assertEquals(4, ((RecyclerView) view("layout_single_use_setting_recycler_view")).getChildCount());
        assertTrue(tips.canScrollVertically(1));
        type("layout_single_use_setting_password1", "Abcdef12");
        type("layout_single_use_setting_password2", "Abcdef12");
        click("layout_single_use_setting_button");
        // Even matching, valid passwords are refused with error_password3 until the tips are
        // scrolled to the end.
        assertEquals(str("single_use_setting_error_password3"), lastToast());
        // Scrolling by the child's full height reaches the bottom.
        tips.scrollTo(0, tips.getChildAt(0).getHeight());
        type("layout_single_use_setting_password1", "abcdef12");
        click("layout_single_use_setting_button");
        // "abcdef12" has no capital letter and no longer matches password2, yet error_password1 is
        // shown, so that rule is checked before the match.
        assertEquals(str("single_use_setting_error_password1"), lastToast());
        type("layout_single_use_setting_password1", "Abcdef13");
        click("layout_single_use_setting_button");
        // "Abcdef13" differs from "Abcdef12" only in its last digit, so the mismatch error is
        // shown.
        assertEquals(str("single_use_setting_error_password2"), lastToast());
        type("layout_single_use_setting_password1", "Abcdef12");
        String gateway = SDKConfig.PLATFORM_LOGIN_URL;
        SDKConfig.PLATFORM_LOGIN_URL = "http://127.0.0.1:1/login/account/account-gateway.php"; // nothing listens
        click("layout_single_use_setting_button");
        // A failed connection shows some other toast, so the test only waits for the toast to
        // change.
        waitFor(() -> !str("single_use_setting_error_password2").equals(lastToast()));
        HttpServer empty = emptyAnswers();
        SDKConfig.PLATFORM_LOGIN_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/login/account/account-gateway.php";
        click("layout_single_use_setting_button");
        // An empty answer from the server is reported as a response-format error.
        waitFor(() -> str("tip_net_response_format_error").equals(lastToast()));
        empty.stop(0);
        SDKConfig.PLATFORM_LOGIN_URL = gateway;
        click("layout_single_use_setting_button");
        // Back on the real gateway, the password is saved to the user and the set button is
        // hidden.
        waitFor(() -> "Abcdef12".equals(UserManager.getInstance().getUser().getSingle_use_password()));
        assertEquals(View.GONE, view("layout_single_use_setting_button").getVisibility());
        click("layout_base_view_close");
        assertFalse(setting.isShowing());

        // log in with the code and its password
        platform.showSingleUseEntrance();
        click("layout_single_use_entrance_login");
        Dialog login = shown(SingleUseLoginDialog.class);
        click("layout_single_use_button_login");
        // An empty form gives tip1.
        assertEquals(str("single_use_login_error_tip1"), lastToast());
        // The code minus its first character gives tip2.
        type("layout_single_use_input_account", code.substring(1));
        type("layout_single_use_input_password", "Abcdef12");
        click("layout_single_use_button_login");
        assertEquals(str("single_use_login_error_tip2"), lastToast());
        type("layout_single_use_input_account", code);
        // A 7-character password gives tip3.
        type("layout_single_use_input_password", "Abc1234");
        click("layout_single_use_button_login");
        assertEquals(str("single_use_login_error_tip3"), lastToast());
        type("layout_single_use_input_password", "Abcdef12");
        // The right code and password log in as SINGLEUSE and close the login dialog.
        assertTrue(expect("onLoginSuccess", () -> click("layout_single_use_button_login")).contains("\"login_type\":\"SINGLEUSE\""));
        assertFalse(login.isShowing());
    }
}
