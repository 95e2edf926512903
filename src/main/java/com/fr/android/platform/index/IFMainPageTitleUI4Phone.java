/*
 * Builds the phone main-page title bar: a RelativeLayout 50 dp tall with a back container (arrow
 * plus return text) at the left, a centered single-line title, an options icon on the right and a
 * 1 dp white strip at the bottom. The host attaches clicks with setOnBackClickListener and
 * setOnOptionsClickListener and adjusts what shows with hideBack, showBack, backTextInvisible and
 * hideOptions. There is no search or edit mode here.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFMainPageTitleUI4Phone extends RelativeLayout {

    private ImageView options;

    private TextView title;

    private LinearLayout backContainer;

    private ImageView backIconView;

    private TextView backTextView;

    private ImageView line;

    /**
     * Computed once from 50 dp; it is both the bar's own layout height and the value
     * getTitleHeight returns to callers.
     */
    private int titleHeight;

    public IFMainPageTitleUI4Phone(Context context) {
        super(context);

        titleHeight = IFHelper.dip2px(context, 50);
        // Setting params on itself lets a parent that adds the bar without params still use the 50
        // dp height.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

        initLeftBackButton(context);
        initCenterTitle(context);
        initRightOptionsButton(context);
        initLine();

    }

    private void initRightOptionsButton(Context context) {
        options = new ImageView(context);
        options.setImageResource(R.drawable.fr_config_option);
        RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        options.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        optionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        options.setLayoutParams(optionParams);
        // INVISIBLE keeps the icon's space, whereas hideOptions uses GONE and only acts on a
        // VISIBLE icon, so an icon hidden here stays INVISIBLE.
        if(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()) {
            options.setVisibility(INVISIBLE);
        }
        options.setId(R.id.fr_platform_setting);
        addView(options);
    }

    private void initCenterTitle(Context context) {
        // Fixed 150 dp width; longer text stays on one line and is cut with an ellipsis at the
        // end.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 150), LayoutParams.WRAP_CONTENT);
        title = new TextView(context);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(titleParams);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        addView(title);
    }

    private void initLine() {
        line = new ImageView(getContext());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.WHITE);
        addView(line);
    }

    private void initLeftBackButton(Context context) {
        backContainer = new LinearLayout(getContext());
        backContainer.setOrientation(LinearLayout.HORIZONTAL);
        backContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container has no RelativeLayout rules, so it sits at the top left and spans the full
        // bar height.
        addView(backContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backIconView = new ImageView(getContext());
        // 25 x 40 dp with 5 dp side and 9 dp top and bottom padding leaves 15 x 22 dp for the
        // arrow.
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 25), IFHelper.dip2px(getContext(), 40));
        backIconView.setPadding(IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 9), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 9));
        backIconView.setLayoutParams(backParams);
        backContainer.setGravity(Gravity.CENTER_VERTICAL);
        backIconView.setImageResource(R.drawable.fr_icon_leftblue_normal);
        backContainer.addView(backIconView);

        backTextView = new TextView(getContext());
        backTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backTextView.setTextSize(17);
        backTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        String returnStr = IFResourceUtil.getStringById(R.string.fr_return);
        backTextView.setText(returnStr);
        backContainer.addView(backTextView);
    }

    /**
     * INVISIBLE rather than GONE keeps the text's width, so the container's tap area does not
     * shrink.
     */
    public void backTextInvisible() {
        if (backTextView != null) {
            backTextView.setVisibility(INVISIBLE);
        }
    }

    public void hideOptions() {
        if (options != null && options.getVisibility() == VISIBLE) {
            options.setVisibility(GONE);
        }
    }

    /**
     * With both children GONE the wrap-content container shrinks to zero width, but it keeps its
     * click listener.
     */
    public void hideBack() {
        if (backIconView != null) {
            backIconView.setVisibility(GONE);
        }
        if (backTextView != null) {
            backTextView.setVisibility(GONE);
        }
    }

    public void showBack() {
        if (backIconView != null) {
            backIconView.setVisibility(VISIBLE);
        }
        if (backTextView != null) {
            backTextView.setVisibility(VISIBLE);
        }
    }

    public void setOnOptionsClickListener(OnClickListener listener) {
        if (options != null) {
            options.setOnClickListener(listener);
        }
    }

    /**
     * The listener sits on the container, so a tap on either the arrow or the text reaches it.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        if (backContainer != null) {
            backContainer.setOnClickListener(listener);
        }
    }

    /**
     * Text rejected by IFStringUtils.isNotEmpty leaves the current title unchanged, and the title
     * is blank until a call passes that check.
     */
    public void setViewTitle(String text) {
        if (IFStringUtils.isNotEmpty(text) && title != null) {
            title.setText(text);
        }
    }

    public int getTitleHeight() {
        return this.titleHeight;
    }
}
