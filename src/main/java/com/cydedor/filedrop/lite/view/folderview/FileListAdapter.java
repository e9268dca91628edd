/*
 * Feeds a RecyclerView with file and folder rows, binding each FileItem from the children list
 * into the FolderViewItem held by a FolderViewHolder. Setting children or multiSelectMode goes
 * through an observable delegate whose afterChange calls notifyDataSetChanged, so every assignment
 * redraws all rows. Each bind chooses between a Glide thumbnail and a static icon, applies
 * selection state from the selectedModels list, and marks rows that FileTransferService reports as
 * working. Clicks and long clicks go to the optional FileItemListener, and the empty view is shown
 * or hidden whenever the item count is asked for.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydedor.filedrop.lite.glide.GlideRequests;
import com.cydedor.filedrop.lite.icons.FileIconProvider;
import com.cydedor.filedrop.lite.model.file.FileEntry;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.service.FileTransferService;

import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class FileListAdapter extends RecyclerView.Adapter<FolderViewHolder> {
        // Property metadata handed to the observable delegates
        static final KProperty[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FileListAdapter.class), "multiSelectMode", "getMultiSelectMode()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FileListAdapter.class), "children", "getChildren()Ljava/util/List;"))};
        /**
         * Backs multiSelectMode; it starts false, and each set redraws every row through
         * MultiSelectModeObserver.
         */
        private final ReadWriteProperty multiSelectModeDelegate;
        /**
         * Backs children; it starts null, which getItemCount treats as zero rows, so the empty
         * view shows until a list is set.
         */
        private final ReadWriteProperty childrenDelegate;
        private final GlideRequests glideRequests;
        private final View emptyView;
        /**
         * Read on each bind through contains, so a row counts as checked by FileItem equality; the
         * adapter never changes this list, so whoever changes it must notify the adapter for
         * checkmarks to redraw.
         */
        private final List<FileItem> selectedModels;
        /**
         * Optional and read at click time, so it can be set or replaced after holders already
         * exist.
         */
        private FileListAdapter.FileItemListener eventListener;

        public final boolean getMultiSelectMode() {
            return ((Boolean) this.multiSelectModeDelegate.getValue(this, delegatedProperties[0])).booleanValue();
        }

        public final List<FileItem> getChildren() {
            return (List) this.childrenDelegate.getValue(this, delegatedProperties[1]);
        }

        public final GlideRequests getGlideRequests() {
            return this.glideRequests;
        }

        public final View getEmptyView() {
            return this.emptyView;
        }

        public final List<FileItem> getSelectedModels() {
            return this.selectedModels;
        }

        /**
         * Calls notifyDataSetChanged even when the new value equals the old one.
         */
        public final void setMultiSelectMode(boolean multiSelectMode) {
            this.multiSelectModeDelegate.setValue(this, delegatedProperties[0], multiSelectMode);
        }

        /**
         * Replacing the list redraws all rows; passing null empties the list and brings back the
         * empty view on the next count.
         */
        public final void setChildren(List<? extends FileItem> children) {
            this.childrenDelegate.setValue(this, delegatedProperties[1], children);
        }

        public final FileListAdapter.FileItemListener getEventListener() {
            return this.eventListener;
        }

        public final void setEventListener(FileListAdapter.FileItemListener eventListener) {
            this.eventListener = eventListener;
        }

        @Override
        public int getItemCount() {
            List<FileItem> children = this.getChildren();
            // A null list counts as zero rows rather than failing.
            int size = children != null ? children.size() : 0;
            if (size > 0) {
                // Side effect of the count query: INVISIBLE keeps the empty view's layout space.
                // It runs each time RecyclerView asks for the count.
                this.emptyView.setVisibility(View.INVISIBLE);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }

            return size;
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            if (holder != null) {
                List<FileItem> children = this.getChildren();
                // Unlike getItemCount, this assumes children is non-null; that holds because a
                // null list reports zero rows, so RecyclerView never binds against it.
                FileItem fileModel = children.get(position);
                FolderViewItem itemView = holder.getFolderViewItemView();
                itemView.setFileModel(fileModel);
                // Thumbnails only for images and videos; models other than FileEntry need remote thumbnails enabled
                if (!StringsKt.startsWith(fileModel.getMimeType(), "image", false) && !StringsKt.startsWith(fileModel.getMimeType(), "video", false) || !(fileModel instanceof FileEntry) && !FilePreference.Companion.getShared().getEnableRemoteThumbnail().get(Boolean.valueOf(true)).booleanValue()) {
                    // Clearing Glide on a recycled icon view cancels any thumbnail load still
                    // pending from its previous row, so a late image cannot replace this icon; for
                    // example, a remote video item with the remote thumbnail preference off lands
                    // here.
                    this.glideRequests.clear(itemView.getIconView());
                    Drawable icon = fileModel.getIcon();
                    // An icon supplied by the model wins, and FileIconProvider is only the
                    // fallback.
                    itemView.setIcon(icon != null ? icon : FileIconProvider.INSTANCE.icon(fileModel));
                } else {
                    // The generic type icon shows while the thumbnail loads, and centerCrop fills
                    // the square icon view.
                    fileModel.loadThumgnail(this.glideRequests).placeholder(FileIconProvider.INSTANCE.icon(fileModel)).centerCrop().into(itemView.getIconView());
                }

                // Directories never show selection mode, and setChecked is skipped for them, so
                // their checked state is left as it was.
                if (fileModel.isDirectory()) {
                    itemView.setMultiSelectMode(false);
                } else {
                    itemView.setMultiSelectMode(this.getMultiSelectMode());
                    itemView.setChecked(this.selectedModels.contains(fileModel));
                }

                itemView.setName(fileModel.getName());
                // Worked out only at bind time, so a row shows a change in transfer state only
                // after it is rebound.
                itemView.setWorking(FileTransferService.Companion.isWorkingModel(fileModel));
            }

        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // The holder is final so that both listeners below read the model currently bound to
            // it rather than a fixed position.
            final FolderViewHolder holder = new FolderViewHolder(context);
            View itemView = holder.itemView;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Looked up at click time; a holder that has never been bound has no model,
                    // and the click is ignored.
                    FileItem fileModel = holder.getFolderViewItemView().getFileModel();
                    if (fileModel != null) {
                        FileListAdapter.FileItemListener eventListener = FileListAdapter.this.getEventListener();
                        if (eventListener != null) {
                            eventListener.onClickItem(fileModel, holder.getFolderViewItemView());
                        }
                    }

                }
            };
            itemView.setOnClickListener(clickListener);
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    FileItem fileModel = holder.getFolderViewItemView().getFileModel();
                    if (fileModel != null) {
                        FileListAdapter.FileItemListener eventListener = FileListAdapter.this.getEventListener();
                        if (eventListener != null) {
                            eventListener.onLongClickItem(fileModel, holder.getFolderViewItemView());
                        }
                    }

                    // Returning true consumes the long press, so Android does not also run the
                    // click listener, even when no listener is set.
                    return true;
                }
            };
            itemView.setOnLongClickListener(longClickListener);
            return holder;
        }

        public FileListAdapter(GlideRequests glideRequests, View emptyView, List<? extends FileItem> selectedModels) {
            super();
            this.glideRequests = glideRequests;
            this.emptyView = emptyView;
            this.selectedModels = (List<FileItem>) selectedModels;
            // Runs once per adapter, before any row can be created.
            FolderViewItem.Companion.updateSize();
            this.multiSelectModeDelegate = new FileListAdapter.MultiSelectModeObserver(false, this);
            this.childrenDelegate = new FileListAdapter.ChildrenObserver(null, this);
        }

        /**
         * Gets the bound model together with its row view, so the caller can update that row
         * directly.
         */
        public interface FileItemListener {
            void onClickItem(FileItem fileModel, FolderViewItem itemView);

            void onLongClickItem(FileItem fileModel, FolderViewItem itemView);
        }

        /**
         * No diffing is done: any assignment, even the same list, rebinds every visible row.
         */
        public static final class ChildrenObserver extends ObservableProperty<List<? extends FileItem>> {
            final FileListAdapter adapter;

            @Override
            protected void afterChange(KProperty<?> property, List<? extends FileItem> oldValue, List<? extends FileItem> newValue) {
                this.adapter.notifyDataSetChanged();
            }

            ChildrenObserver(List<? extends FileItem> initialValue, FileListAdapter adapter) {
                super(initialValue);
                this.adapter = adapter;
            }
        }

        public static final class MultiSelectModeObserver extends ObservableProperty<Boolean> {
            final FileListAdapter adapter;

            @Override
            protected void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
                this.adapter.notifyDataSetChanged();
            }

            MultiSelectModeObserver(Boolean initialValue, FileListAdapter adapter) {
                super(initialValue);
                this.adapter = adapter;
            }
        }
    }
