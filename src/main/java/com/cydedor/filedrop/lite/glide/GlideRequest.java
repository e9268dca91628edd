/*
 * Adds chainable option setters to Glide's RequestBuilder. Each setter applies one option to the
 * builder's mutable options from getMutableOptions, stores the result back in requestOptions and
 * returns the same builder, so calls can be chained. GlideRequests creates these builders through
 * its as method.
 */
package com.cydedor.filedrop.lite.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A request whose options are set in the chain, as GlideOptions sets them.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        // The result is assigned back so that the option set here is the one this request uses.
        this.requestOptions = getMutableOptions().placeholder(drawable);
        return this;
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        this.requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    public GlideRequest<TranscodeType> centerCrop() {
        this.requestOptions = getMutableOptions().centerCrop();
        return this;
    }
}
