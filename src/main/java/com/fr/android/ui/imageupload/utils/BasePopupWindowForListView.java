package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Focusable popup showing a list of mDatas. A touch outside it dismisses it. Subclasses build
 * their views in initViews, attach listeners in initEvents, then finish in init.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas,
                                      Object... params) {
        super(contentView, width, height, focusable);
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        // With a background set, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();
}
