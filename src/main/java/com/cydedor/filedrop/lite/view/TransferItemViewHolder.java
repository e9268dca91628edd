/*
 * Binds one row of the transfer list to a TransferRecord. It inflates transfer_view_item and finds
 * each child view lazily on first access. The history property is stored in a HistoryProperty, so
 * setHistory both redraws the row and moves the holder's listener registration to the new
 * TransferTask. As a TransferListener, the holder gets task updates through onUpdateTask. It
 * answers them by reassigning the task, which reruns the redraw from the task's current fields.
 * The per-property descriptors live in a static array, and only the history entry is ever passed
 * to a delegate.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.cydedor.filedrop.transfer.TransferRecord;
import com.cydedor.filedrop.transfer.TransferEvent;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.task.TransferTask;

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

public final class TransferItemViewHolder extends RecyclerView.ViewHolder implements TransferTask.TransferListener{


    /**
     * Each Lazy wraps a findViewById on itemView. The first getValue does the lookup and later
     * calls return the cached view.
     */
    private final Lazy typeImageView$delegate;
    private final Lazy stateTextView$delegate;
    private final Lazy progress$delegate;
    private final Lazy descriptionFromTextView$delegate;
    private final Lazy descriptionToTextView$delegate;
    private final Lazy actionButton$delegate;
    /**
     * A HistoryProperty holding the current record, initially null. Writes go through setHistory
     * so that afterChange runs.
     */
    private final ReadWriteProperty history$delegate;
    /**
     * Descriptors of the delegated properties: 0 typeImageView, 1 stateTextView, 2 progress, 3
     * descriptionFrom, 4 descriptionTo, 5 actionButton, 6 history. getHistory and setHistory pass
     * entry 6 to the delegate.
     */
    static final KProperty[] delegatedProperties;
    static {
        // The descriptors at 0 to 5 are built but not used by their getters, which call
        // Lazy.getValue() without a descriptor.
        KProperty typeImageViewProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "typeImageView", "getTypeImageView()Landroid/widget/ImageView;"));
        KProperty stateTextViewProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "stateTextView", "getStateTextView()Landroid/widget/TextView;"));
        KProperty progressProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "progress", "getProgress()Lcom/daimajia/numberprogressbar/NumberProgressBar;"));
        KProperty descriptionFromProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "descriptionFromTextView", "getDescriptionFromTextView()Landroid/widget/TextView;"));
        KProperty descriptionToProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "descriptionToTextView", "getDescriptionToTextView()Landroid/widget/TextView;"));
        KProperty actionButtonProperty = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "actionButton", "getActionButton()Landroid/widget/ImageButton;"));
        KProperty historyProperty = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TransferItemViewHolder.class), "history", "getHistory()Lcom/cydedor/filedrop/transfer/TransferRecord;"));
        // getHistory and setHistory hard-code index 6, so adding or reordering entries would hand
        // the delegate the wrong descriptor.
        delegatedProperties = new KProperty[]{typeImageViewProperty, stateTextViewProperty, progressProperty, descriptionFromProperty, descriptionToProperty, actionButtonProperty, historyProperty};
    }

    /**
     * The first call runs the lookup; the same view instance is then reused for the holder's
     * lifetime, across rebinds.
     */
    public final ImageView getTypeImageView() {
        return (ImageView) this.typeImageView$delegate.getValue();
    }

    public final TextView getStateTextView() {
        return (TextView) this.stateTextView$delegate.getValue();
    }

    public final NumberProgressBar getProgress() {
        return (NumberProgressBar) this.progress$delegate.getValue();
    }

    public final TextView getDescriptionFromTextView() {
        return (TextView) this.descriptionFromTextView$delegate.getValue();
    }

    public final TextView getDescriptionToTextView() {
        return (TextView) this.descriptionToTextView$delegate.getValue();
    }

    public final ImageButton getActionButton() {
        return (ImageButton) this.actionButton$delegate.getValue();
    }

    /**
     * Returns the record last passed to setHistory, or null before any assignment.
     */
    public final TransferRecord getHistory() {
        return (TransferRecord)this.history$delegate.getValue(this, delegatedProperties[6]);
    }

    /**
     * ObservableProperty runs afterChange on every set, including when the same record is set
     * again. Each call therefore redraws the whole row.
     */
    public final void setHistory(@Nullable TransferRecord value) {
        this.history$delegate.setValue(this, delegatedProperties[6], value);
    }

    /**
     * The event argument is ignored; the row is rebuilt entirely from the task's current state.
     * When the task is already the current history, HistoryProperty leaves the listener
     * registration as it is.
     */
    @Override
    public void onUpdateTask(@NotNull TransferTask task, @NotNull TransferEvent fileTransferUpdate) {
        this.setHistory(task);
    }

    public TransferItemViewHolder(@NotNull final Context context) {
        // Inflating with a null root gives the row no parent at creation; the RecyclerView
        // attaches it later.
        super(View.inflate(context, R.layout.transfer_view_item, null));
        final class TypeImageViewLookup extends Lambda<ImageView> implements Function0<ImageView> {
            public final ImageView invoke() {
                return (ImageView) TransferItemViewHolder.this.itemView.findViewById(R.id.ImageView_transfer_view_item_Type);
            }

            /**
             * The 0 passed to Lambda is the function's arity, matching Function0.
             */
            TypeImageViewLookup() {
                super(0);
            }
        }
        this.typeImageView$delegate = LazyKt.lazy(new TypeImageViewLookup());
        // Each child view is looked up lazily from itemView.
        final class StateTextViewLookup extends Lambda<TextView> implements Function0<TextView> {
            public final TextView invoke() {
                return (TextView) TransferItemViewHolder.this.itemView.findViewById(R.id.TextView_transfer_view_item_State);
            }

            StateTextViewLookup() {
                super(0);
            }
        }
        this.stateTextView$delegate = LazyKt.lazy(new StateTextViewLookup());
        final class ProgressLookup extends Lambda<NumberProgressBar> implements Function0<NumberProgressBar> {
            public final NumberProgressBar invoke() {
                return (NumberProgressBar) TransferItemViewHolder.this.itemView.findViewById(R.id.NumberProgressBar_transfer_view_item);
            }

            ProgressLookup() {
                super(0);
            }
        }
        this.progress$delegate = LazyKt.lazy(new ProgressLookup());
        final class DescriptionFromLookup extends Lambda<TextView> implements Function0<TextView> {
            public final TextView invoke() {
                return (TextView) TransferItemViewHolder.this.itemView.findViewById(R.id.TextView_transfer_view_item_DescriptionFrom);
            }

            DescriptionFromLookup() {
                super(0);
            }
        }
        this.descriptionFromTextView$delegate = LazyKt.lazy(new DescriptionFromLookup());
        final class DescriptionToLookup extends Lambda<TextView> implements Function0<TextView> {
            public final TextView invoke() {
                return (TextView) TransferItemViewHolder.this.itemView.findViewById(R.id.TextView_transfer_view_item_DescriptionTo);
            }

            DescriptionToLookup() {
                super(0);
            }
        }
        this.descriptionToTextView$delegate = LazyKt.lazy(new DescriptionToLookup());
        final class ActionButtonLookup extends Lambda<ImageButton> implements Function0<ImageButton> {
            public final ImageButton invoke() {
                return (ImageButton) TransferItemViewHolder.this.itemView.findViewById(R.id.ImageButton_transfer_view_item_Action);
            }

            ActionButtonLookup() {
                super(0);
            }
        }
        this.actionButton$delegate = LazyKt.lazy(new ActionButtonLookup());
        // Created last with both values null, so history starts null and no task listens to this
        // holder until setHistory is called.
        this.history$delegate = new HistoryProperty(null, null, this);


    }


}
