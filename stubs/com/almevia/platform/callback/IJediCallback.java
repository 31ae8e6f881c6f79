// Stand-in for the Bekko account SDK's login callback: code 0 with the account's uid and token is a
// login, any other code a failure; onLoginCancel when the user backs out.
package com.almevia.platform.callback;

public interface IJediCallback {
    void onLoginSuccess(int code, String uid, String token);

    void onLoginCancel();
}
