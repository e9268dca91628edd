/*
 * Zero-argument function that returns Glide requests bound to the stored context; AccountView uses
 * it as its lazy initializer, so GlideApp.with runs only on first use.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;

import com.cydedor.filedrop.lite.glide.GlideApp;
import com.cydedor.filedrop.lite.glide.GlideRequests;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GlideRequestsProvider extends Lambda<GlideRequests> implements Function0<GlideRequests> {
    final Context context;

    GlideRequestsProvider(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final GlideRequests invoke() {
        return GlideApp.with(this.context);
    }
}
