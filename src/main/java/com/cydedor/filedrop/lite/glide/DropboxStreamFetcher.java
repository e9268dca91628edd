/*
 * Fetches a small JPEG thumbnail of a Dropbox file for Glide. loadData takes the shared client
 * from DropboxAuth, builds a request path from the lowercase path in the file's metadata, and
 * passes the response stream to Glide's callback. Any exception goes to onLoadFailed instead.
 */
package com.cydedor.filedrop.lite.glide;

import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.cydedor.filedrop.lite.drive.DropboxAuth;
import com.cydedor.filedrop.lite.model.file.DropboxFileModel;

import java.io.InputStream;

public final class DropboxStreamFetcher implements DataFetcher<InputStream> {
    private final DropboxFileModel model;

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            DbxClientV2 client = DropboxAuth.INSTANCE.getClient();
            if (client != null) {
                Uri uri = (new Uri.Builder()).scheme("dropbox").authority("dropbox").path(this.model.getMetadata().getPathLower()).build();
                // The size is always 128 by 128 JPEG, whatever target size Glide was given.
                callback.onDataReady(client.files().getThumbnailBuilder(uri.getPath())
                        .withFormat(ThumbnailFormat.JPEG)
                        .withSize(ThumbnailSize.W128H128)
                        .start()
                        .getInputStream());
            }
        } catch (Exception e) {
            // Any failure while building or sending the request reaches Glide here, so it can show
            // its error drawable.
            callback.onLoadFailed(e);
        }

    }

    public void cleanup() {
    }

    public void cancel() {
    }

    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, which guides what its disk cache
        // keeps.
        return DataSource.REMOTE;
    }

    public final DropboxFileModel getModel() {
        return this.model;
    }

    public DropboxStreamFetcher(DropboxFileModel model) {
        super();
        this.model = model;
    }
}
