/*
 * A full-width, 50dp-high white text button whose text colour and clickability are set from one of
 * three Status values.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * 离线页面“全部提交”按钮
 */

public class IFTempStorageFeetButton extends TextView{

    /**
     * Recorded by setStatus; the constructor applies none of this state's colour or text.
     */
    private Status currentStatus = Status.SUBMIT_ALL;

    public enum Status {
        SUBMIT_ALL, SUBMIT_SELECTED, DISABLED
    }
	
	public IFTempStorageFeetButton(Context context){
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.WHITE);
		this.setTextSize(18.0F);
		// The height is 50dp converted to pixels through IFHelper.dip2px.
		this.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			IFHelper.dip2px(context, 50.0F)
		));
	}

    /**
     * Both submit states set blue text and make the view clickable. DISABLED keeps the current
     * text, switches it to the light colour and stops clicks.
     */
    public void setStatus(Status status) {
        String commitAll = "";
        String commitSelected = "";
        this.currentStatus = status;
        switch (status) {
            case SUBMIT_ALL:
                this.setText(commitAll);
                this.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                this.setClickable(true);
                break;
            case SUBMIT_SELECTED:
                this.setText(commitSelected);
                this.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                this.setClickable(true);
                break;
            case DISABLED:
                this.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
                this.setClickable(false);
                break;
        }
    }
}
