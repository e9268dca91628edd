package com.cydedor.filedrop.lite.drive;

import com.dropbox.core.e.g.d_2;
import com.dropbox.core.e.g.g;
import com.dropbox.core.e.g.i;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;

/**
 * Either field may be null. Getters then return "" for text, the localized unknown string for the
 * name, and -1 for space.
 */
public final class DropboxAccount implements Account {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared placeholder with no account data. It is used before an account loads and after
     * sign-out.
     */
    private static final DropboxAccount unknownAccount = new DropboxAccount(null, null);
    private final d_2 fullAccount;
    private final i spaceUsage;

    public static final class Companion {

        public Companion(a.f.b.g gVar) {
            this();
        }

        private Companion() {
        }

        public final DropboxAccount getUnknownAccount() {
            return DropboxAccount.unknownAccount;
        }
    }

    public DropboxAccount(d_2 fullAccount, i spaceUsage) {
        this.fullAccount = fullAccount;
        this.spaceUsage = spaceUsage;
    }

    @Override
    public String getEmail() {
        d_2 dropboxFullAccount = this.fullAccount;
        String b;
        if (dropboxFullAccount == null || (b = dropboxFullAccount.b()) == null) {
            return "";
        }
        return b;
    }

    @Override
    public String getName() {
        d_2 dropboxFullAccount = this.fullAccount;
        String display_name;
        if (dropboxFullAccount != null) {
            g name = dropboxFullAccount.a();
            if (name != null) {
                display_name = name.a();
                if (display_name != null) {
                    return display_name;
                }
            }
        }
        display_name = FileDropApplication.Companion.getShared().getString(R.string.unknown);
        a.f.b.i.a(display_name, "FileDropApplication.shar…tString(R.string.unknown)");
        return display_name;
    }

    @Override
    public String getProfileUrl() {
        d_2 dropboxFullAccount = this.fullAccount;
        String c;
        if (dropboxFullAccount == null || (c = dropboxFullAccount.c()) == null) {
            return "";
        }
        return c;
    }

    @Override
    public long getTotalSpace() {
        long j = -1L;
        if (this.spaceUsage == null) {
            return -1;
        }
        // Total space comes from the first allocation branch that reports true. If neither branch
        // does, the result stays -1.
        if (this.spaceUsage.b().b()) {
            j = this.spaceUsage.b().c().a();
        } else if (this.spaceUsage.b().d()) {
            j = this.spaceUsage.b().e().a();
        }
        return j;
    }

    @Override
    public long getUsageSpace() {
        i s = this.spaceUsage;
        // Without space usage data the result is -1, matching getTotalSpace.
        Long valueOf = s != null ? s.a() : -1L;
        return valueOf;
    }
}
