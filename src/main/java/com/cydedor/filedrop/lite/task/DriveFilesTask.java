/*
 * Lists the direct, untrashed children of one Google Drive folder off the main thread and hands
 * them to a callback. doInBackground pages through the Drive files list and wraps each returned
 * file in a DriveFileModel whose parent is the folder model. onPostExecute then passes the list
 * and any caught exception to the callback on the main thread. The error field is the only state
 * shared between the two steps.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.cydedor.filedrop.lite.drive.GoogleDriveManager;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DriveFilesTask extends AsyncTask<Unit, Unit, List<DriveFileModel>> {

    private final DriveFileModel fileModel;
    /**
     * Receives the child list, or null, together with the exception caught while listing, or null.
     */
    private final Function2<List<DriveFileModel>, Object, Unit> callback;
    private Object error;

    @Override
    protected List<DriveFileModel> doInBackground(Unit... params) {
        // When no Drive client is available, the result is null and error stays null, so the
        // callback gets (null, null).
        Drive drive = GoogleDriveManager.INSTANCE.getDrive();
        List<DriveFileModel> children;
        if (drive != null) {
            ArrayList<DriveFileModel> loaded = new ArrayList<>();
            String nextToken = null;

            // Requests page after page until no next page token is returned.
            do {
                try {
                    // The query matches files whose parents include this folder's id and that are
                    // not in the trash. setFields limits each page to the listed file attributes,
                    // and the first request passes a null page token.
                    FileList page = drive.files().list()
                            .setQ("'" + this.fileModel.getFile().getId() + "' in parents and trashed=false")
                            .setFields("nextPageToken, files(id, name, mimeType, size, modifiedTime, thumbnailLink, webViewLink)")
                            .setSpaces("drive")
                            .setPageToken(nextToken)
                            .execute();

                    List<File> files = page.getFiles();
                    if (files != null) {
                        for (File it : files) {
                            // isRoot at its default, false
                            loaded.add(new DriveFileModel(it, this.fileModel, false));
                        }
                    }

                    nextToken = page.getNextPageToken();
                    // Jumps straight to the loop condition, so the return below is reached only
                    // after an exception.
                    continue;
                } catch (Exception e) {
                    error = e;
                }

                // Any failure, even on a later page, discards the pages already loaded and reports
                // only the exception.
                return null;
            } while (nextToken != null);

            children = loaded;
        } else {
            children = null;
        }


        return children;
    }

    public final Function2<List<DriveFileModel>, Object, Unit> getCallback() {
        return this.callback;
    }

    public final DriveFileModel getFileModel() {
        return this.fileModel;
    }

    @Override
    protected void onPostExecute(List<DriveFileModel> result) {
        super.onPostExecute(result);
        this.callback.invoke(result, error);
    }

    public DriveFilesTask(DriveFileModel fileModel, Function2<? super List<DriveFileModel>, Object, Unit> callback) {
        super();
        this.fileModel = fileModel;
        this.callback = (Function2) callback;
    }
}
