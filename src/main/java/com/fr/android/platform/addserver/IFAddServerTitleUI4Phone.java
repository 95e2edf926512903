/*
 * Builds the phone add-server title bar as a RelativeLayout: back on the left, a centered 100x30dp
 * strip with qrscan and edit, and submit on the right. It is smaller than the tablet bar. Only
 * back and submit are given images here, and the getters hand all four views to the owning screen
 * for listeners.
 */
package com.fr.android.platform.addserver;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerTitleUI4Phone extends RelativeLayout {

    private ImageView qrscan;
    private ImageView edit;
    private ImageView submit;
    private ImageView back;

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

    public IFAddServerTitleUI4Phone(Context context) {
        super(context);
        this.context = context;

        title = new LinearLayout(context);
        qrscan = new ImageView(context);
        edit = new ImageView(context);
        submit = new ImageView(context);
        back = new ImageView(context);
        // back左边的键
        submit.setImageResource(R.drawable.fr_icon_only_press);
        back.setImageResource(R.drawable.fr_icon_leftblue_normal);
        // back is 50x40dp; 9dp top and bottom padding leaves 22dp for the icon's height.
        LayoutParams backLayParams = new LayoutParams(
            IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0,
            IFHelper.dip2px(context, 9));
        // FILL_PARENT equals -1, which RelativeLayout treats as TRUE, so both rules apply.
        backLayParams.addRule(ALIGN_PARENT_LEFT, LayoutParams.FILL_PARENT);
        backLayParams.addRule(CENTER_VERTICAL, LayoutParams.FILL_PARENT);
        back.setLayoutParams(backLayParams);
        // title中的扫描和输入框
        title.setOrientation(LinearLayout.HORIZONTAL);
        // qrscan and edit share one 50x30dp params object; two of them fill the 100dp strip
        // exactly.
        LinearLayout.LayoutParams indexLayParams = new LinearLayout.LayoutParams(
            IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 30));
        qrscan.setLayoutParams(indexLayParams);
        edit.setLayoutParams(indexLayParams);
        qrscan.setPadding(0, IFHelper.dip2px(context, 6), 0,
            IFHelper.dip2px(context, 6));
        edit.setPadding(0, IFHelper.dip2px(context, 6), 0,
            IFHelper.dip2px(context, 6));
        // title qrscan和edit的层
        LayoutParams titleLayParams = new LayoutParams(
            IFHelper.dip2px(context, 100), IFHelper.dip2px(context, 30));
        // -1 is RelativeLayout.TRUE, so the strip centers in the bar on both axes.
        titleLayParams.addRule(CENTER_IN_PARENT, -1);
        title.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_title_menu_background));
        title.setLayoutParams(titleLayParams);
        title.addView(qrscan);
        title.addView(edit);

        // submit钩号
        LayoutParams bReLayParams = new LayoutParams(
            IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        submit.setPadding(IFHelper.dip2px(context, 12),
            IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12),
            IFHelper.dip2px(context, 12));
        bReLayParams.setMargins(
            0,
            0,
            IFHelper.dip2px(context, 9),
            0);
        bReLayParams.addRule(ALIGN_PARENT_RIGHT, -1);
        bReLayParams.addRule(CENTER_VERTICAL, -1);
        submit.setLayoutParams(bReLayParams);

        // Add order sets drawing order: later children draw over earlier ones.
        addView(back);
        addView(title);
        addView(submit);
    }

}
