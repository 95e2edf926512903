/*
 * Builds the tablet about panel. A white RelativeLayout fills this view and holds a 40 dip top
 * bar, followed by the shared centre and bottom blocks from IFAboutUI. The top bar has a back
 * arrow and a return label side by side at its left, a title centred across the full bar, and a 1
 * dip dividing line along its bottom. setOnCloseClick depends on the arrow and label that
 * createTopLine creates during construction.
 */
package com.fr.android.platform.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFDividingLine;

public class IFAboutUI4Pad extends IFAboutUI {
    /**
     * Both are assigned in createTopLine while the constructor runs, so they are non-null when
     * setOnCloseClick uses them.
     */
    private ImageView close;
    private TextView back;

    public IFAboutUI4Pad(Context context) {
        super(context);
        RelativeLayout bodylayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams boParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bodylayout.setLayoutParams(boParams);
        bodylayout.setBackgroundColor(Color.WHITE);
        addView(bodylayout);

        // The centre and bottom blocks place themselves by parent rules, so the call order only
        // decides drawing order.
        createTopLine(bodylayout, context);
        createCenterView(bodylayout, context);
        createBottom(bodylayout, context);
    }


    private void createTopLine(RelativeLayout mainView, Context context) {
        RelativeLayout topLine = new RelativeLayout(context);
        topLine.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 40)));
        mainView.addView(topLine);

        close = new ImageView(context);
        // The arrow slot is 25 by 40 dip; the 9 dip padding above and below leaves about 22 dip of
        // height for the icon.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40)));
        // -1 is the value of RelativeLayout.TRUE.
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        close.setLayoutParams(closeParams);
        close.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        close.setImageResource(R.drawable.fr_icon_leftblue_normal);

        back = new TextView(context);
        back.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40)));
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER);
        back.setTextSize(16);
        String returnStr = IFResourceUtil.getStringById(R.string.fr_return);
        back.setText(returnStr);

        // A LinearLayout is horizontal by default, so the arrow and the label line up left to
        // right at the bar's left edge.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(close);
        layout.addView(back);
        topLine.addView(layout);

        IFDividingLine dividingLine = new IFDividingLine(getContext());
        RelativeLayout.LayoutParams dividingLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), 1));
        dividingLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividingLine.setLayoutParams(dividingLineParams);
        topLine.addView(dividingLine);

        // The title fills the whole bar and centres its text, so it stays centred no matter how
        // wide the arrow and label are. It is added last, so it is drawn over the bar's other
        // children.
        TextView textView = new TextView(context);
        String abouStrt = IFResourceUtil.getStringById(R.string.fr_about);
        textView.setText(abouStrt);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        topLine.addView(textView);
    }

    /**
     * One listener serves both the arrow and the label; call this only after construction, since
     * both views are created there.
     */
    public void setOnCloseClick(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        back.setOnClickListener(listener);
    }
}
