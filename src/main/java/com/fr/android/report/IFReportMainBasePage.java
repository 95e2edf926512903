/*
 * Layout that swallows any exception thrown while touch events are dispatched to its children,
 * reporting the event as unhandled in that case.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class IFReportMainBasePage extends LinearLayout {

    public IFReportMainBasePage(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        boolean end = false;
        try {
            end = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            //do nothing
        }
        return end;
    }
}
