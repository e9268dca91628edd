/*
 * Chooses the directory the app treats as local storage and measures its free space.
 * getLocalRootDir reads the saved root path from FilePreference. When no path is saved or the
 * saved path no longer exists, it falls back to the external storage directory and saves that.
 * getAvailableLocalStorageSize runs StatFs on the chosen directory, and getCandidateRootDirs lists
 * roots through hidden Environment members, falling back to the external storage directory alone.
 */
package com.cydedor.filedrop.lite.ext;

import android.os.Environment;
import android.os.StatFs;

import kotlin.jvm.internal.Intrinsics;

import com.cydedor.filedrop.lite.preference2.FilePreference;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class StorageUtils {
    public static com.cydedor.filedrop.lite.ext.StorageUtils INSTANCE;
    public final long getAvailableLocalStorageSize() {
        // Both values are widened to long before they are multiplied: 4096-byte blocks times
        // 1,000,000 available blocks is 4,096,000,000, which exceeds the int range.
        StatFs statFs = new StatFs(getLocalRootDir().getPath());
        long bytesPerBlock = (long) statFs.getBlockSize();
        long count = (long) statFs.getAvailableBlocks();
        return bytesPerBlock * count;
    }

    public final List<File> getCandidateRootDirs() {
        // The current user's external dirs are only reachable through hidden Environment members
        Object currentUser = ReflectionUtils.fieldWithName(Environment.class, "sCurrentUser");
        List localRootDirs = null;
        if (currentUser != null) {
            // A missing hidden method makes invokeWithName print a trace and return null, which
            // moves the lookup on to the next source.
            File[] externalDirs = (File[]) ReflectionUtils.invokeWithName(currentUser, "getExternalDirs");
            if (externalDirs != null) {
                localRootDirs = (List<File>) kotlin.collections.ArraysKt.toList(externalDirs);
            }
            if (localRootDirs == null) {
                File[] externalDirsForApp = (File[]) ReflectionUtils.invokeWithName(currentUser, "getExternalDirsForApp");
                if (externalDirsForApp != null) {
                    localRootDirs = (List<File>) kotlin.collections.ArraysKt.toList(externalDirsForApp);
                }
            }
            if (localRootDirs != null) {
                return localRootDirs;
            }
        }
        File dir = Environment.getExternalStorageDirectory();
        return kotlin.collections.CollectionsKt.listOf(dir);
    }

    public final File getLocalRootDir() {
        final String path = FilePreference.Companion.getShared().getRootPath().get();
        if (path == null) {
            File rootDir = Environment.getExternalStorageDirectory();
            Intrinsics.checkExpressionValueIsNotNull(rootDir, "rootDir");
            // Saving the fallback means later calls read it back from the preference instead of
            // falling back again.
            setLocalRootDir(rootDir);
            return rootDir;
        }
        File localRootDir = new File(path);
        if (!localRootDir.exists()) {
            File rootDir = Environment.getExternalStorageDirectory();
            Intrinsics.checkExpressionValueIsNotNull(rootDir, "rootDir");
            setLocalRootDir(rootDir);
            return rootDir;
        }
        return localRootDir;
    }

    public final void setLocalRootDir(File path) {
        Intrinsics.checkParameterIsNotNull(path, "new");
        try {
            // The canonical path resolves relative segments and symbolic links before it is saved;
            // an IOException from resolving it is rethrown unchanged.
            FilePreference.Companion.getShared().getRootPath().put(path.getCanonicalPath());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private StorageUtils() {
        super();
        INSTANCE = this;
    }

    static {
        new StorageUtils();
    }
}
