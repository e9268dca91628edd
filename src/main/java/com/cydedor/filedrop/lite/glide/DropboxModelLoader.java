/*
 * Lets Glide load thumbnails for Dropbox file models. The loader pairs each model with a cache key
 * and a DropboxStreamFetcher, and the nested factory gives Glide a new loader whenever its
 * registry asks for one.
 */
package com.cydedor.filedrop.lite.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.cydedor.filedrop.lite.model.file.DropboxFileModel;

import java.io.InputStream;

public final class DropboxModelLoader implements ModelLoader<DropboxFileModel, InputStream> {
    public ModelLoader.LoadData<InputStream> buildLoadData(DropboxFileModel model, int width, int height, Options options) {
        // Width, height and options are ignored, because the fetcher asks for a fixed size. Cache
        // hits depend on the model's equals and hashCode through ObjectKey.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new DropboxStreamFetcher(model));
    }

    public boolean handles(DropboxFileModel model) {
        return true;
    }

    public static final class DropboxModelLoaderFactory implements ModelLoaderFactory<DropboxFileModel, InputStream> {
        public void teardown() {
        }

        public ModelLoader<DropboxFileModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new DropboxModelLoader();
        }
    }
}
