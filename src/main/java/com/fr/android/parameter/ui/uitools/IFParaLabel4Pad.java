/*
 * One row of the pad parameter panel. From left to right it shows an icon, a label above the
 * current value, and a right-arrow button, with a 1dp divider underneath. Selecting the row turns
 * it blue and swaps the arrow for a clear text whose click listener is supplied from outside. Text
 * colours follow the selected, enabled and error states. Button mode hides the icon and value and
 * makes error and normal colouring no-ops.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * IFParaLabel4Pad是真正用于平板端显示参数控件名称的类。默认的是名称在上，具体值在下。如果参数控件被点击后的状态，将在控件最右侧新增清除按钮。
 */
public class IFParaLabel4Pad extends LinearLayout {
    //平板端参数面板上展示出来的内容主体
    protected TextView itemLabel;
    /**
     * Shows the value, or the watermark in light grey when the value is empty.
     */
    private TextView itemValue;
    private ImageView button,icon;
    private TextView clear;
    protected IFParameter parameter;
    protected boolean isSelected = false;
    private LinearLayout contentLayout;
    private String waterMark = "";
    protected String widgetName;
    /**
     * Kept so that selection changes do not overwrite the red value colour set by setError.
     */
    private boolean error = false;
    /**
     * While true, setError and setNormal change nothing.
     */
    private boolean buttonMode = false;

    public IFParaLabel4Pad(Context context) {
        super(context);
        // initUI must run first because initIcon adds contentLayout, which initUI creates, into
        // the main row.
        this.initUI(context);
        this.initIcon(context);
    }

    private void initIcon(Context context){
        // The icon's 50dp width matches the 50dp that initUI subtracts from the title width.
        ViewGroup.LayoutParams iconLayout = new ViewGroup.LayoutParams(IFHelper.dip2px(context,50), IFHelper.dip2px(context,28));
        icon = new ImageView(context);
        icon.setLayoutParams(iconLayout);
        icon.setPadding(IFHelper.dip2px(context,15),0, IFHelper.dip2px(context,5),0);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(icon);
        mainLayout.addView(contentLayout);
        this.addView(mainLayout);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context,1)));
        imageView.setBackgroundColor(Color.LTGRAY);
        this.addView(imageView);
    }

    private void initUI(Context context) {

        //相关尺寸
        WindowManager manager = ((Activity)context).getWindowManager();
        Display dis =  manager.getDefaultDisplay();
        // The width is half the display, capped at half of 640dp. At density 2, a 1200px display
        // gives 600, under the 640 cap, while a 1600px display gives 800, capped to 640.
        int width = dis.getWidth() / 2;
        if(width > IFHelper.dip2px(context,640) / 2){
            width = IFHelper.dip2px(context,640) / 2;
        }
        int buttonWidth = IFHelper.dip2px(context,52);

        // The 55dp height is the 54dp content row plus the 1dp divider.
        this.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(context,55)));
        this.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context,54)));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(HORIZONTAL);

        LinearLayout titleLayout = new LinearLayout(context);
        // The title width is the row width minus the 52dp button and the 50dp icon slot.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(width - buttonWidth - IFHelper.dip2px(context,50), LinearLayout.LayoutParams.FILL_PARENT));
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(IFHelper.dip2px(context, 10), 0, IFHelper.dip2px(context, 15), 0);
        contentLayout.addView(titleLayout);

        //widget的label
        itemLabel = new TextView(context);
        itemLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        itemLabel.setTextSize(17);
        itemLabel.setSingleLine();
        itemLabel.setEllipsize(TextUtils.TruncateAt.END);
        itemLabel.setText(IFResourceUtil.getStringById(R.string.fr_select_parameter_condition));
        titleLayout.addView(itemLabel);

        //对应的控件的值
        itemValue = new TextView(context);
        itemValue.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        itemValue.setTextSize(11);
        itemValue.setSingleLine();
        itemValue.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(itemValue);

        // The button is added after the title block, so it sits at the right end of the row.
        this.initButton(context,buttonWidth);

    }

    private void initButton(Context context,int buttonWidth) {
        button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(buttonWidth,IFHelper.dip2px(getContext(),28)));
        button.setImageResource(R.drawable.fr_icon_right_normal);
        button.setPadding(IFHelper.dip2px(getContext(), 12), IFHelper.dip2px(getContext(), 7), 0, IFHelper.dip2px(getContext(), 7));
        contentLayout.addView(button);
        //按钮
        clear = new TextView(context);
        clear.setLayoutParams(new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        clear.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        clear.setPadding(0,0,IFHelper.dip2px(getContext(),12),0);
        clear.setTextColor(Color.WHITE);
        clear.setTextSize(15);
        String clearStr = IFResourceUtil.getStringById(R.string.fr_clear);
        this.clear.setText(clearStr);
    }

    /**
     * 根据参数控件的选中状态，修改背景颜色和文字颜色。
     * @param isSelected 当前参数控件的选中状态。
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if(isSelected){
            //点击变蓝的颜色
            contentLayout.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
            itemLabel.setTextColor(Color.WHITE);
            // While in error, the value keeps its red colour.
            if(!error){
                itemValue.setTextColor(Color.WHITE);
            }
            //将按钮替换为清除文字
            contentLayout.removeView(button);
            contentLayout.removeView(clear);
            contentLayout.addView(clear);
        }else{
            //没有点击的默认颜色
            contentLayout.setBackgroundColor(Color.WHITE);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            if(!error){
                itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
            //恢复button
            contentLayout.removeView(button);
            contentLayout.removeView(clear);
            contentLayout.addView(button);
        }
    }

    public void setOnClearListener(View.OnClickListener l){
        clear.setOnClickListener(l);
    }


    /**
     * 对应于通知参数面板是普通状态还是失效状态。
     * @param enabled 当参数面板变为普通状态时，需要调用setEnabled（true）,反之调用setEnabled（false）
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            if(isSelected){
                itemLabel.setTextColor(Color.WHITE);
                itemValue.setTextColor(Color.WHITE);
            }else{
                itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
                itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
        }else{
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }

    /**
     * 当前参数控件的状态是否被选择过
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }



    /**
     * 设置当前参数控件对应的值的内容
     * @param value value
     */
    public void setValue(String value){
        // Empty or null input shows the watermark in light grey.
        if(IFStringUtils.isEmpty(value)){
            itemValue.setText(waterMark);
            itemValue.setTextColor(Color.LTGRAY);
        }else{
            itemValue.setText(value);
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }


    /**
     * Only the display text reaches the value view.
     */
    public void setParameterLabelValue(String showText, String realValue){
        this.setValue(showText);
    }

    /**
     * 当前参数控件值的展示内容没有内容时的展示值
     * @param waterMark 水印文字
     */
    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * 返回Label4Pad里的value值
     * @return 值
     */
    public String getValue(){
        // When the value was set empty, this returns the watermark text.
        return this.itemValue.getText().toString();
    }

    public CharSequence getLabel() {
        return String.valueOf(this.itemLabel.getText());
    }

    /**
     * 手机端标题的内容。
     * @param uiTitleLabel label文字。
     */
    public void setMobileUITitleLabel(String uiTitleLabel) {
        if(itemLabel != null){
            itemLabel.setText(uiTitleLabel);
        }
    }

    public void setError() {
        if( !buttonMode ) {
            error = true;
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_RED);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        }
    }

    public void setNormal() {
        if( !buttonMode ) {
            error = false;
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    public void setButtonMode() {
        this.buttonMode = true;
        this.icon.setVisibility(View.GONE);
        this.itemValue.setVisibility(View.GONE);
        // INVISIBLE keeps the space of the button and clear text, while GONE collapses the icon
        // and value.
        this.button.setVisibility(View.INVISIBLE);
        this.clear.setVisibility(View.INVISIBLE);
    }

    public void setWidgetName(String widgetName){
        this.widgetName = widgetName;
    }

    public String getWidgetName(){
        return this.widgetName;
    }

    public void setIcon(int resId){
        this.icon.setImageResource(resId);
    }

    public void setParameter(IFParameter parameter){
        this.parameter = parameter;
        // parameter must be non-null here because getType is called on it; a "password" type
        // changes the value view's input type.
        if(IFComparatorUtils.equals("password",parameter.getType())){
            itemValue.setInputType(129);
        }
    }

    public IFParameter getParameter(){
        return this.parameter;
    }
}
