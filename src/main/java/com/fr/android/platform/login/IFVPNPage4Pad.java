/*
 * Reworks the VPN settings page for wide screens by overriding its layout steps. initLayout sets a
 * background image, a top bar holding only a back arrow, and a vertically centred column one third
 * of the screen wide. initEditor and initButton then fill that column instead of root. The title
 * with its VPN switch moves into the column, while switching, restoring fields and logging in
 * reuse the parent's doWhenSwitch, restoreVPNInfo and doWhenClickButton.
 */
package com.fr.android.platform.login;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFVPNPage4Pad extends IFVPNPage {
    private LinearLayout innerLayout;
    /**
     * Divisor of the screen width for the inner column: a screen 1200 px wide gives a column 400
     * px wide.
     */
    private static final int RATIO = 3;
    /**
     * Left padding in dp for the title text.
     */
    private static final int TEXT_PADDING = 15;

    @Override
    protected void initLayout() {
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setBackgroundResource(R.drawable.fr_pad_background_2x);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(root);

        root.addView(createToolBar());

        innerLayout = new LinearLayout(this);
        // The width is computed once, when the page is built.
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(IFDeviceUtils.getScreenWidth(this) / RATIO, LayoutParams.MATCH_PARENT));
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(innerLayout);
    }

    @Override
    protected void initEditor() {
        // When innerLayout is null, no editors are created and the editor fields stay null, which
        // doWhenClickButton checks.
        if (innerLayout != null) {
            String sangforVpn = IFResourceUtil.getStringById(R.string.fr_sangfor_vpn);
            // The title is the column's first child, above the spacer and the editors.
            innerLayout.addView(createTitle(sangforVpn));

            innerLayout.addView(createSpaceHolder());
            urlEditor = new IFLoginEditor(this, R.drawable.fr_icon_link, false);
            userEditor = new IFLoginEditor(this, R.drawable.fr_icon_name_normal, false);
            passwordEditor = new IFLoginEditor(this, R.drawable.fr_icon_password_normal, true);

            urlEditor.setHint(IFResourceUtil.getStringById(R.string.fr_vpn_address));
            userEditor.setHint(IFResourceUtil.getStringById(R.string.fr_user_name));
            passwordEditor.setHint(IFResourceUtil.getStringById(R.string.fr_password));

            innerLayout.addView(urlEditor);
            innerLayout.addView(createSpaceHolder());
            innerLayout.addView(userEditor);
            innerLayout.addView(createSpaceHolder());
            innerLayout.addView(passwordEditor);
            innerLayout.addView(createSpaceHolder());
            // Restoring runs after the editors exist, as in the parent.
            restoreVPNInfo();
        }
    }

    @Override
    protected View createTitle(String title) {
        RelativeLayout layout = new RelativeLayout(this);
        // A 40 dp row whose empty click listener consumes taps on the title area.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 40)));
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 仅拦截点击
            }
        });

        TextView text = new TextView(this);
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(textLayout);
        text.setSingleLine();
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setTextSize(19);
        text.setText(title);
        // The text sits at the bottom of the row, indented 15 dp from the left.
        text.setGravity(Gravity.BOTTOM);
        text.setPadding(IFHelper.dip2px(this, TEXT_PADDING), 0, 0, 0);

        layout.addView(text);

        final ImageView switcher = new ImageView(this);
        RelativeLayout.LayoutParams switchLayout = new RelativeLayout.LayoutParams(IFHelper.dip2px(this, 52), RelativeLayout.LayoutParams.MATCH_PARENT);
        switchLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switcher.setLayoutParams(switchLayout);
        // The padding is 15 dp on top and 3 dp on the right and bottom, so a 40 dp row leaves 22
        // dp of height for the icon.
        switcher.setPadding(0, IFHelper.dip2px(this, PADDING), IFHelper.dip2px(this, 3), IFHelper.dip2px(this, 3));
        switcher.setImageResource(IFContextManager.isUseVPN() ? R.drawable.fr_vpn_on : R.drawable.fr_vpn_off);
        switcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The parent's switching logic also recolours the login button.
                doWhenSwitch(switcher);
            }
        });

        layout.addView(switcher);

        return layout;
    }

    /**
     * Holds only the back arrow, because the title is placed in the column instead.
     */
    private View createToolBar() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));

        ImageView back = new ImageView(this);
        back.setLayoutParams(new LayoutParams(IFHelper.dip2px(this, 43), IFHelper.dip2px(this, 50)));
        back.setImageResource(R.drawable.fr_icon_leftblue_normal);
        back.setPadding(0, IFHelper.dip2px(this, PADDING), 0, IFHelper.dip2px(this, PADDING));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IFVPNPage4Pad.this.onBackPressed();
            }
        });

        layout.addView(back);
        return layout;
    }

    @Override
    protected void initButton() {
        String completed = IFResourceUtil.getStringById(R.string.fr_completed);

        // Unlike initEditor there is no null check here, so initLayout must have created
        // innerLayout first.
        innerLayout.addView(createButton(completed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doWhenClickButton();
            }
        }));
    }
}
