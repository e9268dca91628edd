package com.cydedor.filedrop.lite.ext;

import a.e_2;
import a.f.b.p;
import a.f.b.r;
import a.f_2;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {
    public static MainHandlerHolder INSTANCE;

    private MainHandlerHolder() {
        super();
        INSTANCE = (MainHandlerHolder)this;
        mainHandlerLazy = f_2.a((a.f.a.a_2)MainHandlerInitializer.INSTANCE);
    }

    static {
        new MainHandlerHolder();
    }

    public final Handler getMainHandler() {
        e_2 lazy = mainHandlerLazy;
        a.i.g property = delegatedProperties[0];
        return (Handler)lazy.a();
    }

    static final a.i.g[] delegatedProperties = {(a.i.g) r.a(new p(r.a(MainHandlerHolder.class), "mainHandler",
            "getMainHandler()Landroid/os/Handler;"))};

    /**
     * Keep this without an initializer. The static block above runs first and the constructor
     * assigns this field, so an initializer here would overwrite it.
     */
    private static e_2 mainHandlerLazy;

    static final class MainHandlerInitializer extends a.f.b.j implements a.f.a.a_2<Handler> {
        public static final MainHandlerInitializer INSTANCE;

        @Override
        public final Handler invoke() {
            // Bound to the main looper, so posted work runs on the UI thread whichever thread
            // posts it.
            return new Handler(Looper.getMainLooper());
        }

        MainHandlerInitializer() {
            super(0);
        }

        static {
            MainHandlerInitializer initializer = new MainHandlerInitializer();
            INSTANCE = initializer;
        }
    }
}
