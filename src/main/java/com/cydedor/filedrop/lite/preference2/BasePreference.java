/*
 * Abstract base that maps typed keys onto an Android SharedPreferences file whose name and mode
 * each subclass supplies. The file is opened lazily on the first read or write, not during
 * construction, and later calls reuse that same instance. The constructor builds one getter and
 * one putter for each supported type (String, Integer, Boolean, Float, Long). The make*Property
 * methods hand the matching pair, plus a key, to a PreferenceProperty, which then reads and writes
 * only through them. Putters store a value or remove the key when given null, and getters return
 * the stored value or the caller's default when the key is absent.
 */
package com.cydedor.filedrop.lite.preference2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasePreference {

    /**
     * Kept for the life of this object and used only when the SharedPreferences file is opened.
     */
    @NotNull
    private final Context context;

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * Name of the SharedPreferences file; read once, when the lazy instance is first created.
     */
    @NotNull
    public abstract String getPreferenceName();

    /**
     * Mode passed to Context.getSharedPreferences together with the name, also read only on that
     * first access.
     */
    public abstract int getMode();

    /**
     * The first call runs SharedPreferenceProvider; every later call returns the cached instance.
     */
    @NotNull
    protected final SharedPreferences getSharedPreference() {
        return (SharedPreferences) this.sharedPreferenceLazy.getValue();
    }

    /**
     * Kotlin's default lazy initializes under a lock, so concurrent first callers still get one
     * instance.
     */
    private final Lazy sharedPreferenceLazy;
    /**
     * One putter and getter per type, created once per instance and shared by every property of
     * that type; each reaches storage through the enclosing object's getSharedPreference.
     */
    private final Function2<String, String, Unit> stringPutter;
    private final Function2<String, String, String> stringGetter;
    private final Function2<String, Integer, Unit> intPutter;
    private final Function2<String, Integer, Integer> intGetter;
    private final Function2<String, Boolean, Unit> booleanPutter;
    private final Function2<String, Boolean, Boolean> booleanGetter;
    private final Function2<String, Float, Unit> floatPutter;
    private final Function2<String, Float, Float> floatGetter;
    private final Function2<String, Long, Unit> longPutter;
    private final Function2<String, Long, Long> longGetter;

    /**
     * Properties made with the same key read and write the same stored entry.
     */
    @NotNull
    public final PreferenceProperty<String> makeStringProperty(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return new PreferenceProperty<>(key, this.stringPutter, this.stringGetter);
    }

    @NotNull
    public final PreferenceProperty<Integer> makeIntProperty(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return new PreferenceProperty<>(key, this.intPutter, this.intGetter);
    }

    @NotNull
    public final PreferenceProperty<Boolean> makeBooleanProperty(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return new PreferenceProperty<>(key, this.booleanPutter, this.booleanGetter);
    }

    @NotNull
    public final PreferenceProperty<Float> makeFloatProperty(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return new PreferenceProperty<>(key, this.floatPutter, this.floatGetter);
    }

    @NotNull
    public final PreferenceProperty<Long> makeLongProperty(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return new PreferenceProperty<>(key, this.longPutter, this.longGetter);
    }

    /**
     * Only stores the context and builds the helpers, so constructing a subclass does no disk
     * access and does not yet call getPreferenceName or getMode.
     */
    public BasePreference(@NotNull Context context) {
        super();
        this.context = context;
        this.sharedPreferenceLazy = LazyKt.lazy(new SharedPreferenceProvider());
        this.stringPutter = new StringPutter();
        this.stringGetter = new StringGetter();
        this.intPutter = new IntPutter();
        this.intGetter = new IntGetter();
        this.booleanPutter = new BooleanPutter();
        this.booleanGetter = new BooleanGetter();
        this.floatPutter = new FloatPutter();
        this.floatGetter = new FloatGetter();
        this.longPutter = new LongPutter();
        this.longGetter = new LongGetter();
    }

    /**
     * Checking contains first lets an absent key return defaultValue unchanged, including null.
     * The false fallback passed to getBoolean only satisfies the primitive signature. Example: key
     * absent and default null gives null, while stored true with default false gives true.
     */
    final class BooleanGetter extends Lambda implements Function2 {

        /**
         * Erased Function2 entry point used by PreferenceProperty; it casts and forwards to the
         * typed overload, so an argument of the wrong type fails here with ClassCastException.
         */
        @Override
        public Object invoke(Object key, Object defaultValue) {
            return this.invoke((String)key, (Boolean)defaultValue);
        }

        @Nullable
        public final Boolean invoke(@NotNull String key, Boolean defaultValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return BasePreference.this.getSharedPreference().contains(key)? Boolean.valueOf(BasePreference.this.getSharedPreference().getBoolean(key, defaultValue != null?defaultValue.booleanValue():false)):defaultValue;
        }

         /**
          * Arity 2 tells the Kotlin Lambda base that invoke takes two arguments.
          */
         BooleanGetter() {
            super(2);
        }
    }

    /**
     * Null means delete, so after put(null) a later get falls back to the caller's default again.
     */
    final class BooleanPutter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object newValue) {
            this.invoke((String)key, (Boolean)newValue);
            return Unit.INSTANCE;
        }

        public final void invoke(@NotNull String key, Boolean newValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = BasePreference.this.getSharedPreference().edit();
            if(newValue != null) {
                editor.putBoolean(key, newValue);
            } else {
                editor.remove(key);
            }

            // apply updates the in-memory map at once and writes to disk in the background, so a
            // read right after already sees the new value.
            editor.apply();
        }

         BooleanPutter() {
            super(2);
        }
    }

    /**
     * Same contains-then-read pattern as BooleanGetter. Example: key absent with default 5L
     * returns 5L, and a stored 9L returns 9L whatever the default.
     */
    final class LongGetter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object defaultValue) {
            return this.invoke((String)key, (Long)defaultValue);
        }

        @Nullable
        public final Long invoke(@NotNull String key, Long defaultValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return BasePreference.this.getSharedPreference().contains(key)? Long.valueOf(BasePreference.this.getSharedPreference().getLong(key, defaultValue != null?defaultValue.longValue():0L)):defaultValue;
        }

         LongGetter() {
            super(2);
        }
    }

    /**
     * Stores the long, or removes the key when newValue is null.
     */
    final class LongPutter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object newValue) {
            this.invoke((String)key, (Long)newValue);
            return Unit.INSTANCE;
        }

        public final void invoke(@NotNull String key, Long newValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = BasePreference.this.getSharedPreference().edit();
            if(newValue != null) {
                editor.putLong(key, newValue);
            } else {
                editor.remove(key);
            }

            editor.apply();
        }

         LongPutter() {
            super(2);
        }
    }

    /**
     * An absent key yields defaultValue as given, and the 0.0F fallback is only used to satisfy
     * getFloat's primitive parameter.
     */
    final class FloatGetter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object defaultValue) {
            return this.invoke((String)key, (Float)defaultValue);
        }

        @Nullable
        public final Float invoke(@NotNull String key, Float defaultValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return BasePreference.this.getSharedPreference().contains(key)? Float.valueOf(BasePreference.this.getSharedPreference().getFloat(key, defaultValue != null?defaultValue.floatValue():0.0F)):defaultValue;
        }

         FloatGetter() {
            super(2);
        }
    }

    /**
     * Stores the float, or removes the key when newValue is null.
     */
    final class FloatPutter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object newValue) {
            this.invoke((String)key, (Float)newValue);
            return Unit.INSTANCE;
        }

        public final void invoke(@NotNull String key, Float newValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = BasePreference.this.getSharedPreference().edit();
            if(newValue != null) {
                editor.putFloat(key, newValue);
            } else {
                editor.remove(key);
            }

            editor.apply();
        }

         FloatPutter() {
            super(2);
        }
    }

    /**
     * Example: key absent with default null returns null, and a stored 3 with default 7 returns 3.
     */
    final class IntGetter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object defaultValue) {
            return this.invoke((String)key, (Integer)defaultValue);
        }

        @Nullable
        public final Integer invoke(@NotNull String key, Integer defaultValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return BasePreference.this.getSharedPreference().contains(key)? Integer.valueOf(BasePreference.this.getSharedPreference().getInt(key, defaultValue != null?defaultValue.intValue():0)):defaultValue;
        }

         IntGetter() {
            super(2);
        }
    }

    /**
     * Stores the int, or removes the key when newValue is null.
     */
    final class IntPutter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object newValue) {
            this.invoke((String)key, (Integer)newValue);
            return Unit.INSTANCE;
        }

        public final void invoke(@NotNull String key, Integer newValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = BasePreference.this.getSharedPreference().edit();
            if(newValue != null) {
                editor.putInt(key, newValue);
            } else {
                editor.remove(key);
            }

            editor.apply();
        }

         IntPutter() {
            super(2);
        }
    }

    /**
     * No contains check is needed because getString takes a nullable default and returns it as-is
     * for an absent key.
     */
    final class StringGetter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object defaultValue) {
            return this.invoke((String)key, (String)defaultValue);
        }

        @Nullable
        public final String invoke(@NotNull String key, String defaultValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return BasePreference.this.getSharedPreference().getString(key, defaultValue);
        }

         StringGetter() {
            super(2);
        }
    }

    /**
     * Removing on null keeps "stored null" and "absent" as one state.
     */
    final class StringPutter extends Lambda implements Function2 {

        @Override
        public Object invoke(Object key, Object newValue) {
            this.invoke((String)key, (String)newValue);
            return Unit.INSTANCE;
        }

        public final void invoke(@NotNull String key, String newValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = BasePreference.this.getSharedPreference().edit();
            if(newValue != null) {
                editor.putString(key, newValue);
            } else {
                editor.remove(key);
            }

            editor.apply();
        }

         StringPutter() {
            super(2);
        }
    }

    /**
     * Initializer for the lazy field; it runs once, on the first getSharedPreference call, reading
     * the subclass's name and mode at that moment.
     */
    final class SharedPreferenceProvider extends Lambda implements Function0 {

        @NotNull
        @Override
        public final SharedPreferences invoke() {
            return BasePreference.this.getContext().getSharedPreferences(BasePreference.this.getPreferenceName(), BasePreference.this.getMode());
        }

         SharedPreferenceProvider() {
            super(0);
        }
    }
}
