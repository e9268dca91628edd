/*
 * Replaces AndroidHttp's transport factory under Robolectric with a java.net transport whose
 * connection factory rewrites URLs. Any URL under the Google APIs root is moved onto Host.drive's
 * root URL, keeping the rest of the path and query. Other URLs open unchanged. Host.drive must be
 * running before the Drive client sends its first request.
 */
package com.cydedor.filedrop.host;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The network as the Drive client sees it: requests for Google's API host reach the Drive stand-in.
 */
@Implements(AndroidHttp.class)
public class ShadowAndroidHttp {
    private static final String GOOGLE_APIS = "https://www.googleapis.com/";

    @Implementation
    public static HttpTransport newCompatibleTransport() {
        return new NetHttpTransport.Builder().setConnectionFactory(url -> {
            String address = url.toString();
            if (address.startsWith(GOOGLE_APIS)) {
                address = Host.drive.rootUrl() + address.substring(GOOGLE_APIS.length());
            }
            return (HttpURLConnection) new URL(address).openConnection();
        }).build();
    }
}
