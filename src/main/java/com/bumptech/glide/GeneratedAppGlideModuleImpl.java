/*
 * Connects Glide's startup to the app's module. The three module callbacks pass unchanged to one
 * FileDropGlideModule instance, no module class is excluded, and every request manager Glide
 * builds is a GlideRequests, so requests come back as GlideRequest builders.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.cydedor.filedrop.lite.glide.FileDropGlideModule;
import com.cydedor.filedrop.lite.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide looks up by this name to find the app's AppGlideModule: it hands on to
 * FileDropGlideModule and makes Glide create GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final FileDropGlideModule appGlideModule = new FileDropGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module class.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference is the factory, so every request manager Glide creates is a
        // GlideRequests.
        return GlideRequests::new;
    }
}
