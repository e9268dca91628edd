package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.dropbox.core.e.e.p;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.drive.DropboxAuth;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DropboxMetadataTask extends AsyncTask<Unit, Unit, p> {

    private final com.dropbox.core.e.b.n fileMetadata;
    private final Function2<p, String, Unit> callback;
    private String errorMessage;

    @Override
    protected p doInBackground(Unit... params) {
        p link = null;
        com.dropbox.core.e.a_2 client = DropboxAuth.INSTANCE.getClient();
        if (client != null) {
            try {
                com.dropbox.core.e.e.l existingLinks = client.b().a()
                        .a(this.fileMetadata.b())
                        .a(Boolean.valueOf(true))
                        .a();
                // reuse an existing link if there is one, otherwise create a new one
                if (!existingLinks.a().isEmpty()) {
                    link = (p) existingLinks.a().get(0);
                } else {
                    link = client.b().a(this.fileMetadata.b());
                }
            } catch (com.dropbox.core.g e) {
                this.errorMessage = e.getMessage();
                link = null;
            }
        } else {
            this.errorMessage = FileDropApplication.Companion.getShared().getString(R.string.there_was_a_problem_with_account);
        }

        return link;
    }

    @Override
    protected void onPostExecute(p result) {
        super.onPostExecute(result);
        this.callback.invoke(result, this.errorMessage);
    }

    public DropboxMetadataTask(com.dropbox.core.e.b.n fileMetadata, Function2<? super p, ? super String, Unit> callback) {
        super();
        this.fileMetadata = fileMetadata;
        this.callback = (Function2) callback;
    }
}
