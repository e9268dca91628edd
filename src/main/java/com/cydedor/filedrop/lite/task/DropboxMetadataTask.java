/*
 * Gets a shareable link for one Dropbox file on a background thread and hands it, or an error
 * message, to a callback on the main thread. doInBackground first looks up existing direct links
 * for the file's lowercase path and creates a new link only when none exist.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.dropbox.core.v2.sharing.SharedLinkMetadata;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.drive.DropboxAuth;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DropboxMetadataTask extends AsyncTask<Unit, Unit, SharedLinkMetadata> {

    private final com.dropbox.core.v2.files.FileMetadata fileMetadata;
    private final Function2<SharedLinkMetadata, String, Unit> callback;
    private String errorMessage;

    @Override
    protected SharedLinkMetadata doInBackground(Unit... params) {
        SharedLinkMetadata link = null;
        com.dropbox.core.v2.DbxClientV2 client = DropboxAuth.INSTANCE.getClient();
        if (client != null) {
            try {
                com.dropbox.core.v2.sharing.ListSharedLinksResult existingLinks = client.sharing().listSharedLinksBuilder()
                        .withPath(this.fileMetadata.getPathLower())
                        .withDirectOnly(Boolean.valueOf(true))
                        .start();
                // reuse an existing link if there is one, otherwise create a new one
                if (!existingLinks.getLinks().isEmpty()) {
                    link = existingLinks.getLinks().get(0);
                } else {
                    link = client.sharing().createSharedLinkWithSettings(this.fileMetadata.getPathLower());
                }
            } catch (com.dropbox.core.DbxException e) {
                this.errorMessage = e.getMessage();
                link = null;
            }
        } else {
            // Without a client, the localized account-problem message is reported and the link
            // stays null.
            this.errorMessage = FileDropApplication.Companion.getShared().getString(R.string.there_was_a_problem_with_account);
        }

        return link;
    }

    @Override
    protected void onPostExecute(SharedLinkMetadata result) {
        super.onPostExecute(result);
        this.callback.invoke(result, this.errorMessage);
    }

    public DropboxMetadataTask(com.dropbox.core.v2.files.FileMetadata fileMetadata, Function2<? super SharedLinkMetadata, ? super String, Unit> callback) {
        super();
        this.fileMetadata = fileMetadata;
        this.callback = (Function2) callback;
    }
}
