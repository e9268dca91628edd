/*
 * Creates a Google Drive folder on a background thread and reports any failure to a callback.
 * doInBackground builds metadata with the folder name and the folder MIME type, optionally under
 * one parent, and runs a create request on the shared Drive instance. An IOException becomes its
 * localized message and success becomes null; onPostExecute passes that value to the callback, so
 * null means the folder was created.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.cydedor.filedrop.lite.drive.GoogleDriveManager;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DriveCreateFolderTask extends AsyncTask<Unit, Unit, String> {

    @NotNull
    private final String folderName;
    /**
     * May be null, in which case no parent is set on the folder metadata.
     */
    @Nullable
    private final String parentId;
    @NotNull
    private final Function1<String, Unit> callback;

    @NotNull
    public final String getFolderName() {
        return this.folderName;
    }

    @Nullable
    public final String getParentId() {
        return this.parentId;
    }

    @NotNull
    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    public DriveCreateFolderTask(@NotNull String folderName, @Nullable String parentId, @NotNull Function1<? super String, Unit> callback) {
        super();
        Intrinsics.checkParameterIsNotNull(folderName, "folderName");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.folderName = folderName;
        this.parentId = parentId;
        this.callback = (Function1<String, Unit>)callback;
    }

    @Override
    @Nullable
    protected String doInBackground(@NotNull Unit... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");

        try {
            File fileMetadata = new File();
            fileMetadata.setName(this.folderName);
            fileMetadata.setMimeType(DriveFileModel.Companion.getFolderMimeType());
            // Parents are a list in the Drive metadata, so the single parent id is wrapped in a
            // one-element list.
            if (this.parentId != null) {
                fileMetadata.setParents(CollectionsKt.listOf(this.parentId));
            }

            Drive drive = GoogleDriveManager.INSTANCE.getDrive();
            // A null Drive throws a NullPointerException, which the catch does not handle, so callback
            // is then not invoked.
            if (drive == null) {
                Intrinsics.throwNpe();
            }

            // The created file returned by execute is discarded; the outcome is only whether the
            // request threw.
            drive.files().create(fileMetadata).execute();
            return null;
        } catch (IOException exception) {
            return exception.getLocalizedMessage();
        }
    }

    @Override
    protected void onPostExecute(@Nullable String result) {
        super.onPostExecute(result);
        this.callback.invoke(result);
    }
}
