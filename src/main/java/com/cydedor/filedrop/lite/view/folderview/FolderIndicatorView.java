/*
 * Provides a folder header view that inflates folder_indicator_view into itself. It holds a
 * storage button, a horizontal list of path segments, a multi-select toggle and a "more" button.
 * Clicks on all four are forwarded to one optional FolderIndicatorListener, and segment clicks
 * arrive from FolderIndicatorAdapter through onClickItem. Assigning fileModel runs
 * FileModelProperty, which updates the storage icon and the adapter's path and then posts a scroll
 * to the last segment. Child views are looked up lazily, so the constructor must inflate before
 * any getter runs. Multi-select state has no field of its own and lives in the toggle button's
 * selected flag.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.model.file.FileItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FolderIndicatorView extends FrameLayout implements FolderIndicatorAdapter.FolderIndicatorClickListener {
    /**
     * When null, every click on the view is silently dropped.
     */
    @Nullable
    private FolderIndicatorView.FolderIndicatorListener eventListener;
    /**
     * View lookups are deferred until first use. The adapter is also created lazily, with this
     * view registered as its click listener.
     */
    private final Lazy storageButton$delegate;
    private final Lazy moreButton$delegate;
    private final Lazy multiSelectButton$delegate;
    private final Lazy pathView$delegate;
    private final Lazy adapter$delegate;
    /**
     * A FileModelProperty holding the current folder item, initially null.
     */
    private final ReadWriteProperty fileModel$delegate;
    /**
     * Descriptors of the delegated properties: 0 storage, 1 more, 2 multiSelect, 3 pathView, 4
     * adapter, 5 fileModel. getFileModel and setFileModel pass entry 5 to the delegate.
     */
    static final KProperty[] delegatedProperties;
    static {
        KProperty storageButtonProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorView.class), "storageButton", "getStorageButton()Landroid/widget/ImageButton;"));
        KProperty moreButtonProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorView.class), "moreButton", "getMoreButton()Landroid/widget/ImageButton;"));
        KProperty multiSelectButtonProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorView.class), "multiSelectButton", "getMultiSelectButton()Landroid/widget/ImageButton;"));
        KProperty pathViewProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorView.class), "pathView", "getPathView()Landroid/support/v7/widget/RecyclerView;"));
        KProperty adapterProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorView.class), "adapter", "getAdapter()Lcom/cydedor/filedrop/lite/view/folderview/FolderIndicatorAdapter;"));
        KProperty fileModelProperty = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderIndicatorView.class), "fileModel", "getFileModel()Lcom/cydedor/filedrop/lite/model/file/FileItem;"));
        delegatedProperties = new KProperty[]{storageButtonProperty, moreButtonProperty, multiSelectButtonProperty, pathViewProperty, adapterProperty, fileModelProperty};
    }

    /**
     * Package-private so that FileModelProperty can set the icon.
     */
    final ImageButton getStorageButton() {
        return (ImageButton) this.storageButton$delegate.getValue();
    }

    private final ImageButton getMoreButton() {
        return (ImageButton) this.moreButton$delegate.getValue();
    }



    /**
     * Package-private so that FileModelProperty and ScrollToEndRunnable can post to and scroll
     * this list.
     */
    final RecyclerView getPathView() {
        return (RecyclerView) this.pathView$delegate.getValue();
    }

    /**
     * The first call creates the adapter; every later call returns that same instance, which
     * setAdapter in the constructor binds to the path view.
     */
    final FolderIndicatorAdapter getAdapter() {
        return (FolderIndicatorAdapter) this.adapter$delegate.getValue();
    }

    @Nullable
    public final FolderIndicatorView.FolderIndicatorListener getEventListener() {
        return this.eventListener;
    }

    public final void setEventListener(@Nullable FolderIndicatorView.FolderIndicatorListener eventListener) {
        this.eventListener = eventListener;
    }

    private final ImageButton getMultiSelectButton() {
        return (ImageButton) this.multiSelectButton$delegate.getValue();
    }

    /**
     * Reads the toggle's selected flag, so the mode and the button's look can never disagree.
     */
    public final boolean getMultiSelectMode() {
        return this.getMultiSelectButton().isSelected();
    }

    public final void setMultiSelectMode(boolean value) {
        // Calls setSelected only on an actual change; setting the current value again does
        // nothing.
        if (this.getMultiSelectButton().isSelected() != value) {
            this.getMultiSelectButton().setSelected(value);
        }

    }

    /**
     * Returns the item last assigned, or null before the first assignment.
     */
    public final FileItem getFileModel() {
        return (FileItem)this.fileModel$delegate.getValue(this, delegatedProperties[5]);
    }

    /**
     * Every assignment, including the same item again, reruns FileModelProperty's icon, path and
     * scroll update.
     */
    public final void setFileModel(@Nullable FileItem value) {
        this.fileModel$delegate.setValue(this, delegatedProperties[5], value);
    }

    @Override
    public void onClickItem(@NotNull FileItem fileModel) {
        FolderIndicatorView.FolderIndicatorListener listener = this.eventListener;
        if (listener != null) {
            listener.onClickPath(this, fileModel);
        }

    }

    public final void startMultiSelectBlinkAnimation() {
        // Each value holder has only an end value, so scaling starts from the button's current
        // scale. It grows to 1.5x over 200 ms, then repeats once in reverse, taking about 400 ms
        // in total and ending back at the starting scale.
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(this.getMultiSelectButton(), new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5F), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5F)});
        anim1.setDuration(200L);
        anim1.setRepeatMode(ValueAnimator.REVERSE);
        anim1.setRepeatCount(1);
        anim1.start();
    }

    /**
     * The Lazy lookups are registered first, then the layout is inflated, then the getters are
     * touched. The fileModel delegate is assigned last, so fileModel is null and the storage
     * button shows its layout icon until the first setFileModel.
     */
    public FolderIndicatorView( @NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        final class StorageButtonLookup extends Lambda<ImageButton> implements Function0<ImageButton> {
            public final ImageButton invoke() {
                return (ImageButton) FolderIndicatorView.this.findViewById(R.id.ImageButton_folder_indicator_view_Storage);
            }

            StorageButtonLookup() {
                super(0);
            }
        }

        this.storageButton$delegate = LazyKt.lazy(new StorageButtonLookup());
        final class MoreButtonLookup extends Lambda<ImageButton> implements Function0<ImageButton> {
            public final ImageButton invoke() {
                return (ImageButton) FolderIndicatorView.this.findViewById(R.id.ImageButton_folder_indicator_view_More);
            }

            MoreButtonLookup() {
                super(0);
            }
        }

        this.moreButton$delegate = LazyKt.lazy(new MoreButtonLookup());
        final class MultiSelectButtonLookup extends Lambda<ImageButton> implements Function0<ImageButton> {
            public final ImageButton invoke() {
                return (ImageButton) FolderIndicatorView.this.findViewById(R.id.ImageButton_folder_indicator_view_MultiSelect);
            }

            MultiSelectButtonLookup() {
                super(0);
            }
        }

        this.multiSelectButton$delegate = LazyKt.lazy(new MultiSelectButtonLookup());
        final class PathViewLookup extends Lambda<RecyclerView> implements Function0<RecyclerView> {
            public final RecyclerView invoke() {
                return (RecyclerView) FolderIndicatorView.this.findViewById(R.id.RecyclerView_folder_indicator_view);
            }

            PathViewLookup() {
                super(0);
            }

        }

        this.pathView$delegate = LazyKt.lazy(new PathViewLookup());
        final class AdapterFactory extends Lambda<FolderIndicatorAdapter> implements Function0<FolderIndicatorAdapter> {
            public final FolderIndicatorAdapter invoke() {
                FolderIndicatorAdapter adapter = new FolderIndicatorAdapter();
                adapter.setEventListener(FolderIndicatorView.this);
                return adapter;
            }

            AdapterFactory() {
                super(0);
            }
        }

        this.adapter$delegate = LazyKt.lazy(new AdapterFactory());
        // Attaches the layout as children of this view so findViewById on this finds them. It must
        // come before the first getter, or the lookup would cache null.
        View.inflate(this.getContext(), R.layout.folder_indicator_view, this);
        // Horizontal, not reversed.
        this.getPathView().setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.getPathView().setAdapter(this.getAdapter());
        // Each click handler reads eventListener at click time, so a later setEventListener takes
        // effect without rebinding.
        this.getStorageButton().setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                FolderIndicatorView.FolderIndicatorListener listener = eventListener;
                if (listener != null) {
                    listener.onClickStorage(FolderIndicatorView.this);
                }

            }
        });
        this.getMultiSelectButton().setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                FolderIndicatorView.FolderIndicatorListener listener = eventListener;
                if (listener != null) {
                    // Passes the mode as it was before the click. This view never toggles the
                    // selected state, so the listener has to call setMultiSelectMode itself.
                    listener.onClickMultiSelectButton(FolderIndicatorView.this, getMultiSelectMode());
                }

            }
        });
        // The more button itself is passed to the listener as the anchor view.
        this.getMoreButton().setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                FolderIndicatorView.FolderIndicatorListener listener = eventListener;
                if (listener != null) {
                    listener.onClickMoreButton(FolderIndicatorView.this, getMoreButton());
                }

            }
        });

        this.fileModel$delegate = new FileModelProperty(null, null, this);
    }

    /**
     * Each callback receives this view first, so one listener can tell several indicators apart.
     */
    public interface FolderIndicatorListener {
        void onClickPath(@NotNull FolderIndicatorView view, @NotNull FileItem fileModel);

        void onClickStorage(@NotNull FolderIndicatorView view);

        void onClickMultiSelectButton(@NotNull FolderIndicatorView view, boolean multiSelectMode);

        void onClickMoreButton(@NotNull FolderIndicatorView view, @NotNull View anchor);
    }


}
