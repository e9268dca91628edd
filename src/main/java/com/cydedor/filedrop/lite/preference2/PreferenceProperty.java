/*
 * Binds one key to a type-specific getter and putter so callers can read and write a single stored
 * value without repeating the key. Writes go through put, where null deletes the entry. Reads use
 * get, which yields null when nothing is stored, or get(defaultValue), which substitutes the
 * default.
 */
package com.cydedor.filedrop.lite.preference2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferenceProperty<T> {
    @NotNull
    private final Function2<String, T, T> getter;
    private final Function2<String, T, Unit> putter;
    private final String key;

    public final void put(T newValue) {
        this.putter.invoke(this.key, newValue);
    }

    @Nullable
    public final T get() {
        // A null default makes an absent key come back as null.
        return this.getter.invoke(this.key, null);
    }

    // Falls back to defaultValue when nothing is stored; throws if the result is still null.
    public final T get(T defaultValue) {
        // Example: with nothing stored, get(0) on an Integer property returns 0, while get(null)
        // reaches the throw below.
        Object value = this.getter.invoke(this.key, defaultValue);
        if(value == null) {
            Intrinsics.throwNpe();
        }

        return (T) value;
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    public PreferenceProperty(@NotNull String key, @NotNull Function2<? super String, ? super T, Unit> putter, @NotNull Function2<? super String, ? super T, ? extends T> getter) {
        super();
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(putter, "putter");
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        this.key = key;
        // Unchecked casts narrow the wildcard types; they hold because BasePreference pairs each
        // helper with a property of its own element type.
        this.putter = (Function2<String, T, Unit>) putter;
        this.getter = (Function2<String, T, T>) getter;
    }
}
