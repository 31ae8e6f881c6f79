/*
 * Launches MainActivity through the shared TestHost. It checks that Platform, each login helper
 * and the Google pay helper all point at that activity and at Platform's callback. It then waits
 * for billing to connect and checks the channel flags, and that the game heard initSuccess exactly
 * once.
 */
package com.almevia;

import static com.almevia.TestHost.count;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.almevia.platform.Platform;
import com.almevia.platform.Model.Login.BekkoLoginHelper;
import com.almevia.platform.Model.Login.DeviceLoginHelper;
import com.almevia.platform.Model.Login.GoogleLoginHelper;
import com.almevia.platform.Model.Login.JediAbstractLogin;
import com.almevia.platform.Model.Login.QuickLoginHelper;
import com.almevia.platform.Model.Login.SingleUseLoginHelper;
import com.almevia.platform.Utils.Config.SDKConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity launches and sets up every channel it configures. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void launchInitialisesEveryConfiguredChannel() {
        Platform platform = Platform.getInstance();
        assertSame(host.activity, platform.getContext());
        for (JediAbstractLogin login : new JediAbstractLogin[]{DeviceLoginHelper.getInstance(), BekkoLoginHelper.getInstance(),
                GoogleLoginHelper.getInstance(), SingleUseLoginHelper.getInstance(), QuickLoginHelper.getInstance()}) {
            // Each helper keeps the launching activity and Platform's callback, so the results of
            // every channel reach the same game callback.
            assertSame(host.activity, login.mActivity);
            assertSame(platform.getCallback(), login.callback);
        }
        assertEquals(JediAbstractLogin.SDKStatus.INIT_SUCCESS, BekkoLoginHelper.getInstance().getSDKStatus());
        com.almevia.platform.Model.Pay.GooglePayHelper pay = com.almevia.platform.Model.Pay.GooglePayHelper.getInstance();
        assertSame(host.activity, pay.mActivity);
        assertSame(platform.getCallback(), pay.callback);
        // Billing connects asynchronously, so this polls until both the SDK's pay helper and the
        // GooglePayHelper of the com.almevia package report ready.
        waitFor(() -> pay.isGoogleInit() && GooglePayHelper.getInstance().isReady());
        assertTrue(SDKConfig.HAS_BEKKO_CHANNEL && SDKConfig.HAS_GOOGLE_CHANNEL && SDKConfig.HAS_SINGLE_USE_CHANNEL
                && !SDKConfig.HAS_GOOGLE_OLD_CHANNEL);
        // count reads MainActivity's log, so this shows that the callback posted at the end of
        // ConfigUtils.init arrived exactly once.
        assertEquals(1, count("initSuccess"));
    }
}
