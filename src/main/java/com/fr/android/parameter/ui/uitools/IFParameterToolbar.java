/*
 * Builds a 44dp-high white title bar for parameter screens: a return control on the left (arrow
 * icon plus text), a centered title and a query action on the right, with a divider line
 * underneath. The constructor must run initLayout before initButton, because initButton fills the
 * containers that initLayout creates. Callers change the labels, attach click listeners to the two
 * sides, switch the divider between a thin line and a shadow with setNoshadow, and can trigger the
 * right-hand action in code through doOk.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.core.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParameterToolbar extends LinearLayout {
    private ImageView line;
    private LinearLayout cancelButton;
    protected LinearLayout okButton;
    private LinearLayout titleText;
    private FrameLayout titleBar;
    public TextView cancel;
    public TextView ok;
    protected TextView title;
    private ImageView arrow;

    public IFParameterToolbar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        initLayout(context);
        initButton(context);
    }

    /**
     * Only creates and sizes the containers; nothing is added to the view tree until initButton
     * runs.
     */
    private void initLayout(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 44)));

        setOrientation(LinearLayout.VERTICAL);

        titleBar = new FrameLayout(context);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 44)));

        cancelButton = new LinearLayout(context);
        cancelButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        titleText = new LinearLayout(context);
        titleText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleText.setGravity(Gravity.CENTER);

        okButton = new LinearLayout(context);
        // Spans the whole bar so that its right gravity pushes the query text to the right edge.
        okButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        okButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private void initButton(Context context) {
        arrow = new ImageView(getContext());
        int padding = IFHelper.dip2px(getContext(), 5);
        // With padding at 5dp, the arrow gets 10dp on the left and 5dp on the other sides, which
        // keeps it away from the screen edge.
        arrow.setPadding(padding * 2, padding, padding, padding);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        arrow.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_leftblue_normal));

        cancel = new TextView(context);
        cancel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String returnStr = context.getString(R.string.fr_return);

        cancel.setText(returnStr);
        cancel.setTextSize(17);
        cancel.setGravity(Gravity.CENTER_VERTICAL);

        title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setText("");
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);

        ok = new TextView(context);
        ok.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String inquireStr = context.getString(R.string.fr_inquire);

        ok.setText(inquireStr);
        ok.setTextSize(17);
        // A 15dp right padding keeps the query text off the right screen edge, like the arrow's
        // inset on the left.
        ok.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        ok.setGravity(Gravity.CENTER_VERTICAL);

        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(IFUIConstants.TEXT_COLOR_LIGHT);

        // The title group goes into the FrameLayout first, so the return and query groups are
        // drawn on top of it. The divider is added after the bar, so it sits below the bar in this
        // vertical layout.
        cancelButton.addView(arrow);
        cancelButton.addView(cancel);
        titleText.addView(title);
        okButton.addView(ok);
        titleBar.addView(titleText);
        titleBar.addView(cancelButton);
        titleBar.addView(okButton);
        this.addView(titleBar);
        this.addView(line);
    }

    /**
     * True gives a 1dp gray line, and false gives a 4dp strip drawn from the shadow drawable. The
     * height is replaced along with the look because the shadow takes more room.
     */
    public void setNoshadow(boolean noshadow) {
        if (noshadow) {
            line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
            line.setBackgroundColor(Color.GRAY);
        } else {
            line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 4)));
            line.setBackgroundResource(R.drawable.fr_line_shadow);
        }
    }

    public void setCancelButton(String text) {
        cancel.setText(text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnOkListener(View.OnClickListener onOk) {
        ok.setOnClickListener(onOk);
    }

    /**
     * The listener goes on the whole return group rather than on the text, so taps on the arrow
     * icon also count.
     */
    public void setOnCancelListener(View.OnClickListener onCancel) {
        cancelButton.setOnClickListener(onCancel);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden bar also stops taking space in its parent.
     */
    public void hide(boolean hide) {
        if (hide) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the listener given to setOnOkListener as if the query text had been tapped; if no
     * listener was set, nothing is triggered.
     */
    public void doOk() {
        ok.performClick();
    }

}
