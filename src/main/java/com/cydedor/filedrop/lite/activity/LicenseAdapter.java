/*
 * Supplies licence texts to a RecyclerView: each list entry becomes one row, and binding puts the
 * string at that position into the row's text view.
 */
package com.cydedor.filedrop.lite.activity;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

final class LicenseAdapter extends RecyclerView.Adapter<LicenseViewHolder> {
    /**
     * Kept as passed in, not copied, so the row count and row texts follow this list.
     */
    private final List<String> items;

    public int getItemCount() {
        return this.items.size();
    }

    public final List<String> getItems() {
        return this.items;
    }

    public void onBindViewHolder(LicenseViewHolder holder, int position) {
        holder.getTextView().setText(this.items.get(position));
    }

    public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LicenseViewHolder(parent.getContext());
    }

    public LicenseAdapter(List<String> items) {
        super();
        this.items = items;
    }
}
