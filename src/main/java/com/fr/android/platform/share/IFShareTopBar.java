/*
 * Builds the white top bar of the annotation panel as a FrameLayout the height of the action bar.
 * It stacks a 1dp bottom divider, a centred single-line title, a cancel text area on the left and
 * a share icon on the right. Because the parent is a FrameLayout, the title is centred
 * independently of the side items. The owner attaches behaviour through setOnOkListener and
 * setOnCancelListener.
 */
package com.fr.android.platform.share;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFShareTopBar extends FrameLayout {
    private LinearLayout actionWrapperContainer;
    private LinearLayout backContainer;
    private TextView titleView;
    private Context context;
    private ImageView shareIcon;
    private TextView backTextView;

    public IFShareTopBar(Context context) {
        super(context);
        this.context = context;
        // Uses the action bar height, the same height IFShareBar gives its colour strip.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(context)));
        setBackgroundColor(Color.WHITE);
        initShadow(IFUIConstants.DIVIDING_LINE_GREY);
        initTitle(IFResourceUtil.getStringById(R.string.fr_annotation_on_screen));
        initBack();
        initContainer();
    }

    private void initShadow(int color) {
        ImageView shadow = new ImageView(getContext());
        FrameLayout.LayoutParams shadowLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        shadowLp.gravity = Gravity.BOTTOM;
        shadow.setLayoutParams(shadowLp);
        shadow.setBackgroundColor(color);
        addView(shadow);
    }

    private void initTitle(String title) {
        titleView = new TextView(getContext());
        // The title height is fixed at 50dp rather than the bar height; gravity centres it both
        // ways within the bar.
        FrameLayout.LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(getContext(), 50));
        titleLp.gravity = Gravity.CENTER;

        if (IFDeviceUtils.isLandScape(getContext())) {
            titleLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        titleView.setLayoutParams(titleLp);
        titleView.setGravity(Gravity.CENTER);
        // A long title stays on one line and is cut with an ellipsis at the end.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleView.setTextSize(18);
        titleView.setText(title);
        addView(titleView);
    }

    /**
     * The container fills the bar's height, and the cancel listener goes on the container rather
     * than the text. This makes the whole left strip, including its 15dp left padding, tappable.
     */
    private void initBack() {
        backContainer = new LinearLayout(getContext());
        backContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams backLayoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backContainer.setLayoutParams(backLayoutLp);
        backContainer.setGravity(Gravity.CENTER_VERTICAL);
        backContainer.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);

        addView(backContainer);

        backTextView = new TextView(getContext());
        backTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backTextView.setTextSize(17);
        backTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        String returnStr = IFResourceUtil.getStringById(R.string.fr_cancel);
        backTextView.setText(returnStr);
        backContainer.addView(backTextView);
    }

    /**
     * The wrapper sits at the right edge, centred vertically. The icon's 15dp right padding
     * mirrors the 15dp left padding of the cancel area.
     */
    private void initContainer() {
        actionWrapperContainer = new LinearLayout(getContext());
        actionWrapperContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        actionWrapperContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(actionWrapperContainer);

        shareIcon = new ImageView(context);
        shareIcon.setId(R.id.fr_view_annotation_send);
        shareIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        shareIcon.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_share));
        shareIcon.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        actionWrapperContainer.addView(shareIcon);
    }

    /**
     * Replaces any listener set earlier on the share icon.
     */
    public void setOnOkListener(OnClickListener listener) {
        if (shareIcon != null) {
            shareIcon.setOnClickListener(listener);
        }
    }

    /**
     * The listener covers the whole back container, not only its text.
     */
    public void setOnCancelListener(OnClickListener listener) {
        if (backContainer != null) {
            backContainer.setOnClickListener(listener);
        }
    }

}
