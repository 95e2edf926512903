/*
 * Lays out a scan screen in code: a white 40 dp top bar holding a back arrow and a centred
 * heading, a SurfaceView set below that bar, and a ViewfinderTextView overlay. The constructor
 * builds the bar first, which also fills the back field, then adds the surface and the overlay.
 * The getters hand the surface and overlay to the caller, and registerBackListener attaches a
 * caller-supplied click handler to the arrow.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.common.qrscan.view.ViewfinderTextView;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFTextScanUI extends RelativeLayout {
    private SurfaceView surfaceView;
    private ViewfinderTextView viewfinderView;
    private RelativeLayout topBar;
    private ImageView back;

    public IFTextScanUI(Context context) {
        super(context);
        // The bar must be built here, before any caller can reach registerBackListener, because
        // addTopBar is what assigns back.
        addTopBar(context);
        surfaceView = new SurfaceView(context);
        RelativeLayout.LayoutParams sufRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The surface is anchored under the bar through the id given in addTopBar, and its
        // MATCH_PARENT height then fills the space left below the bar.
        sufRel.addRule(RelativeLayout.BELOW, R.id.fr_text_scan_ui_title);
        surfaceView.setLayoutParams(sufRel);
        // The overlay is built with no XML attributes, and because it has no placement rules it
        // sits at the top-left of this layout.
        viewfinderView = new ViewfinderTextView(context, null);
        RelativeLayout.LayoutParams viewRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewfinderView.setLayoutParams(viewRel);
        this.addView(surfaceView);
        // Because the overlay is added after the surface, it is drawn over the surface.
        this.addView(viewfinderView);
    }

    private void addTopBar(Context context){
        topBar = new RelativeLayout(context);
        // The surface's BELOW rule refers to this id, so both must use the same resource.
        topBar.setId(R.id.fr_text_scan_ui_title);
        topBar.setBackgroundColor(Color.WHITE);

        back = new ImageView(context);
        back.setImageResource(R.drawable.fr_icon_leftblue_normal);
        // The box is 50 by 40 dp, the full bar height, and 9 dp of vertical padding leaves 22 dp
        // for the icon.
        RelativeLayout.LayoutParams backRel = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        backRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backRel.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        back.setLayoutParams(backRel);
        topBar.addView(back);

        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topBar.setLayoutParams(topBarLayoutParams);

        TextView title = new TextView(context);
        String QRBarCode = IFResourceUtil.getStringById(R.string.fr_QR_Bar_code);;
        title.setText(QRBarCode);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        // The heading only wraps its own width here, unlike the title-bar class, so it does not
        // cover the arrow and the arrow keeps its own clicks.
        RelativeLayout.LayoutParams titleParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(context, 40));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);

        topBar.addView(title);
        this.addView(topBar);
    }

    public SurfaceView getSurfaceView(){
        return surfaceView;
    }

    public ViewfinderTextView getViewfinderView(){
        return viewfinderView;
    }

    /**
     * Only the arrow gets the listener, and a new call replaces any listener set earlier.
     */
    public void registerBackListener(OnClickListener onClickListener){
        if(back != null) {
            back.setOnClickListener(onClickListener);
        }
    }
}
