/*
 * Lists one local directory on a background thread and passes the entries to a callback on the
 * main thread. Each entry is wrapped as a FileEntry parented to the directory model.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.cydedor.filedrop.lite.model.file.FileEntry;
import com.cydedor.filedrop.lite.model.file.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocalFilesTask extends AsyncTask<Unit, Unit, List<? extends FileItem>> {

    private final FileEntry fileModel;
    private final Function1<List<? extends FileItem>, Unit> callback;

    @Override
    protected List<FileItem> doInBackground(Unit... params) {
        List<FileItem> children = new ArrayList<>();
        File[] files = this.fileModel.getFile().listFiles();
        // listFiles returns null when the path is not a directory or cannot be read. That case
        // yields an empty list, so the callback never receives null. Entry order is whatever
        // listFiles returns.
        if (files != null) {
            for (File it : files) {
                // isRoot at its default, false
                children.add(new FileEntry(it, this.fileModel, false));
            }
        }

        return children;
    }

    public final Function1<List<? extends FileItem>, Unit> getCallback() {
        return this.callback;
    }

    public final FileEntry getFileModel() {
        return this.fileModel;
    }

    @Override
    protected void onPostExecute(List<? extends FileItem> result) {
        super.onPostExecute(result);
        this.callback.invoke(result);
    }

    public LocalFilesTask(FileEntry fileModel, Function1<? super List<? extends FileItem>, Unit> callback) {
        super();
        this.fileModel = fileModel;
        this.callback = (Function1) callback;
    }
}
