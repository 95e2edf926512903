/*
 * Builds the title bar shown above a parameter editor: a white vertical layout holding a bar, 50dp
 * tall on pads and 40dp otherwise, with a centred title, a right-aligned confirm button and a left
 * group made of an arrow icon and a clear label. A 1dp divider line sits below the bar. initButton
 * creates all the child views and initLayout arranges them, so the constructor must call them in
 * that order. For a password editor, checkType relabels the two buttons as return and save.
 * addOnClickListener then wires them to clear or go back on the left, and to return the editor's
 * values and close the activity on the right.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.IFParaEditorActivity;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONObject;

public class IFParaTitle extends LinearLayout {

    private RelativeLayout titleBar;

    // 编辑状态时左侧的按钮
    private LinearLayout backButton;
    /**
     * Right-hand button. addOnBackListener and doBack both act on it, so "back" here means
     * confirming.
     */
    private TextView confirm;

    private ImageView arrow;

    private TextView clean;

    private TextView title;

    private ImageView line;
    private boolean inWrite = false;
    private String widgetType;
    public static final int NULL_RES_ID = 0;

    /**
     * initLayout adds views that initButton creates; called the other way round, it would add null
     * children.
     */
    public IFParaTitle(Context context) {
        super(context);

        // 初始化各个内部控件
        initButton(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 标题和编辑按钮在同一层
        titleBar = new RelativeLayout(context);

        // IFDeviceUtils.isPad decides between the 50dp and 40dp bar height.
        if (IFDeviceUtils.isPad()) {
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        } else {
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        }

        // A clickable bar takes taps that land on it, including those between the buttons.
        titleBar.setClickable(true);

        // 左侧返回按钮
        backButton = new LinearLayout(context);
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setLayoutParams(backButtonLayoutParams);
        backButton.setGravity(Gravity.CENTER);
        backButton.setClickable(true);
        backButton.addView(arrow);
        backButton.addView(clean);

        // RelativeLayout draws children in the order they were added, so backButton is drawn above
        // the title where the two overlap.
        titleBar.addView(title);
        titleBar.addView(confirm);
        titleBar.addView(backButton);


        // 最后添加底部分割线
        addView(titleBar);
        addView(line);
    }

    private void initButton(Context context) {
        // 完成按钮
        confirm = new TextView(context);
        RelativeLayout.LayoutParams confirmLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        confirmLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirm.setLayoutParams(confirmLayoutParams);
        confirm.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String confirmSure = IFResourceUtil.getStringById(R.string.fr_confirm_sure);
        confirm.setText(confirmSure);
        // TextView.setTextSize(float) uses sp units, so these labels scale with the user's font
        // setting.
        confirm.setTextSize(17f);
        confirm.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        confirm.setGravity(Gravity.CENTER);

        // 标题
        title = new TextView(context);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleLayoutParams);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        String parameterEdit = IFResourceUtil.getStringById(R.string.fr_parameter_edit);
        title.setText(parameterEdit);
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);

        arrow = new ImageView(this.getContext());
        int padding = IFHelper.dip2px(this.getContext(), 5);
        // Example at density 2: padding is 10 px, so the arrow gets 20 px on the left and 10 px on
        // the other sides.
        arrow.setPadding(padding * 2, padding, padding, padding);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // 默认不显示箭头图片
        arrow.setImageResource(0);

        // 清除
        clean = new TextView(context);
        clean.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        clean.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String clearStr = IFResourceUtil.getStringById(R.string.fr_clear);
        clean.setText(clearStr);
        clean.setTextSize(17f);
        clean.setGravity(Gravity.CENTER);

        // 底部分割线
        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
    }

    public void setTitle(String titleText) {
        this.title.setText(titleText);
    }

    public void setLeftButtonText(String text) {
        if(this.clean != null) {
            clean.setText(text);
        }
    }

    public void setRightButtonText(String text) {
        if(this.confirm != null) {
            confirm.setText(text);
        }
    }

    /**
     * GONE also frees the bar's space in the parent layout, unlike INVISIBLE.
     */
    public void hide(boolean hide) {
        if (hide) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void addOnBackListener(OnClickListener listener) {
        // A view holds one click listener, so this and addOnClickListener replace each other's
        // confirm handler, and the last call wins.
        this.confirm.setOnClickListener(listener);
    }

    public void addOnCleanListener(OnClickListener listener) {
        clean.setOnClickListener(listener);
    }

    // 返回时触发确认按钮的点击事件
    public void doBack() {
        // Runs whatever handler confirm holds at that moment.
        if (confirm != null) {
            confirm.performClick();
        }
    }


    // 切换为返回和保存按钮
    public void setUseInPassword() {
        // Besides relabelling, this turns the divider white and shows the blue left arrow, which
        // is otherwise blank.
        String returnStr = IFResourceUtil.getStringById(R.string.fr_return);
        clean.setText(returnStr);
        String saveStr = IFResourceUtil.getStringById(R.string.fr_save);
        confirm.setText(saveStr);
        line.setBackgroundColor(Color.WHITE);
        arrow.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_leftblue_normal));
    }

    public void setInWrite() {
        this.inWrite = true;
    }

    /**
     * Called before addOnClickListener with the edited widget's type: a password editor gets the
     * return and save buttons.
     */
    public void checkType(String type) {
        this.widgetType = type;
        // Exact, case-sensitive match; any other type leaves the clear and confirm labels as they
        // are.
        if ("password".equals(type)) {
            setUseInPassword();
        }
    }

    /**
     * For an editor shown in its own activity (an IFParaEditorActivity): confirm hands the editor's
     * values back and closes it; the left button clears the editor, or for a password goes back.
     */
    public void addOnClickListener(final Context context, final IFParaBaseEditor widget, JSONObject options) {
        // widgetType is read when the button is tapped, so a later checkType call still changes
        // what this handler does. The context must be an Activity.
        clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("password".equals(widgetType)) {
                    ((Activity) context).onBackPressed();
                } else {
                    widget.clean();
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first. The values are then handed to the activity before
                // finish() closes it. The context must be an IFParaEditorActivity or the cast
                // throws.
                widget.hideKeyboard();
                ((IFParaEditorActivity) context).setBackIntent(widget.getValue(), widget.getRealValue(), Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        });
    }
}
