/*
 * Row holder that inflates folder_indicator_item and shows a FileItem's name in its TextView. The
 * TextView is looked up on first access and then cached by the Lazy delegate. Assigning fileModel
 * runs FileModelObserver.afterChange, which writes the new name into that view, and the adapter's
 * click handler later reads the same fileModel back to report which item was tapped.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ResourceIds;
import com.cydedor.filedrop.lite.model.file.FileItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

final class FolderIndicatorViewHolder extends RecyclerView.ViewHolder {
        // Property metadata handed to the lazy and observable delegates
        static final KProperty[] delegatedProperties;
        private final Lazy pathTextViewDelegate;
        private final ReadWriteProperty fileModelDelegate;

        public final TextView getPathTextView() {
            return (TextView) this.pathTextViewDelegate.getValue();
        }

        public final FileItem getFileModel() {
            return (FileItem) this.fileModelDelegate.getValue(this, delegatedProperties[1]);
        }

        public final void setFileModel(FileItem fileModel) {
            this.fileModelDelegate.setValue(this, delegatedProperties[1], fileModel);
        }

        static {
            // Index 0 describes pathTextView and index 1 describes fileModel; only index 1 is
            // passed to the delegate calls, since the Lazy delegate needs no property.
            delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorViewHolder.class), "pathTextView", "getPathTextView()Landroid/widget/TextView;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorViewHolder.class), "fileModel", "getFileModel()Lcom/cydedor/filedrop/lite/model/file/FileItem;"))};
        }

        public FolderIndicatorViewHolder(Context context) {
            super(View.inflate(context, R.layout.folder_indicator_item, null));
            class PathTextViewFinder extends Lambda<TextView> implements Function0<TextView> {
                PathTextViewFinder() {
                    super(0);
                }

                @Override
                public final TextView invoke() {
                    // Runs once, on the first getPathTextView call, and its result is cached; if
                    // the id is missing from the layout the cached value is null and setting text
                    // fails.
                    return (TextView) FolderIndicatorViewHolder.this.itemView.findViewById(ResourceIds.ViewIds.TextView_folder_indicator_item);
                }
            }

            this.pathTextViewDelegate = LazyKt.lazy(new PathTextViewFinder());
            // Constructing the observer with null does not run afterChange, so the text stays as
            // inflated until the first bind.
            this.fileModelDelegate = new FolderIndicatorViewHolder.FileModelObserver(null, this);
        }

        public static final class FileModelObserver extends ObservableProperty<FileItem> {
            final FolderIndicatorViewHolder holder;

            @Override
            protected void afterChange(KProperty<?> property, FileItem oldValue, FileItem newValue) {
                FileItem fileModel = newValue;
                // Assigning null leaves the previous name on screen; only a non-null model changes
                // the text.
                if (fileModel != null) {
                    this.holder.getPathTextView().setText(fileModel.getName());
                }

            }

            FileModelObserver(FileItem initialValue, FolderIndicatorViewHolder holder) {
                super(initialValue);
                this.holder = holder;
            }
        }
    }
