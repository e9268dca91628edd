/*
 * Lists the entries of one Dropbox folder on a background thread and reports them to a callback.
 * doInBackground turns each Metadata entry of the folder listing into a DropboxFileModel parented
 * to the folder model. onPostExecute passes the list and the errorMessage field to the callback on
 * the main thread. Exactly one of the two is non-null: a returned list comes with a null message,
 * and a null list always comes with a message.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.drive.DropboxAuth;
import com.cydedor.filedrop.lite.model.file.DropboxFileModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class DropboxFilesTask extends AsyncTask<Unit, Unit, List<DropboxFileModel>> {

    private final DropboxFileModel fileModel;
    private final Function2<List<DropboxFileModel>, String, Unit> callback;
    private String errorMessage;

    @Override
    protected List<DropboxFileModel> doInBackground(Unit... params) {
        List<DropboxFileModel> children = null;
        com.dropbox.core.v2.DbxClientV2 client = DropboxAuth.INSTANCE.getClient();
        if (client != null) {
            try {
                com.dropbox.core.v2.files.DbxUserFilesRequests files = client.files();
                if (files != null) {
                    // Only the entries in this single ListFolderResult become models; no further
                    // batches are requested.
                    ListFolderResult folder = files.listFolder(this.fileModel.getPath());
                    if (folder != null) {
                        List<Metadata> entries = folder.getEntries();
                        if (entries != null) {
                            // collectionSizeOrDefault gives the entry count for a collection, or
                            // 10 otherwise, to presize the list.
                            List<DropboxFileModel> models = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

                            for (Metadata entry : entries) {
                                // isRoot at its default, false
                                models.add(new DropboxFileModel(entry, this.fileModel, false));
                            }

                            children = models;
                        }
                    }
                }
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
        }

        // Covers a missing client, any null step and an exception whose message is null, so the
        // callback never receives two nulls.
        if (children == null && this.errorMessage == null) {
            this.errorMessage = FileDropApplication.Companion.getShared().getString(R.string.fail_to_load_files);
        }

        return children;

    }

    public final Function2<List<DropboxFileModel>, String, Unit> getCallback() {
        return this.callback;
    }

    public final DropboxFileModel getFileModel() {
        return this.fileModel;
    }

    @Override
    protected void onPostExecute(List<DropboxFileModel> result) {
        super.onPostExecute(result);
        this.callback.invoke(result, errorMessage);
    }

    public DropboxFilesTask(DropboxFileModel fileModel, Function2<? super List<DropboxFileModel>, ? super String, Unit> callback) {
        super();
        this.fileModel = fileModel;
        this.callback = (Function2) callback;
    }
}
