/*
 * Draws the hint strip shown above pulled content: an icon and small grey text centred in an inner
 * layout. setHintType makes the strip visible and switches the icon and localized text for each
 * hint type. The container moves the strip by setting its top margin, which is also recorded so
 * getTopMargin can return it. The inner area is 200 dp high on pads or in portrait, otherwise 100
 * dp, and setUseSmallHeight forces 100 dp.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFPull2RefreshHintLayout extends LinearLayout {

    private ImageView icon;
    private TextView hintText;
    private  LinearLayout innerLayout;
    /**
     * Last value passed to setTopMargin, stored as given, so that getTopMargin can read it back
     * without the layout params.
     */
    private  int topMargin;
    /**
     * Equals the 25 dp icon size in pixels; the container subtracts it when placing the hint above
     * the view.
     */
    private int textHeight;
    public IFPull2RefreshHintLayout(Context context) {
        super(context);
        initHint(context);
    }

    private void initHint(Context context) {
        innerLayout = new LinearLayout(getContext());
        // Pads and portrait screens get a 200 dp inner area, while landscape non-pad screens get
        // 100 dp.
        if (IFDeviceUtils.isPad() || (IFDeviceUtils.getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT)){
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),200)));
        } else {
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),100)));
        }

        innerLayout.setGravity(Gravity.CENTER);
        // One 25 dp square serves as the icon size and as the text height.
        int widthAndHeight = IFHelper.dip2px(context, 25);
        int padding = IFHelper.dip2px(context, 4);
        icon = new ImageView(context);
        icon.setLayoutParams(new LayoutParams(widthAndHeight, widthAndHeight));
        icon.setPadding(padding, padding, padding, padding);
        innerLayout.addView(icon);

        hintText = new TextView(context);
        hintText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, widthAndHeight));
        textHeight = widthAndHeight;
        hintText.setTextColor(Color.GRAY);
        hintText.setGravity(Gravity.CENTER);
        // setTextSize with a bare float uses scaled pixels, so this is 11 sp.
        hintText.setTextSize(11);
        innerLayout.addView(hintText);
        addView(innerLayout);
    }

    public void setHintType(HintType type){
        // Every call makes the strip visible again, even after the container has hidden it with
        // GONE.
        setVisibility(View.VISIBLE);
        switch (type){
            case SUCCESS:
                // SUCCESS shows a plain white drawable and empty text instead of an icon and
                // message.
                icon.setImageDrawable(new ColorDrawable(Color.WHITE));
                hintText.setText("");
                break;
            case WAITING:
                // WAITING uses the platform sync icon; the other cases use app drawables.
                icon.setImageResource(android.R.drawable.ic_popup_sync);
                String refreshing = IFResourceUtil.getStringById(R.string.fr_refreshing);
                hintText.setText(refreshing);
                break;
            case NORMAL:
                icon.setImageResource(R.drawable.fr_refresh);
                String pullRefresh = IFResourceUtil.getStringById(R.string.fr_pull_refresh);
                hintText.setText(pullRefresh);
                break;
            case OK:
                icon.setImageResource(R.drawable.fr_release_refresh);
                String releaseRefresh = IFResourceUtil.getStringById(R.string.fr_release_refresh);
                hintText.setText(releaseRefresh);
                break;
            case FAILED:
                icon.setImageResource(R.drawable.fr_refresh_failed);
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);
                hintText.setText(refreshFailed);
                break;
            default:
                break;

        }
    }

    public void setUseSmallHeight(){
        if (innerLayout != null){
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),100)));
        }
    }
    public enum HintType{
        SUCCESS, WAITING, NORMAL, OK, FAILED
    }

    public void setTopMargin(int topMargin){
        // The cast requires the current layout params to be MarginLayoutParams, which means the
        // strip must already have params from a parent that supports margins; without params this
        // call fails.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
        layoutParams.topMargin =  topMargin;
        this.topMargin = topMargin;
        // Setting the params again requests a new layout, so the changed margin shows on screen.
        setLayoutParams(layoutParams);
    }

    public int getTopMargin(){
        return topMargin;
    }

    public int getTextHeight(){
        return textHeight;
    }
}
