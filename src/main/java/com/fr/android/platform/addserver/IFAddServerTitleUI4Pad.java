/*
 * Builds the tablet add-server title bar as a RelativeLayout: back on the left, a centered
 * 240x34dp strip holding qrscan and edit side by side, and submit on the right. Only back and
 * submit get images in this class; qrscan and edit are returned without one. The getters expose
 * all four views so the owning screen can attach listeners. Sizes go through IFHelper.dip2px so
 * they scale with screen density.
 */
package com.fr.android.platform.addserver;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerTitleUI4Pad extends RelativeLayout {

    private ImageView qrscan;
    private ImageView edit;
    private ImageView back;
    private ImageView submit;

    public ImageView getSubmit() {
        return submit;
    }

    public ImageView getQrscan() {
        return qrscan;
    }

    public ImageView getEdit() {
        return edit;
    }

    public ImageView getBack() {
        return back;
    }

    private Context context;
    // 内容布局
    private LinearLayout title;

    public IFAddServerTitleUI4Pad(Context context) {
        super(context);
        this.context = context;

        title = new LinearLayout(context);
        qrscan = new ImageView(context);
        edit = new ImageView(context);
        back = new ImageView(context);
        submit = new ImageView(context);

        // back左边的键
        back.setImageResource(R.drawable.fr_icon_leftblue_normal);
        // back is 50x40dp; 9dp padding at top and bottom leaves 22dp of height for the icon.
        LayoutParams backLayParams = new LayoutParams(
            IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0,
            IFHelper.dip2px(context, 9));
        // LayoutParams.FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so both rules are
        // switched on.
        backLayParams.addRule(ALIGN_PARENT_LEFT, LayoutParams.FILL_PARENT);
        backLayParams.addRule(CENTER_VERTICAL, LayoutParams.FILL_PARENT);
        back.setLayoutParams(backLayParams);
        // title中的扫描和输入框
        title.setOrientation(LinearLayout.HORIZONTAL);
        // One params object is shared by qrscan and edit; two 120dp children exactly fill the
        // 240dp strip.
        LinearLayout.LayoutParams indexLayParams = new LinearLayout.LayoutParams(
            IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 34));
        qrscan.setLayoutParams(indexLayParams);
        qrscan.setPadding(0, IFHelper.dip2px(context, 3), 0,
            IFHelper.dip2px(context, 3));
        edit.setPadding(0, IFHelper.dip2px(context, 3), 0,
            IFHelper.dip2px(context, 3));
        edit.setLayoutParams(indexLayParams);
        // title
        // qrscan和edit的层
        LayoutParams titleLayParams = new LayoutParams(
            IFHelper.dip2px(context, 240), IFHelper.dip2px(context, 34));
        // -1 is RelativeLayout.TRUE, centering the strip both ways regardless of the side buttons.
        titleLayParams.addRule(CENTER_IN_PARENT, -1);
        title.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_title_menu_background));
        title.setLayoutParams(titleLayParams);
        title.addView(qrscan);
        title.addView(edit);

        // submit钩号
        LayoutParams bReLayParams = new LayoutParams(
            IFHelper.dip2px(context, 50), LayoutParams.FILL_PARENT);
        submit.setImageResource(R.drawable.fr_icon_only_press);
        submit.setPadding(0, IFHelper.dip2px(context, 10), 0,
            IFHelper.dip2px(context, 10));
        bReLayParams.setMargins(
            0,
            0,
            IFHelper.dip2px(context, 10),
            0);
        bReLayParams.addRule(CENTER_VERTICAL, -1);
        bReLayParams.addRule(ALIGN_PARENT_RIGHT, -1);
        submit.setLayoutParams(bReLayParams);

        // Children are added in this order, so a later view draws above an earlier one where they
        // overlap.
        addView(back);
        addView(title);
        addView(submit);
    }
}
