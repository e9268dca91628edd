/*
 * Makes Glide's request manager hand out GlideRequest builders. The as override builds one for the
 * requested resource class, and load returns what the base class's load builds, cast to
 * GlideRequest.
 */
package com.cydedor.filedrop.lite.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The request manager that GlideApp hands out: its requests are GlideRequests.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        // The unchecked cast holds only while the base load builds its request through the
        // overridden as; it is not checked at runtime.
        return (GlideRequest<Drawable>) super.load(model);
    }
}
