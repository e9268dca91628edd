/*
 * Adapts a Dropbox FullAccount and SpaceUsage pair to the Account view. Identity getters read the
 * FullAccount and space getters read the SpaceUsage, so either half can be null on its own.
 * Missing email or photo URL becomes an empty string, a missing name becomes the localized unknown
 * string, and missing space data becomes -1. A shared instance with both halves null is the
 * placeholder that DropboxAuth stores whenever no real account is known.
 */
package com.cydedor.filedrop.lite.drive;

import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.users.SpaceUsage;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;

public final class DropboxAccount implements Account {
    public static final Companion Companion = new Companion(null);
    /**
     * Placeholder with no account and no usage data, which DropboxAuth installs at startup, on
     * sign-out and when a lookup cannot run or fails to yield a Dropbox account.
     */
    private static final DropboxAccount unknownAccount = new DropboxAccount(null, null);
    private final FullAccount fullAccount;
    private final SpaceUsage spaceUsage;

    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final DropboxAccount getUnknownAccount() {
            return DropboxAccount.unknownAccount;
        }
    }

    public DropboxAccount(FullAccount fullAccount, SpaceUsage spaceUsage) {
        this.fullAccount = fullAccount;
        this.spaceUsage = spaceUsage;
    }

    @Override
    public String getEmail() {
        FullAccount dropboxFullAccount = this.fullAccount;
        String email;
        // A null account and a null email both yield an empty string, never null.
        if (dropboxFullAccount == null || (email = dropboxFullAccount.getEmail()) == null) {
            return "";
        }
        return email;
    }

    @Override
    public String getName() {
        FullAccount dropboxFullAccount = this.fullAccount;
        String displayName;
        if (dropboxFullAccount != null) {
            Name name = dropboxFullAccount.getName();
            if (name != null) {
                displayName = name.getDisplayName();
                if (displayName != null) {
                    return displayName;
                }
            }
        }
        // The name fallback is a localized resource string from the application's shared instance
        // rather than an empty string.
        displayName = FileDropApplication.Companion.getShared().getString(R.string.unknown);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(displayName, "FileDropApplication.shar…tString(R.string.unknown)");
        return displayName;
    }

    @Override
    public String getProfileUrl() {
        FullAccount dropboxFullAccount = this.fullAccount;
        String photoUrl;
        if (dropboxFullAccount == null || (photoUrl = dropboxFullAccount.getProfilePhotoUrl()) == null) {
            return "";
        }
        return photoUrl;
    }

    @Override
    public long getTotalSpace() {
        // The total comes from the individual allocation or the team allocation. If the allocation
        // is neither kind, the initial -1 is returned, the same result as having no usage data at
        // all.
        long allocated = -1L;
        if (this.spaceUsage == null) {
            return -1;
        }
        if (this.spaceUsage.getAllocation().isIndividual()) {
            allocated = this.spaceUsage.getAllocation().getIndividualValue().getAllocated();
        } else if (this.spaceUsage.getAllocation().isTeam()) {
            allocated = this.spaceUsage.getAllocation().getTeamValue().getAllocated();
        }
        return allocated;
    }

    @Override
    public long getUsageSpace() {
        SpaceUsage usage = this.spaceUsage;
        // The used bytes depend only on SpaceUsage, so an account with identity but no usage data
        // reports -1 here.
        return usage != null ? usage.getUsed() : -1L;
    }
}
