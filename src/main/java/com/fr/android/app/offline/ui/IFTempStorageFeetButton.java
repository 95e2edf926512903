/*
 * A full-width, 50 dp tall footer text button whose label, colour and clickability follow one of
 * three submit states set through setStatus.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFTempStorageFeetButton  extends TextView{

	public static enum Status{
        SUBMIT_ALL,
        SUBMIT_SELECTED,
        DISABLED;
	}
	
	/**
	 * Records the last state passed to setStatus. The constructor does not call setStatus, so the
	 * button has no text until a state is set.
	 */
	private Status currentStatus = Status.SUBMIT_ALL;
	
	public IFTempStorageFeetButton(Context context){
		super(context);
		initLayout(context);
	}
	
	private void initLayout(Context context){
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.WHITE);
		this.setTextSize(18);
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,IFHelper.dip2px(context,50)));
	}
	
	public void setStatus(Status status){
		currentStatus = status;
		switch(status){
		case SUBMIT_ALL:
			this.setText("全部提交");
            this.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            this.setClickable(true);
			break;
		case SUBMIT_SELECTED:
			this.setText("提交选中");
            this.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            this.setClickable(true);
			break;
		// Only greys the label and blocks clicks; the text from the previous state stays.
		case DISABLED:
            this.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            this.setClickable(false);
            break;
		}
	}
	
	
}
