/*
 * Configures the app's Glide instance. It turns off scanning the manifest for modules and appends
 * two loaders: Dropbox models load through DropboxModelLoader and Drive models through
 * ThumbnailModelLoader.
 */
package com.cydedor.filedrop.lite.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;
import com.cydedor.filedrop.lite.model.file.DropboxFileModel;

import java.io.InputStream;

public final class FileDropGlideModule extends AppGlideModule {
    public boolean isManifestParsingEnabled() {
        return false;
    }

    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append places these after any loaders already registered for the same model and data
        // classes.
        registry.append(DropboxFileModel.class, InputStream.class, new DropboxModelLoader.DropboxModelLoaderFactory());
        registry.append(DriveFileModel.class, InputStream.class, new ThumbnailModelLoader.ThumbnailModelLoaderFactory());
    }
}
