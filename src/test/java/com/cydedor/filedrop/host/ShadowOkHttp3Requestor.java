/*
 * Replaces the Dropbox SDK's OkHttp requestor under Robolectric. Each GET, POST and PUT builds a
 * new DropboxStandIn over Host.dropboxFolder and passes it the same URL and headers. The shadow
 * itself keeps no state, so Host.prepare must set dropboxFolder before the first request.
 */
package com.cydedor.filedrop.host;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.OkHttp3Requestor;
import com.cydedor.filedrop.standin.DropboxStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Hands the Dropbox SDK's requests to the Dropbox stand-in over Host.dropboxFolder instead of the
 * network.
 */
@Implements(OkHttp3Requestor.class)
public class ShadowOkHttp3Requestor {
    @Implementation
    public HttpRequestor.Response doGet(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
        // A new instance per call picks up whatever folder Host.prepare last set, so each test's
        // own folder is used.
        return new DropboxStandIn(Host.dropboxFolder).doGet(url, headers);
    }

    @Implementation
    public HttpRequestor.Uploader startPost(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
        return new DropboxStandIn(Host.dropboxFolder).startPost(url, headers);
    }

    @Implementation
    public HttpRequestor.Uploader startPut(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
        return new DropboxStandIn(Host.dropboxFolder).startPut(url, headers);
    }
}
