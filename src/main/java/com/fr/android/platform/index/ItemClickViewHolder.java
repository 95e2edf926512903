package com.fr.android.platform.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder of the main-page lists: a click on the row goes to the listener set here.
 */
public class ItemClickViewHolder extends RecyclerView.ViewHolder {

    public ItemClickViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
