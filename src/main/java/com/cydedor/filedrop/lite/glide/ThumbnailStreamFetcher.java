/*
 * Downloads a Drive file's thumbnail for Glide by opening the model's thumbnail link as a URL
 * stream. The stream is kept in a field between loadData and cleanup so it can be closed after
 * Glide has read it.
 */
package com.cydedor.filedrop.lite.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ThumbnailStreamFetcher implements DataFetcher<InputStream> {
    private final DriveFileModel model;
    private InputStream stream;

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // A malformed link or a failed connection throws here, and the catch passes the error
            // to Glide as a load failure.
            URL url = new URL(this.model.getFile().getThumbnailLink());
            this.stream = url.openStream();
            callback.onDataReady(this.stream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }

    }

    // Glide calls this once it has read the stream.
    public void cleanup() {
        try {
            // The stream is still null when loadData failed before opening it, so there is nothing
            // to close. A failure while closing is ignored.
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }
    }

    public void cancel() {
    }

    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    public final DriveFileModel getModel() {
        return this.model;
    }

    public ThumbnailStreamFetcher(DriveFileModel model) {
        super();
        this.model = model;
    }
}
