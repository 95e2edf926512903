/*
 * Builds the phone screen for adding a server: a title bar pinned to the top, a vertical form with
 * name and address fields below it, and a camera SurfaceView and a ViewfinderView that both start
 * hidden. Callers reach the child views through the getters, and reach the title bar's image
 * buttons through getters that delegate to titleUI. Nothing here makes the scan views visible.
 * Children are drawn in the order they are added, so surfaceView and viewfinderView, added last,
 * cover the form once they are shown.
 */
package com.fr.android.platform.addserver;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.platform.R;
import com.fr.android.platform.common.qrscan.view.ViewfinderView;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerUI4Phone extends RelativeLayout {
    private IFAddServerTitleUI4Phone titleUI;
    private SurfaceView surfaceView;

    private ViewfinderView viewfinderView;
    private LinearLayout serverMsg;
    private EditText servername;
    private EditText url;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public LinearLayout getServerMsg() {
        return serverMsg;
    }

    public EditText getServername() {
        return servername;
    }

    /**
     * Only the field is replaced. The new EditText is not added to serverMsg, so the old one stays
     * on screen while getServername returns the new one.
     */
    public void setServername(EditText servername) {
        this.servername = servername;
    }

    public EditText getUrl() {
        return url;
    }

    /**
     * As with setServername, this swaps the reference only and leaves the laid-out address field
     * in place.
     */
    public void setUrl(EditText url) {
        this.url = url;
    }

    public IFAddServerUI4Phone(Context context) {
        super(context);
        titleUI = new IFAddServerTitleUI4Phone(context);
        // The id must be set because surfaceView and serverMsg position themselves BELOW this id.
        // Without it, both would be laid out from the top of the parent.
        titleUI.setId(R.id.fr_add_server_ui_title);
        surfaceView = new SurfaceView(context);
        viewfinderView = new ViewfinderView(context, null);
        serverMsg = new LinearLayout(context);
        servername = new EditText(context);
        url = new EditText(context);
        // The title bar is full width and as tall as the action bar height reported by
        // IFDeviceUtils. The -1 passed to addRule is RelativeLayout.TRUE, which turns the
        // ALIGN_PARENT_TOP rule on.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(context));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        titleUI.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The camera surface fills everything under the title bar but stays GONE, so it takes no
        // space until it is made visible.
        params1.addRule(RelativeLayout.BELOW, R.id.fr_add_server_ui_title);
        surfaceView.setVisibility(View.GONE);
        surfaceView.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewfinderView.setVisibility(View.GONE);
        // The viewfinder gets no position rules, so when it is shown it sits at the top-left
        // corner at its own size.
        viewfinderView.setLayoutParams(params2);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        servername.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_name_password));
        String server_name = IFResourceUtil.getStringById(R.string.fr_server_name);
        servername.setHint(server_name);
        // The text gets a 13dp inset on the left only; the other sides are zero.
        servername.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        servername.setSingleLine(true);
        servername.setLayoutParams(param3);

        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        url.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_name_password));
        // The 14dp top margin spaces the address field below the name field. Both fields are 40dp
        // tall and share the same background.
        param4.setMargins(0, IFHelper.dip2px(context, 14), 0, 0);
        String server_address = IFResourceUtil.getStringById(R.string.fr_server_address);
        url.setHint(server_address);
        url.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        url.setSingleLine(true);
        url.setLayoutParams(param4);
        serverMsg.addView(servername);
        serverMsg.addView(url);


        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The form is inset 15dp from each side and sits 109dp below the title bar.
        param5.setMargins(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 109), IFHelper.dip2px(context, 15), 0);
        serverMsg.setOrientation(LinearLayout.VERTICAL);
        param5.addRule(RelativeLayout.BELOW, R.id.fr_add_server_ui_title);
        serverMsg.setLayoutParams(param5);
        // Add order sets drawing order: title, then form, then the scan views on top.
        this.addView(titleUI);
        this.addView(serverMsg);
        this.addView(surfaceView);
        this.addView(viewfinderView);
    }


    /**
     * The four button getters forward to titleUI, which owns those views.
     */
    public ImageView getSubmit() {
        return titleUI.getSubmit();
    }

    public ImageView getQrscan() {
        return titleUI.getQrscan();
    }

    public ImageView getEdit() {
        return titleUI.getEdit();
    }

    public ImageView getBack() {
        return titleUI.getBack();
    }
}
