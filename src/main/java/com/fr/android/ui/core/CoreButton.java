/*
 * Builds a padded container that fills its parent and holds one centred text view, which serves as
 * the clickable face of the button. The text view's width comes from the screen width when the
 * view is created. Text access and click handling are passed straight to that inner view.
 */
package com.fr.android.ui.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParaTextView;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreButton extends LinearLayout {

    private IFParaTextView tv;
    private WindowManager wm;

    public CoreButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Layout
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding is 10 dp left and right and 6 dp top and bottom, converted to pixels for the
        // current screen density.
        setPadding(IFHelper.dip2px(getContext(), 10),
                IFHelper.dip2px(getContext(), 6),
                IFHelper.dip2px(getContext(), 10),
                IFHelper.dip2px(getContext(), 6));
        setBackgroundResource(R.drawable.fr_corebutton_bg);

        // Width of button
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int mScreenWidth = wm.getDefaultDisplay().getWidth();
        // Screen width minus 30 dp; for example, a 1080 px screen at density 3 gives 1080 - 90 =
        // 990 px.
        int paraUIwidth = mScreenWidth - IFHelper.dip2px(getContext(), 30);
        // TV
        tv = new IFParaTextView(getContext());
        // The text face is a fixed 28 dp tall, so a long label is laid out inside that height
        // rather than growing the button.
        tv.setLayoutParams(new ViewGroup.LayoutParams(paraUIwidth, IFHelper.dip2px(getContext(), 28)));
        tv.setTextSize(17);
        tv.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tv.setPadding(IFHelper.dip2px(getContext(), 5),
                IFHelper.dip2px(getContext(), 5),
                IFHelper.dip2px(getContext(), 5),
                IFHelper.dip2px(getContext(), 5));
        tv.setTextCenter(true);
        tv.setBackgroundResource(R.drawable.fr_button_searchs_normal);
        addView(tv);
    }

    public void setText(String str) {
        tv.setText(str);
    }

    public String getText() {
        return String.valueOf(tv.getText());
    }

    /**
     * The listener is set on the inner text view, so a tap that lands only on the container's
     * padding does not reach it.
     */
    public void setClickListener(View.OnClickListener listener) {
        tv.setOnClickListener(listener);
    }

}
