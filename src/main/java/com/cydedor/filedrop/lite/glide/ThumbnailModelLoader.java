/*
 * Lets Glide load thumbnails for Drive file models. Each model becomes a cache key plus a
 * ThumbnailStreamFetcher, and the nested factory supplies a new loader whenever Glide's registry
 * builds one.
 */
package com.cydedor.filedrop.lite.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;

import java.io.InputStream;

public final class ThumbnailModelLoader implements ModelLoader<DriveFileModel, InputStream> {
    public ModelLoader.LoadData<InputStream> buildLoadData(DriveFileModel model, int width, int height, Options options) {
        // The requested size and the options are not used; the image is whatever the thumbnail
        // link serves.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ThumbnailStreamFetcher(model));
    }

    public boolean handles(DriveFileModel model) {
        return true;
    }

    public static final class ThumbnailModelLoaderFactory implements ModelLoaderFactory<DriveFileModel, InputStream> {
        public void teardown() {
        }

        public ModelLoader<DriveFileModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ThumbnailModelLoader();
        }
    }
}
