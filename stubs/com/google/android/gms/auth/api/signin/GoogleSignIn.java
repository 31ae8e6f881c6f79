// Stand-in for Google Play services' GoogleSignIn (Google Sign-In): the client, and the account the
// account picker handed back in the activity-result Intent (extras "id", "id_token",
// "display_name"); a result without an account is a cancel.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Task<GoogleSignInAccount> task = new Task<>();
        if (data == null || data.getStringExtra("id") == null) {
            task.setException(new ApiException(CommonStatusCodes.CANCELED, "Sign-in was cancelled"));
        } else {
            task.setResult(new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("id_token"), data.getStringExtra("display_name")));
        }
        return task;
    }
}
