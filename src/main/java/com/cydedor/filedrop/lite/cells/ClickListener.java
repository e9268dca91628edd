/*
 * Row click listener that runs the cell's action with the holder it was bound to on every click,
 * keeping no state.
 */
package com.cydedor.filedrop.lite.cells;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class ClickListener implements View.OnClickListener {

    final Function1 action;
    final CellViewHolder holder;

    public void onClick(View view) {
        action.invoke(holder);
    }

    ClickListener(Function1 action, CellViewHolder holder) {
        this.action = action;
        this.holder = holder;
    }
}
