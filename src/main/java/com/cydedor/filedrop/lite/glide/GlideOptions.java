/*
 * Builds Glide request options as a RequestOptions subtype whose chainable methods all return
 * GlideOptions, so a chain such as placeholderOf(id).centerCrop() keeps this type. Most static
 * ...Of and similar methods start from a new instance and set one option. The six preset methods
 * instead build a shared instance once, cache it in a static field and return it on every later
 * call. The overrides change nothing except narrowing the return type, done by casting the
 * superclass result.
 */
package com.cydedor.filedrop.lite.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
    /**
     * Shared presets, created on first request by the matching static method and reused after
     * that. They start null and are only ever assigned when still null.
     */
    private static GlideOptions fitCenterOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions centerInsideOptions;
    private static GlideOptions centerCropOptions;
    private static GlideOptions noTransformationOptions;
    private static GlideOptions noAnimationOptions;

    /**
     * Unlike the cached presets, each call here returns a fresh instance, so a caller can keep
     * changing it without affecting anyone else.
     */
    public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    /**
     * The Drawable overload uses that object as given; the int overload takes a resource id that
     * Glide resolves when the request runs.
     */
    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions placeholderOf(int placeholderId) {
        return new GlideOptions().placeholder(placeholderId);
    }

    /**
     * Shown when a load fails, for example when a fetcher in this package calls onLoadFailed.
     */
    public static GlideOptions errorOf(int errorId) {
        return new GlideOptions().error(errorId);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    /**
     * Uses one value for both sides, so overrideOf(128) is the same as overrideOf(128, 128).
     */
    public static GlideOptions overrideOf(int size) {
        return new GlideOptions().override(size);
    }

    public static GlideOptions overrideOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    /**
     * Combined with the model's ObjectKey in the cache key, so changing the signature forces a new
     * load of the same model.
     */
    public static GlideOptions signatureOf(Key signature) {
        return new GlideOptions().signature(signature);
    }

    /**
     * The loaders in this package ignore request options when they fetch, so a timeout set here
     * only affects other loaders.
     */
    public static GlideOptions timeoutOf(int timeout) {
        return new GlideOptions().timeout(timeout);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy downsampleStrategy) {
        return new GlideOptions().downsample(downsampleStrategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().encodeFormat(compressFormat);
    }

    /**
     * Expects a quality from 0 to 100 for compressed bitmap encoding.
     */
    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    /**
     * Time, in microseconds, of the video frame to decode.
     */
    public static GlideOptions frameOf(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    /**
     * Built once and cached. autoClone makes any later modifying call on the shared instance work
     * on a copy, so one caller cannot change what the next caller gets.
     */
    public static GlideOptions centerCropTransform() {
        if(centerCropOptions == null) {
            centerCropOptions = new GlideOptions().centerCrop().autoClone();
        }

        return centerCropOptions;
    }

    /**
     * Uses the same lazy caching and autoClone protection as centerCropTransform.
     */
    public static GlideOptions fitCenterTransform() {
        if(fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().fitCenter().autoClone();
        }

        return fitCenterOptions;
    }

    /**
     * Uses the same lazy caching as centerCropTransform.
     */
    public static GlideOptions circleCropTransform() {
        if(circleCropOptions == null) {
            circleCropOptions = new GlideOptions().circleCrop().autoClone();
        }

        return circleCropOptions;
    }

    /**
     * Uses the same lazy caching as centerCropTransform.
     */
    public static GlideOptions centerInsideTransform() {
        if(centerInsideOptions == null) {
            centerInsideOptions = new GlideOptions().centerInside().autoClone();
        }

        return centerInsideOptions;
    }

    /**
     * Not cached, because every transformation argument needs its own instance.
     */
    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new GlideOptions().transform(transformation);
    }

    /**
     * Cached like the transform presets. dontTransform clears any transformation already set on an
     * instance it is chained onto.
     */
    public static GlideOptions noTransformation() {
        if(noTransformationOptions == null) {
            noTransformationOptions = new GlideOptions().dontTransform().autoClone();
        }

        return noTransformationOptions;
    }

    /**
     * The shared type parameter T ties the value's type to the option's type at compile time.
     */
    public static <T> GlideOptions option(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions decodeTypeOf(Class<?> clazz) {
        return new GlideOptions().decode(clazz);
    }

    public static GlideOptions formatOf(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    /**
     * Cached like the other presets; the shared instance turns off transition animations.
     */
    public static GlideOptions noAnimation() {
        if(noAnimationOptions == null) {
            noAnimationOptions = new GlideOptions().dontAnimate().autoClone();
        }

        return noAnimationOptions;
    }

    /**
     * Merges the options set on other into this instance; the cast keeps the chain typed as
     * GlideOptions.
     */
    @Override
    public GlideOptions apply(RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * Locks the options. After that, modifying calls clone first instead of throwing, which is
     * what lets the static presets be shared.
     */
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    /**
     * This override and the ones below only narrow the return type. The cast holds because the
     * superclass returns this object or a clone of it, and a clone keeps the runtime class.
     */
    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * The copy starts unlocked and without autoClone, so it can be changed freely even when taken
     * from a shared preset.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    /**
     * Controls which of the source data and the transformed result Glide writes to disk.
     */
    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    /**
     * Once locked, modifying calls throw unless autoClone is enabled.
     */
    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * When true, a request whose data is not cached fails instead of reaching a fetcher.
     */
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * The optional variants skip resource types the transformation cannot handle, instead of
     * failing.
     */
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public <T> GlideOptions optionalTransform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public GlideOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * When true, results are neither read from nor written to the memory cache, though the disk
     * cache still applies.
     */
    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    /**
     * Theme used to resolve resource-id placeholders, errors and fallbacks.
     */
    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Applies the transformations in order, each one to the output of the one before.
     */
    @Override
    public GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * Runs source loads on an unbounded thread pool instead of the default bounded one.
     */
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }
}
