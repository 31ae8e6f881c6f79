/*
 * Signs in through Google One Tap (the Identity SignInClient) and hands the result to the shared
 * login flow. initSDK builds the client and a request that accepts both saved passwords and Google
 * ID tokens, but only when a client id is configured. doLogin and doBind record which flow is
 * running in type, start the sign-in, and launch the returned picker intent with REQ_ONE_TAP. The
 * host activity must then pass its result to doOnActivityResult. That method reads the credential
 * and, according to type, routes it to platform login or bind, or to the matching failure tip.
 */
package com.almevia.platform.Model.Login;

import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LoginType;

public class GoogleLoginHelper extends JediAbstractLogin {
    /**
     * Request code for launching the picker; doOnActivityResult only handles results that carry
     * this code.
     */
    private static final int REQ_ONE_TAP = 100;
    private static GoogleLoginHelper instance = null;
    /**
     * Built in initSDK and reused by every later call. It stays null when no client id is set.
     */
    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    /**
     * Records whether the pending picker result belongs to "login" or "bind". It is set before
     * each sign-in starts and read when the result comes back. It is empty until the first
     * sign-in; with any value other than those two, doOnActivityResult reports nothing.
     */
    private String type = "";

    private GoogleLoginHelper () {

    }

    /**
     * Creates the one instance lazily on the first call. The second null check inside the lock
     * stops two threads that race on that first call from each building an instance.
     */
    public static GoogleLoginHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginHelper.class) {
                if (instance == null) {
                    instance = new GoogleLoginHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initSDK() {

        // Without a client id the builder below is skipped and the helper stays unusable.
        // checkConfigData has already logged the error.
        if (!checkConfigData()) return;

        oneTapClient = Identity.getSignInClient(mActivity);
        // Filtering by authorized accounts limits the picker to accounts already used with this
        // app. Auto-select lets a single such account be returned without a prompt.
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(SDKConfig.GOOGLE_CLIENT_ID)
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .setAutoSelectEnabled(true)
                .build();

    }

    @Override
    protected void doLogin() {

        // With no client id, initSDK built no oneTapClient or signInRequest.
        if (!checkConfigData()) return;

        // Set before beginSignIn so the result handler sees the right flow, even though the picker
        // result arrives later through the activity.
        type = "login";
        // Listeners registered with mActivity are tied to that activity's lifecycle.
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            // The credential comes back through the activity's onActivityResult,
                            // not through this task, so nothing more happens here on success.
                            mActivity.startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            // A failure to launch the picker is logged with the login error key
                            // and reported as LOGIN_FAILED with the exception's message.
                            JediLogUtils.doErrorLoggerFromValues(mActivity, GoogleLoginHelper.class, "tip_config_sdk_login_error", e.getMessage());
                            loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, e.getLocalizedMessage()));
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // No account on the device has authorized this app yet.
                        loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, e.getLocalizedMessage()));
                    }
                });
    }

    @Override
    protected void doLogout() {
        // The sign-out is not awaited; success is reported straight away.
        oneTapClient.signOut();
        loginSDKListener.onLogoutSuccess();
    }

    @Override
    protected void doBind() {

        if (!checkConfigData()) return;

        // Same steps as doLogin, but with type "bind" and failures reported through onBindFailed.
        type = "bind";
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            mActivity.startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            JediLogUtils.doErrorLoggerFromValues(mActivity, GoogleLoginHelper.class, "tip_config_sdk_login_error", e.getMessage());
                            loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, e.getLocalizedMessage()));
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, e.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

        // The base class gets every result first, whatever its request code.
        super.doOnActivityResult(requestCode, resultCode, data);

        // Only REQ_ONE_TAP results are handled; other request codes pass through untouched.
        switch (requestCode) {
            case REQ_ONE_TAP:
                try {
                    // Throws ApiException when the picker was dismissed or the sign-in failed; the
                    // catch below maps the status code to a tip.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    String id = credential.getId();
                    String idToken = credential.getGoogleIdToken();
                    String displayName = credential.getDisplayName();

                    // A saved-password credential carries no ID token, so the platform cannot
                    // sign it in, and the flow fails.
                    if (idToken !=  null) {
                        // Got an ID token from Google. Use it to authenticate
                        // with your backend.

                        if (type.equals("login")) {
                            doPlatformLogin(id, idToken, displayName, LoginType.GOOGLE);
                        } else if (type.equals("bind")) {
                            doPlatformBind(id, idToken, displayName, LoginType.GOOGLE);
                        }
                    } else if (type.equals("login")) {
                        // The missing-token failure appends "no ID token" to the localized error
                        // text of the current flow.
                        loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_login_error") + "no ID token"));
                    } else if (type.equals("bind")) {
                        loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_error") + "no ID token"));
                    }
                } catch (ApiException e) {
                    e.printStackTrace();

                    String message = "";

                    // A cancel maps to the current flow's cancel text and a network error to the
                    // network text. Any other status uses the exception's own message.
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED: {
                            if (type.equals("login")) {
                                message = JediResourcesManager.getString(mActivity, "tip_config_sdk_login_cancel");
                            } else if (type.equals("bind")) {
                                message = JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_cancel");
                            }
                            break;
                        }
                        case CommonStatusCodes.NETWORK_ERROR: {
                            message = JediResourcesManager.getString(mActivity, "tip_config_sdk_net_error");
                            break;
                        }
                        default: {
                            message = e.getLocalizedMessage();
                        }
                    }

                    // Every failure the picker returns is reported with LOGIN_CANCEL, for binds as
                    // well, whatever the status code.
                    if (type.equals("login")) {
                        loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_CANCEL, message));
                    } else if (type.equals("bind")) {
                        loginSDKListener.onBindFailed(new TipBean(TipBean.LOGIN_CANCEL, message));
                    }
                }
                break;
        }
    }


    /**
     * Returns false, after logging the localized init error, when no Google client id is
     * configured. initSDK, doLogin and doBind all stop early on false.
     */
    private boolean checkConfigData() {
        boolean isReady = true;

        // A null id and an empty id both count as unset.
        if (SDKConfig.GOOGLE_CLIENT_ID == null || SDKConfig.GOOGLE_CLIENT_ID.isEmpty()) {
            isReady = false;
            JediLogUtils.doErrorLogger(this, JediResourcesManager.getString(mActivity, "throw_init_google_failed"));
        }
        return isReady;
    }
}
