/*
 * Wraps a stream with buffering and reports the running number of bytes delivered by the array
 * read to an optional listener after every such call. Only positive counts are added, so at end of
 * stream the listener is still called but receives the unchanged total.
 */
package com.cydedor.filedrop.lite.progress;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends BufferedInputStream {

    private final ProgressListener progressListener;

    /**
     * Running total of bytes read.
     */
    private long totalReadSize;

    public ProgressInputStream(InputStream in, ProgressListener progressListener) {
        super(in);

        this.progressListener = progressListener;
    }

    @Override
    public int read(byte[] buffer, int offset, int size) throws IOException {
        int readSize = super.read(buffer, offset, size);
        // -1 marks the end of the stream and must not be counted
        if (readSize > 0) {
            this.totalReadSize += readSize;
        }
        // The listener may be null, in which case bytes are still counted but nobody is told.
        if (progressListener != null) {
            progressListener.onProgressChanged(this.totalReadSize);
        }
        return readSize;
    }
}
