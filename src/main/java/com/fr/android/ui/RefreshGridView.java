package com.fr.android.ui;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView that measures to the full height of its rows, for use inside a pull-to-refresh
 * ScrollView, which does the scrolling.
 */
public class RefreshGridView extends GridView {

    public RefreshGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
