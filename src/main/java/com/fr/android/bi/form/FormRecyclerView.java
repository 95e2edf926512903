/*
 * RecyclerView that sets a vertical, non-reversed LinearLayoutManager in its constructor, so
 * callers and XML need not supply one. The shorter constructors delegate down to the
 * three-argument one.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The vertical widget list of one dashboard page on phones.
 */
public class FormRecyclerView extends RecyclerView {

    public FormRecyclerView(Context context) {
        this(context, null);
    }

    public FormRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
