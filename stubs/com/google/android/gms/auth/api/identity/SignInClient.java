// Stand-in for Google Play services' One Tap SignInClient. beginSignIn fails when the device holds
// no Google account to offer, else answers with a PendingIntent for the account picker; the picker
// hands the chosen account back in the activity-result Intent (extras "id", "id_token",
// "display_name"), and a result without an account is a cancel.
package com.google.android.gms.auth.api.identity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    private static final String ACTION_BEGIN_SIGN_IN = "com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN";
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        Intent picker = new Intent(ACTION_BEGIN_SIGN_IN).setPackage("com.google.android.gms")
                .putExtra("server_client_id", request.googleIdTokenRequestOptions.serverClientId);
        Task<BeginSignInResult> task = new Task<>();
        if (AccountManager.get(activity).getAccountsByType("com.google").length == 0) {
            task.setException(new ApiException(CommonStatusCodes.CANCELED, "Cannot find a matching credential."));
            return task;
        }
        task.setResult(new BeginSignInResult(PendingIntent.getActivity(activity, 0, picker,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
        return task;
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || data.getStringExtra("id") == null) {
            throw new ApiException(CommonStatusCodes.CANCELED, "Sign-in was cancelled");
        }
        return new SignInCredential(data.getStringExtra("id"), data.getStringExtra("id_token"),
                data.getStringExtra("display_name"));
    }

    public Task<Void> signOut() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
