/*
 * Holds one lazily created Handler bound to the main looper. The static block builds the single
 * holder, whose constructor wraps the MainHandlerInitializer function in a Kotlin Lazy.
 * getMainHandler creates the Handler on its first call and returns that same Handler afterwards.
 */
package com.cydedor.filedrop.lite.ext;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {
    public static MainHandlerHolder INSTANCE;

    private MainHandlerHolder() {
        super();
        INSTANCE = this;
        mainHandlerLazy = LazyKt.lazy(MainHandlerInitializer.INSTANCE);
    }

    static {
        new MainHandlerHolder();
    }

    public final Handler getMainHandler() {
        return (Handler)mainHandlerLazy.getValue();
    }

    /**
     * Static although it is assigned in the constructor, which the static block runs once.
     */
    private static Lazy mainHandlerLazy;

    static final class MainHandlerInitializer extends kotlin.jvm.internal.Lambda<Handler> implements kotlin.jvm.functions.Function0<Handler> {
        public static final MainHandlerInitializer INSTANCE;

        @Override
        public final Handler invoke() {
            return new Handler(Looper.getMainLooper());
        }

        MainHandlerInitializer() {
            super(0);
        }

        static {
            INSTANCE = new MainHandlerInitializer();
        }
    }
}
