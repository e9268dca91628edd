package com.cydedor.filedrop.lite.drive;

import a.f.a.m;
import a.f.b.j;

/**
 * Handles the result of the AccountInfoTask started by DropboxAuth.loadAccount.
 */
final class AccountLoadCallback extends j implements m {
    final a.f.a.b_2 completion;

    AccountLoadCallback(a.f.a.b_2 completion) {
        super(2);
        this.completion = completion;
    }

    @Override
    public Object invoke(Object first, Object second) {
        invoke((Account) first, (String) second);
        return a.m.a;
    }

    public final void invoke(Account googleAccount, String str) {
        // Any result that is not a DropboxAccount, including null, ends up as the placeholder
        // account.
        DropboxAuth.INSTANCE.setAccount((DropboxAccount) (!(googleAccount instanceof DropboxAccount) ? null : googleAccount));
        if (DropboxAuth.INSTANCE.getDropboxAccount() == null) {
            DropboxAuth.INSTANCE.setAccount(DropboxAccount.Companion.getUnknownAccount());
        }
        // Clearing the pending task lets the next loadAccount start a new one.
        DropboxAuth.currentAccountTask = null;
        a.f.a.b_2 callback = this.completion;
        if (callback != null) {
            callback.invoke(DropboxAuth.INSTANCE.getDropboxAccount());
        }
    }
}
