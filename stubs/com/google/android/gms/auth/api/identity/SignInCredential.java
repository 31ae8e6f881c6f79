// Stand-in for Google Play services' One Tap SignInCredential: the account the picker handed back
// (no ID token for a saved password).
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    private final String id;
    private final String googleIdToken;
    private final String displayName;

    SignInCredential(String id, String googleIdToken, String displayName) {
        this.id = id;
        this.googleIdToken = googleIdToken;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
