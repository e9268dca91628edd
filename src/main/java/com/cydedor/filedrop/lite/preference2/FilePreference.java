/*
 * Concrete preference store for the app: a private SharedPreferences file named "default" with
 * fourteen typed properties, each bound to its key in the constructor. A single process-wide
 * instance is available through Companion.getShared, built lazily by FilePreferenceInitializer on
 * the first call. The getters only hand out PreferenceProperty objects, and actual reads and
 * writes happen through their get and put.
 */
package com.cydedor.filedrop.lite.preference2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class FilePreference extends BasePreference {

    @NotNull
    private final PreferenceProperty<Boolean> enableRemoteThumbnail;
    @NotNull
    private final PreferenceProperty<Boolean> needShowInformationView;
    @NotNull
    private final PreferenceProperty<Boolean> showHiddenFiles;
    @NotNull
    private final PreferenceProperty<Integer> fileSort;
    @NotNull
    private final PreferenceProperty<Integer> lastNotificationId;
    @NotNull
    private final PreferenceProperty<Boolean> adsFree;
    @NotNull
    private final PreferenceProperty<Integer> folderItemSize;
    @NotNull
    private final PreferenceProperty<Boolean> enableMediaSearchFolder;
    @NotNull
    private final PreferenceProperty<String> googleDriveAccount;
    @NotNull
    private final PreferenceProperty<String> dropBoxToken;
    @NotNull
    private final PreferenceProperty<String> rootPath;
    @NotNull
    private final PreferenceProperty<Integer> topFolderStorage;
    @NotNull
    private final PreferenceProperty<Integer> bottomFolderStorage;
    @NotNull
    private final PreferenceProperty<Integer> selectedAccount;

    @NotNull
    public final PreferenceProperty<String> getDropBoxToken() {
        return this.dropBoxToken;
    }

    @NotNull
    public final PreferenceProperty<Integer> getFolderItemSize() {
        return this.folderItemSize;
    }

    @NotNull
    public final PreferenceProperty<Boolean> getEnableMediaSearchFolder() {
        return this.enableMediaSearchFolder;
    }

    @NotNull
    public final PreferenceProperty<String> getGoogleDriveAccount() {
        return this.googleDriveAccount;
    }

    @NotNull
    public final PreferenceProperty<String> getRootPath() {
        return this.rootPath;
    }

    @NotNull
    public final PreferenceProperty<Integer> getTopFolderStorage() {
        return this.topFolderStorage;
    }

    @NotNull
    public final PreferenceProperty<Integer> getBottomFolderStorage() {
        return this.bottomFolderStorage;
    }

    @NotNull
    public final PreferenceProperty<Boolean> getAdsFree() {
        return this.adsFree;
    }

    @NotNull
    public final PreferenceProperty<Integer> getLastNotificationId() {
        return this.lastNotificationId;
    }

    @NotNull
    public final PreferenceProperty<Boolean> getEnableRemoteThumbnail() {
        return this.enableRemoteThumbnail;
    }

    @NotNull
    public final PreferenceProperty<Integer> getSelectedAccount() {
        return this.selectedAccount;
    }

    @NotNull
    public final PreferenceProperty<Boolean> getNeedShowInformationView() {
        return this.needShowInformationView;
    }

    @NotNull
    public final PreferenceProperty<Boolean> getShowHiddenFiles() {
        return this.showHiddenFiles;
    }

    @NotNull
    public final PreferenceProperty<Integer> getFileSort() {
        return this.fileSort;
    }

    /**
     * Returned by getPreferenceName, so any other code opening a file named "default" sees these
     * same entries.
     */
    private final String preferenceName = "default";
    /**
     * MODE_PRIVATE restricts the file to the calling app's user id.
     */
    private final int mode = Context.MODE_PRIVATE;

    /**
     * The string keys are what is persisted: renaming a field is harmless, but changing a key
     * string leaves values saved under the old key unreachable.
     */
    public FilePreference(@NotNull Context context) {
        super(context);
        this.enableRemoteThumbnail = makeBooleanProperty("enableRemoteThumbnail");
        this.needShowInformationView = makeBooleanProperty("needShowInformationView");
        this.showHiddenFiles = makeBooleanProperty("showHiddenFiles");
        this.fileSort = makeIntProperty("fileSort");
        this.lastNotificationId = makeIntProperty("lastNotificationId");
        this.adsFree = makeBooleanProperty("adsFree");
        this.folderItemSize = makeIntProperty("folderItemSize");
        this.enableMediaSearchFolder = makeBooleanProperty("enableMediaSearchFolder");
        this.googleDriveAccount = makeStringProperty("googleDriveAccount");
        // The stored key is "token", not the field name, and must stay that way to keep existing
        // saved values readable.
        this.dropBoxToken = makeStringProperty("token");
        this.rootPath = makeStringProperty("rootPath");
        this.topFolderStorage = makeIntProperty("topFolderStorage");
        this.bottomFolderStorage = makeIntProperty("bottomFolderStorage");
        this.selectedAccount = makeIntProperty("selectedAccount");
    }

    @NotNull
    @Override
    public String getPreferenceName() {
        return this.preferenceName;
    }

    @Override
    public int getMode() {
        return this.mode;
    }


    /**
     * Holds the static accessor; the marker overload just delegates to the private constructor.
     */
    public static final class FilePreferenceCompanion {

        private FilePreferenceCompanion() {
        }

        public FilePreferenceCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first call runs FilePreferenceInitializer, which needs the application object; later
         * calls return the cached instance.
         */
        public final FilePreference getShared() {
            return FilePreference.sharedLazy.getValue();
        }
    }

    private static final Lazy<FilePreference> sharedLazy = LazyKt.lazy(FilePreferenceInitializer.INSTANCE);
    /**
     * Declared after sharedLazy, so static initialization has already set sharedLazy by the time
     * Companion can be used.
     */
    public static final FilePreferenceCompanion Companion = new FilePreferenceCompanion((DefaultConstructorMarker)null);
}
