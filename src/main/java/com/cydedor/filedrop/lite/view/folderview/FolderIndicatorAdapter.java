/*
 * Drives a RecyclerView that shows each FileItem of pathHierarchy, in list order, as one
 * FolderIndicatorViewHolder. The list lives in an observable delegate whose afterChange calls
 * notifyDataSetChanged, so each assignment rebinds every item. Binding only hands the item to the
 * holder, which renders its name, and a click forwards the holder's current item to the optional
 * FolderIndicatorClickListener.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydedor.filedrop.lite.model.file.FileItem;

import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

final class FolderIndicatorAdapter extends RecyclerView.Adapter<FolderIndicatorViewHolder> {
        // Property metadata handed to the observable delegates
        static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorAdapter.class), "pathHierarchy", "getPathHierarchy()Ljava/util/List;"))};
        /**
         * Optional and looked up on each click, so it may be attached after items already exist.
         */
        private FolderIndicatorAdapter.FolderIndicatorClickListener eventListener;
        /**
         * Starts null, so nothing is shown until setPathHierarchy is first called.
         */
        private final ReadWriteProperty pathHierarchyDelegate;

        public final FolderIndicatorAdapter.FolderIndicatorClickListener getEventListener() {
            return this.eventListener;
        }

        @Override
        public int getItemCount() {
            List<FileItem> pathHierarchy = this.getPathHierarchy();
            // A null list means zero items; unlike FileListAdapter, no empty view is toggled here.
            return pathHierarchy != null ? pathHierarchy.size() : 0;
        }

        public final List<FileItem> getPathHierarchy() {
            return (List) this.pathHierarchyDelegate.getValue(this, delegatedProperties[0]);
        }

        @Override
        public void onBindViewHolder(FolderIndicatorViewHolder holder, int position) {
            if (holder != null) {
                List<FileItem> pathHierarchy = this.getPathHierarchy();
                // With a null list the count is zero and RecyclerView does not bind, so the null
                // branch only keeps this call from failing.
                holder.setFileModel(pathHierarchy != null ? pathHierarchy.get(position) : null);
            }

        }

        @Override
        public FolderIndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            final FolderIndicatorViewHolder holder = new FolderIndicatorViewHolder(context);
            View itemView = holder.itemView;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Reads the item last bound to this holder instead of an adapter position, so
                    // recycled holders report what they show; a holder not yet bound ignores the
                    // click.
                    FileItem fileModel = holder.getFileModel();
                    if (fileModel != null) {
                        FolderIndicatorAdapter.FolderIndicatorClickListener eventListener = FolderIndicatorAdapter.this.getEventListener();
                        if (eventListener != null) {
                            eventListener.onClickItem(fileModel);
                        }
                    }

                }
            };
            itemView.setOnClickListener(clickListener);
            return holder;
        }

        public final void setEventListener(FolderIndicatorAdapter.FolderIndicatorClickListener eventListener) {
            this.eventListener = eventListener;
        }

        /**
         * Each call redraws every item, even with an equal list, and null clears the indicator.
         */
        public final void setPathHierarchy(List<? extends FileItem> pathHierarchy) {
            this.pathHierarchyDelegate.setValue(this, delegatedProperties[0], pathHierarchy);
        }

        public FolderIndicatorAdapter() {
            this.pathHierarchyDelegate = new FolderIndicatorAdapter.PathHierarchyObserver(null, this);
        }

        /**
         * Receives only the clicked FileItem, not its position in the hierarchy.
         */
        public interface FolderIndicatorClickListener {
            void onClickItem(FileItem fileModel);
        }

        public static final class PathHierarchyObserver extends ObservableProperty<List<? extends FileItem>> {
            final FolderIndicatorAdapter adapter;

            @Override
            protected void afterChange(KProperty<?> property, List<? extends FileItem> oldValue, List<? extends FileItem> newValue) {
                this.adapter.notifyDataSetChanged();
            }

            PathHierarchyObserver(List<? extends FileItem> initialValue, FolderIndicatorAdapter adapter) {
                super(initialValue);
                this.adapter = adapter;
            }
        }
    }
