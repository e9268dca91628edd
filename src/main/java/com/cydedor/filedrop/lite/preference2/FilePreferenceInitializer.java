/*
 * Singleton factory for the lazy shared FilePreference; invoke builds it around the application
 * object returned by FileDropApplication.Companion.getShared, binding the store to that context.
 */
package com.cydedor.filedrop.lite.preference2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.cydedor.filedrop.lite.FileDropApplication;

import org.jetbrains.annotations.NotNull;

final class FilePreferenceInitializer extends Lambda<FilePreference> implements Function0<FilePreference> {
    public static final FilePreferenceInitializer INSTANCE = new FilePreferenceInitializer();

     FilePreferenceInitializer() {
        super(0);
    }

    @NotNull
    @Override
    public final FilePreference invoke() {
        return new FilePreference(FileDropApplication.Companion.getShared());
    }
}
