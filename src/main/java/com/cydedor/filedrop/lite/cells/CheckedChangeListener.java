package com.cydedor.filedrop.lite.cells;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/**
 * Runs the action when the switch changes, but only if the new state differs from the last state
 * seen, which starts as the state captured at bind time.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    boolean lastChecked;
    final Function1 action;
    final CellViewHolder holder;

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (this.lastChecked != isChecked) {
            this.lastChecked = isChecked;
            this.action.invoke(this.holder);
        }
    }

    CheckedChangeListener(boolean checked, Function1 action, CellViewHolder holder) {
        lastChecked = checked;
        this.action = action;
        this.holder = holder;
    }
}
