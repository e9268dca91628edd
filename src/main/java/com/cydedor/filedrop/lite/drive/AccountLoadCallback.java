/*
 * Receives the result of a Dropbox account lookup, stores it as the current account, clears the
 * in-flight task marker and then hands the stored account to the caller's completion.
 */
package com.cydedor.filedrop.lite.drive;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class AccountLoadCallback extends Lambda implements Function2 {
    final kotlin.jvm.functions.Function1 completion;

    AccountLoadCallback(kotlin.jvm.functions.Function1 completion) {
        super(2);
        this.completion = completion;
    }

    @Override
    public Object invoke(Object first, Object second) {
        invoke((Account) first, (String) second);
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Account account, String error) {
        // A null or non-Dropbox account is stored as null, which the next check replaces with the
        // shared unknown account, so the stored account is never left null.
        DropboxAuth.INSTANCE.setAccount((DropboxAccount) (!(account instanceof DropboxAccount) ? null : account));
        if (DropboxAuth.INSTANCE.getDropboxAccount() == null) {
            DropboxAuth.INSTANCE.setAccount(DropboxAccount.Companion.getUnknownAccount());
        }
        // Clearing the marker lets the next loadAccount call start a new lookup instead of taking
        // its fallback branch.
        DropboxAuth.currentAccountTask = null;
        kotlin.jvm.functions.Function1 callback = this.completion;
        if (callback != null) {
            callback.invoke(DropboxAuth.INSTANCE.getDropboxAccount());
        }
    }
}
