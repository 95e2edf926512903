/*
 * Renders a full-size query button labelled from the fr_inquire string resource, styled like the
 * reset widget with a blue background and text half as large as the smaller side. It fetches
 * nothing itself. Callers wire the action through setClickListener, and resize adjusts the text
 * once the new size is known.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

/**
 * 提交控件
 */
public class BISubmitWidget extends BIBaseWidget{
    private Button button;

    public BISubmitWidget(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }


    public BISubmitWidget(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
    }

    @Override
    protected void initData() {

    }

    @NonNull
    @Override
    protected View createRenderer() {
        button = new Button(getContext());
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(IFResourceUtil.getStringById(R.string.fr_inquire));
        // Half the smaller side in pixels, so a 150x60 widget gets 30px text; both sides are 0
        // before layout, so resize sets it again.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(getWidth(), getHeight()) / 2);
        button.setBackgroundColor(Color.parseColor("#65bce7"));
        return button;
    }

    @Override
    public void refreshData() {

    }

    /**
     * button is null until createRenderer has built it, so this must be called after the renderer
     * exists.
     */
    public void setClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    @Override
    public void resize() {
        super.resize();
        if (button != null) {
            // Deferred so getWidth and getHeight return the post-layout size rather than the old
            // one.
            post(new Runnable() {
                @Override
                public void run() {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(getWidth(), getHeight()) / 2);
                }
            });
        }
    }
}
