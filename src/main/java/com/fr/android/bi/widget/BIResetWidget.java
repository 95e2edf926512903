/*
 * Renders a full-size reset button labelled from the fr_reset string resource, with a blue
 * background and text half as large as the widget's smaller side. It loads no data of its own. The
 * owner attaches behaviour through setClickListener, and resize rescales the text after each
 * layout change.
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

public class BIResetWidget extends BIBaseWidget {

    private Button button;

    public BIResetWidget(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public BIResetWidget(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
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
        button.setText(IFResourceUtil.getStringById(R.string.fr_reset));
        // Text size in pixels is half the smaller side, so 200x80 gives 40px; before layout both
        // sides read 0, which is why resize recomputes it.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(getWidth(), getHeight()) / 2);
        button.setBackgroundColor(Color.parseColor("#65bce7"));
        return button;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void resize() {
        super.resize();
        if (button != null) {
            // Posted so the size is read after the new layout has been applied.
            post(new Runnable() {
                @Override
                public void run() {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(getWidth(), getHeight()) / 2);
                }
            });
        }
    }

    /**
     * Requires createRenderer to have run first, since button is created there.
     */
    public void setClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
