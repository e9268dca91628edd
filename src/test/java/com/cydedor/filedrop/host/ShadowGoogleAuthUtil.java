package com.cydedor.filedrop.host;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Google Play services' token service: the token for the chosen account comes from the Drive
 * stand-in.
 */
@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {
    @Implementation
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        return Host.drive.issueToken(accountName);
    }
}
