/*
 * Static entry point that wraps Glide so that request managers come back typed as GlideRequests.
 * Each with overload forwards to the matching Glide.with and casts the result. The remaining
 * methods pass straight through to Glide's singleton handling and its photo cache directory.
 */
package com.cydedor.filedrop.lite.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

public final class GlideApp {
    private GlideApp() {
    }

    /**
     * The cast assumes the RequestManager Glide returns is a GlideRequests; if it is not, a
     * ClassCastException is thrown here. The same holds for every with overload.
     */
    public static GlideRequests with(Activity activity) {
        return (GlideRequests)Glide.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests)Glide.with(fragment);
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests)Glide.with(context);
    }

    public static GlideRequests with(android.support.v4.app.Fragment supportFragment) {
        return (GlideRequests)Glide.with(supportFragment);
    }

    public static GlideRequests with(FragmentActivity fragmentActivity) {
        return (GlideRequests)Glide.with(fragmentActivity);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests)Glide.with(view);
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * Installs the given Glide as the singleton. tearDown releases the current one, so a later get
     * obtains a fresh instance.
     */
    @SuppressLint({"VisibleForTests"})
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    @SuppressLint({"VisibleForTests"})
    public static void tearDown() {
        Glide.tearDown();
    }
}
