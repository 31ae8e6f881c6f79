/*
 * Signs in with the older GoogleSignIn API and hands the account to the shared login flow. initSDK
 * builds a client that requests an ID token for the configured client id. doLogin and doBind
 * record which flow is running in type and launch the sign-in screen with RC_SIGN_IN. The host
 * activity must pass the result to doOnActivityResult. That method sends the account id, ID token
 * and display name to platform login or bind, then signs out of the Google client.
 */
package com.almevia.platform.Model.Login;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LoginType;

public class GoogleOldLoginHelper extends JediAbstractLogin {

    /**
     * Request code shared by the launch calls and the check in doOnActivityResult.
     */
    private static final int RC_SIGN_IN = 1000;
    private GoogleSignInClient client;
    private static GoogleOldLoginHelper instance = null;
    /**
     * Holds "login", "bind" or "logout", and only the first two route a sign-in result. The
     * doLogout call in doOnActivityResult leaves it at "logout" until the next login or bind.
     */
    private String type = "";

    private GoogleOldLoginHelper () {
        client = null;
    }

    public static GoogleOldLoginHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleOldLoginHelper.class) {
                if (instance == null) {
                    instance = new GoogleOldLoginHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initSDK() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SDKConfig.GOOGLE_OLD_CLIENT_ID)
                .build();

        // Must run before doLogin, doBind or doLogout, since all three use client.
        client = GoogleSignIn.getClient(mActivity, gso);
    }

    @Override
    protected void doLogin() {
        type = "login";
        Intent signInIntent = client.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void doLogout() {

        type = "logout";

        client.signOut().addOnCompleteListener(mActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Reported once the sign-out task completes, whether or not it succeeded,
                        // because the task's outcome is not checked.
                        loginSDKListener.onLogoutSuccess();
                    }
                });


    }

    @Override
    protected void doBind() {

        type = "bind";
        Intent signInIntent = client.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.doOnActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when the sign-in failed or was cancelled.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Only the account id is logged; the ID token stays out of the log
                JediLogUtils.doLogger(instance, "doOnActivityResult: " + account.getId());

                if (type.equals("login")) {
                    doPlatformLogin(account.getId(), account.getIdToken(), account.getDisplayName(), LoginType.GOOGLE_OLD);
                } else if (type.equals("bind")) {
                    doPlatformBind(account.getId(), account.getIdToken(), account.getDisplayName(), LoginType.GOOGLE_OLD);
                }

                // Signing out right after the handoff also fires onLogoutSuccess on the listener
                // and sets type to "logout".
                doLogout();

            } catch (ApiException e) {

                // The ApiException status code indicates the detailed failure reason.
                e.printStackTrace();
                // The whole exception is serialized with Gson for the error log.
                JediLogUtils.doErrorLogger(instance, new Gson().toJson(e));
                // Cancels are not told apart here: every failure is reported as LOGIN_FAILED or
                // BIND_FAILED with the exception's message.
                if (type.equals("login")) {
                    loginSDKListener.onLoginFailed(new TipBean(TipBean.LOGIN_FAILED, e.getLocalizedMessage()));
                } else if (type.equals("bind")) {
                    loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED, e.getLocalizedMessage()));
                }
            }
        }
    }
}
