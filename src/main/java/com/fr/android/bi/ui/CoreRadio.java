/*
 * Builds one row of a choice list in code: a label on the left, a state icon on the right, and a
 * one-pixel grey divider below, stacked in a 40dp-high vertical container. The row keeps its own
 * selected flag and a single/multi mode. select, deselect and setMultiChoice each choose the icon
 * from the current mode. The label width depends on the screen width, on IFDeviceUtils.isPad, and
 * on whether IFContextManager reports the parameter UI. In that last case it uses the capped
 * half-screen widgetWidth from initWidth. The context must be an Activity, because initWidth casts
 * it.
 */
package com.fr.android.bi.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreRadio extends LinearLayout{
	private LinearLayout root;//根布局
	private LinearLayout sub;//行布局
	private TextView label;//文字内容
	private ImageView button;//按钮
	private ImageView line;
	
	private int iconOnlyOn;
	private int iconOnlyOff;
	private int iconManyOn;
	private int iconManyOff;
	private int iconAdd;
	private int iconWhite;
	private int widgetWidth;//widget控件水平方向在Activity上的宽度
	
	private boolean isSelected;//标记按钮是否被选择
	private boolean multiChoice;//标记结构是单选还是多选
	public CoreRadio(Context context) {
		super(context);
		this.initParameter();
		this.initWidth();
		// root is still null at this point, so the build steps run. initWidth runs before them
		// because initLabel reads widgetWidth.
		if(root == null){
			this.initResource();
			this.initLayout(context);
			this.initLabel(context);
			this.initButton(context);
			this.initLine(context);
			// The order of addView is the order on screen: label, then icon within the row, with
			// the row above the divider.
			sub.addView(label);
			sub.addView(button);
			root.addView(sub);
			root.addView(line);
		}
		this.addView(root);
	}
	
	private void initParameter(){
		this.isSelected = false;
		this.multiChoice = false;
	}
	private void initWidth(){
		// A context that is not an Activity makes this cast throw ClassCastException.
		Activity resultActivity = (Activity)this.getContext();
		WindowManager windowManager = resultActivity.getWindowManager();
		// The width is half the screen, capped at half of 640dp in pixels. Example: a 1080px
		// screen at density 3 gives 540, and the cap is 1920 >> 1 = 960, so 540 is kept.
		widgetWidth = windowManager.getDefaultDisplay().getWidth() >> 1;
		if(widgetWidth > IFHelper.dip2px(this.getContext(),640) >> 1){
			widgetWidth = IFHelper.dip2px(this.getContext(),640) >> 1;
		}
	}
	private void initResource(){
		this.iconOnlyOn = R.drawable.fr_icon_only_press;
		// Zero is not a resource id, so an unselected single-choice row shows no icon.
		this.iconOnlyOff = 0;
		this.iconManyOn = R.drawable.fr_icon_many_press;
		this.iconManyOff = R.drawable.fr_icon_many_normal;
		this.iconAdd = R.drawable.fr_icon_add_normal;
		this.iconWhite = R.drawable.fr_white;
	}
	private void initLayout(Context context){
		 root = new LinearLayout(context);
         root.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,40)));
         root.setOrientation(LinearLayout.VERTICAL);
         sub = new LinearLayout(context);
         // The row is one pixel shorter than root's 40dp, leaving room for the one-pixel divider
         // added below it.
         sub.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,40)-1));
         sub.setGravity(Gravity.CENTER_VERTICAL);
         sub.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private void initLabel(Context context){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// The default label width is the screen width less the 50dp taken by the icon. On a pad it
		// is widgetWidth less 50dp in the parameter UI, and a fixed 490dp otherwise.
		int labelWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context,50);
		if(IFDeviceUtils.isPad()){
			if(IFContextManager.isInParaUI()){
				labelWidth = widgetWidth - IFHelper.dip2px(context, 50);
			}
			else{
				labelWidth = IFHelper.dip2px(context, 490);
			}
		}
		label = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                labelWidth, LayoutParams.MATCH_PARENT);
        // A weight of 1 lets the label take any space left over after its set width and the icon's
        // 50dp.
        labelParams.weight = 1;
        this.label.setLayoutParams(labelParams);
        this.label.setTextSize(17);
        this.label.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        this.label.setText("item");
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        this.label.setPadding(IFHelper.dip2px(context,15), 0, 0, 0);
        this.label.setSingleLine(true);
        this.label.setEllipsize( TextUtils.TruncateAt.valueOf("END"));
	}
	
	private void initButton(Context context){
		button = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
        		IFHelper.dip2px(context,50), LayoutParams.WRAP_CONTENT);
        this.button.setLayoutParams(imageParams);
        // The left padding is five pixels less than the right, shifting the icon slightly left
        // within its 50dp cell.
        this.button.setPadding(IFHelper.dip2px(context,15) - 5, 0, IFHelper.dip2px(context,15), 0);
        this.button.setImageResource(iconOnlyOff);
	}
	private void initLine(Context context){
		line = new ImageView(context);
        line.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
        line.setBackgroundColor(Color.LTGRAY);
	}
	
	public void setNoButton() {
        this.button.setImageResource(iconWhite);
    }
	
	public void setAddButton(){
		this.button.setImageResource(iconAdd);
	}
	
	public void setText(String text) {
        label.setText(text);
    }
	
	public void setText(SpannableString text) {
        label.setText(text);
    }
	
	public String getText() {
        String tmpStr = String.valueOf(label.getText());
        if (tmpStr == null)
            tmpStr = null;
        return tmpStr;
    }
	
	/**
	 * This overrides View.isSelected and returns the row's own flag, not the View's selected
	 * state.
	 */
	public boolean isSelected(){
		return this.isSelected;
	}
	
	/**
	 * The icon follows multiChoice, so the mode should be set before the row is selected.
	 */
	public void select() {
        isSelected = true;
        if(multiChoice == true){
			button.setImageResource(iconManyOn);
		}
		else{
			button.setImageResource(iconOnlyOn);
		}
    }
	
	public void deselect() {
        isSelected = false;
        if(multiChoice == true){
			button.setImageResource(iconManyOff);
		}
		else{
			button.setImageResource(iconOnlyOff);
		}
    }
	
	public void setTextColor(int color) {
        label.setTextColor(color);
    }
	
	/**
	 * This always resets the icon to the unselected icon of the new mode, even when isSelected is
	 * true. The icon and the flag then disagree until select or deselect is called again.
	 */
	public void setMultiChoice(boolean multi){
		this.multiChoice = multi;
        if(multi == true){
        	button.setImageResource(iconManyOff);
        }
        else{
        	button.setImageResource(iconOnlyOff);
        }
	}
}
