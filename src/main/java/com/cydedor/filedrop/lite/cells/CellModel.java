package com.cydedor.filedrop.lite.cells;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binding data for a cell of type Holder: how to fill a view holder and what to do when it is
 * used. Both strategies are null until set.
 */
public abstract class CellModel<Holder> {
    private Function1<? super Holder, Unit> layout;
    private Function1<? super Holder, Unit> action;

    /**
     * Returns null if no layout was set. A function that accepts a supertype of Holder also
     * accepts Holder, so narrowing the type here holds.
     */
    final public Function1<Holder, Unit> getLayout(){
        return (Function1<Holder, Unit>) layout;
    }

    /**
     *
     * Set a layout strategy for viewholder
     *
     */
    public final void setLayout(Function1<? super Holder, Unit> layout) {
        this.layout = layout;
    }

    /**
     * Returns null if no action was set. The adapter then attaches no listener.
     */
    public final Function1<Holder, Unit> getAction(){
        return (Function1<Holder, Unit>) action;
    }

    /**
     *
     * Describes what action to take if this cell is clicked or its switch is toggled.
     *
     */
    public final void setAction(Function1<? super Holder, Unit> action) {
        this.action = action;
    }

    public abstract CellType getType();
}
