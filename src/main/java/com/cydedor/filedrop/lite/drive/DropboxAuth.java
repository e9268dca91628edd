package com.cydedor.filedrop.lite.drive;

import a.f.b.i;
import a.m;

import android.app.Activity;
import android.os.AsyncTask;

import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.preference.Preference;
import com.cydedor.filedrop.lite.task.AccountInfoTask;
import com.cydedor.filedrop.lite.preference2.FilePreference;

import org.greenrobot.eventbus.c_2;

/**
 * Process-wide Dropbox session state. A stored token alone decides whether the user counts as
 * signed in.
 */
public final class DropboxAuth {
    static AccountInfoTask currentAccountTask;
    public static DropboxAuth INSTANCE;
    private static a.f.a.b_2<? super Boolean, m> signInCompletion;
    private static com.dropbox.core.e.a_2 _client;
    private static DropboxAccount account;
    private static String apiKey = "YOUR_DROPBOX_APP_KEY";

    static {
        new DropboxAuth();
    }

    private DropboxAuth() {
        INSTANCE = this;
        account = DropboxAccount.Companion.getUnknownAccount();
    }

    final void setAccount (DropboxAccount v) {
        account = v;
    }

    public Account getAccount () {
        return getDropboxAccount();
    }

    public DropboxAccount getDropboxAccount() {
        return account;
    }

    public final com.dropbox.core.e.a_2 getClient() {
        // A cached client is returned as is, and the result is null while signed out. Otherwise
        // the client is built once from the stored token and reused until signOut clears it.
        if (_client != null || !isSignIn()) {
            return _client;
        }
        Object storedToken = FilePreference.Companion.getShared().getDropBoxToken().get();
        if (storedToken == null) {
            i.a();
        }
        String str = (String) storedToken;
        com.dropbox.core.i build = com.dropbox.core.i.a("fileDrop-v2")
                .a((com.dropbox.core.a.a_2) new com.dropbox.core.a.b_2(com.dropbox.core.a.b_2.a())).a();
        _client = new com.dropbox.core.e.a_2(build, str);
        return _client;
    }

    public boolean isSignIn() {
        return FilePreference.Companion.getShared().getDropBoxToken().get() != null;
    }

    public void loadAccount(a.f.a.b_2<? super Account, m> completion) {
        com.dropbox.core.e.a_2 client = getClient();
        AccountInfoTask accountInfoTask;
        // Only one account load runs at a time. With no client, or while a load is still pending,
        // the account resets to the placeholder and completion receives null immediately.
        if (client != null && currentAccountTask == null) {
            accountInfoTask = new AccountInfoTask(client, (a.f.a.m) new AccountLoadCallback(completion));
            accountInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new m[0]);
            // AccountLoadCallback clears this again when the task reports back.
            currentAccountTask = accountInfoTask;
            return;
        }
        setAccount(DropboxAccount.Companion.getUnknownAccount());
        if (completion != null) {
            completion.invoke(null);
        }
    }


    /**
     * Only acts while a signIn completion is pending. Any token obtained is saved first, so the
     * completion sees the updated signed-in state.
     */
    public void onResume() {
        a.f.a.b_2 completion = signInCompletion;
        if (completion != null) {
            String token = com.dropbox.core.android.a_2.a();
            if (token != null) {
                FilePreference.Companion.getShared().getDropBoxToken().put(token);
            }
            completion.invoke(INSTANCE.isSignIn());
            // The completion is dropped so that it fires at most once per signIn.
            signInCompletion = null;
        }
    }

    public void signIn(Activity act, a.f.a.b_2<? super Boolean, m> completion) {
        i.b(act, "activity");
        i.b(completion, "completion");
        // Held until onResume. A later signIn replaces an earlier pending completion.
        signInCompletion = completion;
        com.dropbox.core.android.a_2.a(act, apiKey);
    }

    public void signOut() {
        // Clearing the client makes getClient build a new one from the next stored token.
        _client = null;
        setAccount(DropboxAccount.Companion.getUnknownAccount());
        FilePreference.Companion.getShared().getDropBoxToken().put(null);
        // Top and bottom folder slots that point at Dropbox are reset, so neither keeps a storage
        // that was signed out of.
        Storage topStorage = Storage.Companion.storage((Integer) FilePreference.Companion.getShared().getTopFolderStorage().get());
        Storage dropBox = Storage.Companion.getDROP_BOX();
        if (i.a((Object) topStorage, (Object) dropBox)) {
            FilePreference.Companion.getShared().getTopFolderStorage().put(null);
        }
        Storage bottomStorage = Storage.Companion.storage((Integer) FilePreference.Companion.getShared().getBottomFolderStorage().get());
        dropBox = Storage.Companion.getDROP_BOX();
        if (i.a((Object) bottomStorage, (Object) dropBox)) {
            FilePreference.Companion.getShared().getBottomFolderStorage().put(null);
        }
        // Sent only after the token, client, account and folder slots are all cleared.
        c_2.a().b(Preference.SIGN_OUT_DROPBOX);
    }
}
