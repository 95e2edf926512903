/*
 * Builds a 50dp top bar in code, with a centered title, a back button on the left, and Edit and
 * Cancel buttons on the right. Edit and Cancel are both aligned to the parent's right edge and
 * take the same slot, so setEditMode shows exactly one of them. Click handling is left to the
 * caller through the setter methods.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFDividingLine;

public class IFTempStorageToolbar extends RelativeLayout{

    /**
     * Width in dp of the right-hand button slot, converted with dip2px.
     */
    public final static int WIDTH = 70;
    private TextView cancel;
    private TextView edit;
    private LinearLayout back;
    private TextView titleText;
    private IFDividingLine dividingLine;

    public IFTempStorageToolbar(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // The bar sets LinearLayout parameters for itself, so its height is fixed at 50dp when it
        // is placed in a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));

        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleText, titleLayoutParams);

        String cancelStr = IFResourceUtil.getStringById(R.string.fr_cancel);
        cancel = createButton(context, cancelStr);
        // Cancel starts hidden, so Edit is the button seen until setEditMode(true) is called.
        cancel.setVisibility(GONE);
        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(
                IFHelper.dip2px(context, WIDTH),LayoutParams.MATCH_PARENT);
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(cancel,cancelLayoutParams);

        back = createBackLayout(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(back,backParams);

        String editStr = IFResourceUtil.getStringById(R.string.fr_edit);
        edit = createButton(context, editStr);
        RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(
                IFHelper.dip2px(context, WIDTH), LayoutParams.MATCH_PARENT);
        editLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(edit,editLayoutParams);

        // The bottom divider is added last so that it is drawn above the other children along the
        // bottom edge.
        dividingLine = new IFDividingLine(getContext());
        dividingLine.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams dlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        dlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividingLine.setLayoutParams(dlParams);
        addView(dividingLine);
    }

    private TextView createButton(Context context,String text){
        TextView textView = new TextView(context);
        // 15dp padding on each side, with a centered label inside the fixed WIDTH slot.
        textView.setPadding(IFHelper.dip2px(context,15),0,IFHelper.dip2px(context,15),0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        textView.setTextSize(17);
        textView.setText(text);
        return textView;
    }

    private LinearLayout createBackLayout(Context context){
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setGravity(Gravity.CENTER);

        ImageView left = new ImageView(context);
        // The arrow icon gets a fixed 25dp width, and the "return" text follows it in the same
        // clickable layout.
        LinearLayout.LayoutParams leftImageLayoutParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), LayoutParams.WRAP_CONTENT);
        left.setLayoutParams(leftImageLayoutParams);
        left.setImageResource(R.drawable.fr_icon_leftblue_normal);
        backLayout.addView(left);

        TextView rightBackText = new TextView(context);
        LinearLayout.LayoutParams textPadding = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightBackText.setLayoutParams(textPadding);
        rightBackText.setTextSize(17);
        rightBackText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String returnStr = IFResourceUtil.getStringById(R.string.fr_return);
        rightBackText.setText(returnStr);
        backLayout.addView(rightBackText);

        return backLayout;
    }

    /**
     * Swaps the two right-side buttons: edit mode shows Cancel, and normal mode shows Edit again,
     * even after hideEditButton.
     */
    public void setEditMode(boolean editMode){
        if(editMode){
            cancel.setVisibility(VISIBLE);
            edit.setVisibility(GONE);
        }else {
            cancel.setVisibility(GONE);
            edit.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides only the Edit button; a later setEditMode(false) makes it visible again.
     */
    public void hideEditButton(){
        if(edit!=null){
            edit.setVisibility(GONE);
        }
    }

    public void setTitleText(String title) {
        if(titleText != null){
            titleText.setText(title);
        }
    }

    /**
     * Changes the label of the Edit button slot, which setOnEditListener also handles.
     */
    public void setCustomButton(String text){
        if(edit!=null){
            edit.setText(text);
        }
    }

    public void setOnCancelListener(View.OnClickListener listener){
        if(cancel!=null){
            cancel.setOnClickListener(listener);
        }
    }

    public void setOnBackListener(View.OnClickListener listener){
        if(back!=null){
            back.setOnClickListener(listener);
        }
    }

    public void setOnEditListener(View.OnClickListener listener){
        if(edit!=null){
            edit.setOnClickListener(listener);
        }
    }
}
