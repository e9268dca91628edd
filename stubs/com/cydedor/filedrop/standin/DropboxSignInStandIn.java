/*
 * Stand-in for the Dropbox sign-in (the browser OAuth behind com.dropbox.core.android.Auth),
 * used by the start and the tests. Instead of a browser round trip, the host hands back a token
 * that DropboxStandIn accepts, the way the SDK's AuthActivity does when the browser returns:
 * it sets the static AuthActivity.result Intent, from which Auth.getOAuth2Token() (SDK 5.2.0)
 * reads the token. Auth 5.2.0 reads ACCESS_TOKEN (must be non-empty; "oauth2:" in the real
 * flow), ACCESS_SECRET (the bearer token itself) and UID (non-empty); REFRESH_TOKEN,
 * EXPIRES_AT and CONSUMER_KEY are optional and left out (a long-lived token).
 *
 * Note AuthActivity.onCreate clears AuthActivity.result: call completeSignIn after the app's
 * Auth.startOAuth2Authentication has brought AuthActivity up, before the app resumes and reads it.
 */
package com.cydedor.filedrop.standin;

import android.content.Intent;
import com.dropbox.core.android.AuthActivity;

import java.io.File;
import java.io.IOException;

public final class DropboxSignInStandIn {
    private DropboxSignInStandIn() {
    }

    /**
     * Issues a token for the Dropbox kept in {@code root} (see DropboxStandIn.issueToken), makes it
     * the sign-in result that Auth.getOAuth2Token() returns, and returns it.
     */
    public static String completeSignIn(File root) throws IOException {
        String token = DropboxStandIn.issueToken(root);
        AuthActivity.result = resultIntent(token, DropboxStandIn.uid(root));
        return token;
    }

    /** The Intent AuthActivity leaves in AuthActivity.result after a successful sign-in. */
    public static Intent resultIntent(String token, String uid) {
        Intent result = new Intent();
        result.putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:");
        result.putExtra(AuthActivity.EXTRA_ACCESS_SECRET, token);
        result.putExtra(AuthActivity.EXTRA_UID, uid);
        return result;
    }

    /** A cancelled sign-in: Auth.getOAuth2Token() returns null again. */
    public static void cancelSignIn() {
        AuthActivity.result = null;
    }
}
