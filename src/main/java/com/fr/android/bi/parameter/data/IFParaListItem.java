/*
 * Builds, in code, a 55dp list row: an icon on the left, then a column with a large single-line
 * title above a small single-line value and a 1px divider, plus a right-aligned arrow drawn over
 * the row's right edge. The constructor runs initRes, initView and initLayout in that order;
 * initLayout only attaches the views initView created, so swapping those two would add null
 * children. Subclasses reach the parts through the protected fields or the getters, and
 * checkValueStatus collapses the value line when it is blank so the title is centred alone.
 */
package com.fr.android.bi.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaListItem extends RelativeLayout {

    /**
     * Title band height in dp; 30dp here plus the value band's 25dp (less one pixel) matches the
     * 55dp row height set in initLayout.
     */
    private static final int TITLE_HEIGHT = 30;
    protected ImageView imageView;
    protected TextView textView;
    protected TextView valueView;
    protected ImageView line;
    private LinearLayout layout;
    private LinearLayout textLinerLayout;
    private ImageView arrow;
    private LinearLayout sub;

    public IFParaListItem(Context context) {
        super(context);

        initRes(context);
        initView(context);
        initLayout(context);

    }

    protected void initRes(Context context) {
        // Only a pressed state is registered, so the row turns light grey while pressed and has no
        // background drawable otherwise.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
        this.setBackgroundDrawable(drawable);
    }

    protected void initLayout(Context context) {
        // AbsListView.LayoutParams are the type a ListView expects on its rows; the height is
        // fixed at 55dp.
        AbsListView.LayoutParams pp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 55));
        this.setLayoutParams(pp);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);

        textLinerLayout = new LinearLayout(context);
        textLinerLayout.setOrientation(LinearLayout.VERTICAL);
        // 54dp leaves room for the 1px divider that sub stacks under this column.
        textLinerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 54)));
        textLinerLayout.setGravity(Gravity.CENTER_VERTICAL);

        sub = new LinearLayout(context);
        sub.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sub.setOrientation(LinearLayout.VERTICAL);

        textLinerLayout.setPadding(0, 0, 0, 0);

        // layout holds the icon and sub, and sub stacks the text column over the divider, so the
        // divider starts after the icon rather than at the row's left edge.
        layout.addView(imageView);
        textLinerLayout.addView(textView);
        textLinerLayout.addView(valueView);
        sub.addView(textLinerLayout);
        sub.addView(line);
        layout.addView(sub);
        addView(layout);
        // arrow is added to this RelativeLayout after layout, so it is drawn on top of it, pinned
        // right by the rule set in initView.
        addView(arrow);
    }

    protected void initView(Context context) {
        int margin = IFHelper.dip2px(context, 15);
        imageView = new ImageView(context);
        // 55dp wide with 15dp padding on each side, leaving 25dp for the image itself.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 55), LayoutParams.MATCH_PARENT));
        imageView.setPadding(margin, 0, margin, 0);
        imageView.setClickable(false);

        textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TITLE_HEIGHT)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17.0f);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Replaces the CENTER_VERTICAL set above, so the title sits at the bottom of its band,
        // right against the value line.
        textView.setGravity(Gravity.BOTTOM);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 30dp right padding keeps ellipsized text clear of the 25dp-wide arrow overlaid at the
        // right.
        textView.setPadding(0, 0, margin * 2, 0);

        valueView = new TextView(context);
        valueView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 25)-1));
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setTextSize(11);
        valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // TOP replaces the earlier centring, keeping the value just under the title.
        valueView.setGravity(Gravity.TOP);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setPadding(0, 0, margin * 2, 0);

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);

        arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.fr_icon_right_normal);
        arrow.setPadding(0, margin, margin, margin);
        LayoutParams arrowParams = new LayoutParams(IFHelper.dip2px(getContext(),25), ViewGroup.LayoutParams.MATCH_PARENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrow.setLayoutParams(arrowParams);
    }

    public void checkValueStatus(){
        // GONE rather than INVISIBLE frees the space, so the vertically centred column shows the
        // title alone.
        if (IFStringUtils.isBlank(String.valueOf(valueView.getText()))) {
            valueView.setVisibility(GONE);
        } else {
            valueView.setVisibility(VISIBLE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getValueView() {
        return valueView;
    }

    public void setText(String text) {
    }

    public void setValue(String text) {
    }

    public void setHasArrow(boolean hasArrow){
        if (arrow != null){
            // INVISIBLE hides the icon but keeps its 25dp slot; the null check covers calls made
            // before initView has created the arrow.
            arrow.setVisibility(hasArrow ? VISIBLE : INVISIBLE);

        }

    }

}
