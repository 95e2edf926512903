package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Focusable popup showing a list of mDatas. A touch outside it dismisses it. Subclasses build
 * their views in initViews, attach listeners in initEvents, then finish in init.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas,
                                      Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        // A background is needed for outside touches to reach the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();
}
