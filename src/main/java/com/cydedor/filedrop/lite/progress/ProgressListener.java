/*
 * Callback that receives the cumulative byte count from ProgressInputStream after each array read.
 */
package com.cydedor.filedrop.lite.progress;

public interface ProgressListener {
    void onProgressChanged(long totalReadSize);
}
