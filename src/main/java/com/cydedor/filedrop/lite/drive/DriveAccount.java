/*
 * Adapts a Google Drive About record to the Account view by reading user identity and storage
 * quota through null-checked chains. Each getter falls back to a default when the record, its user
 * or its quota is absent. Email and photo link fall back to an empty string, the name to the
 * localized unknown string, and both space values to -1. A shared instance built with no record
 * serves as the placeholder account.
 */
package com.cydedor.filedrop.lite.drive;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.User;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;

public final class DriveAccount implements Account {
    public static final Companion Companion = new Companion(null);
    /**
     * Placeholder built with a null record, so every getter on it returns its fallback value.
     */
    public static final DriveAccount unknownAccount = new DriveAccount(null);
    private final About about;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final DriveAccount getUnknownAccount() {
            return DriveAccount.unknownAccount;
        }
    }

    public DriveAccount(About about) {
        this.about = about;
    }

    @Override
    public String getEmail() {
        User user;
        About about = this.about;
        // The email is read only when both the record and its user exist, and null at any step
        // becomes an empty string.
        String emailAddress = (about == null || (user = about.getUser()) == null) ? null : user.getEmailAddress();
        return emailAddress == null ? "" : emailAddress;
    }

    @Override
    public String getName() {
        About about = this.about;
        String displayName;
        if (about != null) {
            User user = about.getUser();
            if (user != null) {
                displayName = user.getDisplayName();
                if (displayName != null) {
                    return displayName;
                }
            }
        }
        // Unlike email and photo link, a missing name becomes a localized resource string read
        // through the application's shared instance, not an empty string.
        displayName = FileDropApplication.Companion.getShared().getString(R.string.unknown);
        Intrinsics.checkExpressionValueIsNotNull(displayName, "FileDropApplication.shar…tString(R.string.unknown)");
        return displayName;
    }

    @Override
    public String getProfileUrl() {
        About about = this.about;
        if (about == null) {
            return "";
        }
        User user = about.getUser();
        if (user == null) {
            return "";
        }
        String photoLink = user.getPhotoLink();
        if (photoLink == null) {
            photoLink = "";
        }
        return photoLink;
    }

    @Override
    public long getTotalSpace() {
        About.StorageQuota quota;
        About about = this.about;
        // -1 means the limit is unknown, so callers must treat a negative total as absent rather
        // than as a size.
        Long limit = (about == null || (quota = about.getStorageQuota()) == null) ? null : quota.getLimit();
        if (limit == null) {
            limit = -1L;
        }
        return limit;
    }

    @Override
    public long getUsageSpace() {
        About.StorageQuota quota;
        About about = this.about;
        // With no quota, usage is also -1, so an account with no data reports -1 for both values.
        Long usage = (about == null || (quota = about.getStorageQuota()) == null) ? null : quota.getUsage();
        if (usage == null) {
            usage = -1L;
        }
        return usage;
    }
}
