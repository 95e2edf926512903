/*
 * Builds the whole tablet add-server view as one RelativeLayout. The title bar sits at the top at
 * action-bar height, and a vertical form of name and URL fields sits below it. A SurfaceView and
 * ViewfinderView are also created, both starting hidden. The getters give the activity the form,
 * the scan views and, through the title bar, its four buttons. The setters only replace field
 * references; the views already added in the constructor stay in the layout.
 */
package com.fr.android.platform.addserver;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.platform.R;
import com.fr.android.platform.common.qrscan.view.ViewfinderView;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerUI4Pad extends RelativeLayout {

    private Context context;

    private IFAddServerTitleUI4Pad titleUI;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }
    // 布局
    private LinearLayout serverMsg;
    // 控制名称和地址的布局
    private EditText serverName;
    private EditText url;

    public LinearLayout getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(LinearLayout serverMsg) {
        this.serverMsg = serverMsg;
    }

    public EditText getServerName() {
        return serverName;
    }

    public void setServerName(EditText serverName) {
        this.serverName = serverName;
    }

    public EditText getUrl() {
        return url;
    }

    public void setUrl(EditText url) {
        this.url = url;
    }

    public IFAddServerUI4Pad(Context context) {
        super(context);
        this.context = context;

        titleUI = new IFAddServerTitleUI4Pad(context);
        // The BELOW rules for the scan surface and the form point at this id, so the title must
        // carry it before layout.
        titleUI.setId(R.id.fr_add_server_ui_title);// 添加服务器界面 title

        surfaceView = new SurfaceView(context);
        viewfinderView = new ViewfinderView(context, null);

        serverMsg = new LinearLayout(context);
        serverName = new EditText(context);
        url = new EditText(context);
        // 界面titleUI设置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, IFDeviceUtils.getActionBarHeight(context));
        params.addRule(ALIGN_PARENT_TOP, -1);
        titleUI.setLayoutParams(params);

        // 界面surfaceView设置
        LayoutParams sLayParams = new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The scan surface fills everything under the title. It starts GONE, so the form shows
        // first.
        sLayParams.addRule(BELOW, R.id.fr_add_server_ui_title);
        surfaceView.setVisibility(GONE);
        surfaceView.setLayoutParams(sLayParams);
        // 界面viewfinderView设置
        LayoutParams vvLayParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewfinderView.setVisibility(GONE);
        viewfinderView.setLayoutParams(vvLayParams);

        // 控制名称和地址的布局
        LinearLayout.LayoutParams nameLayParams = new LinearLayout.LayoutParams(
            IFHelper.dip2px(context, 347), IFHelper.dip2px(context, 40));
        serverName.setBackgroundDrawable(IFResourceUtil
            .getDrawableById(R.drawable.fr_button_name_password));
        String server_name = context.getString(R.string.fr_server_name);
        serverName.setHint(server_name);
        serverName.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        serverName.setSingleLine(true);
        serverName.setLayoutParams(nameLayParams);
        LinearLayout.LayoutParams urlLayParams = new LinearLayout.LayoutParams(
            IFHelper.dip2px(context, 347), IFHelper.dip2px(context, 40));
        url.setBackgroundDrawable(IFResourceUtil
            .getDrawableById(R.drawable.fr_button_name_password));
        // A 40dp top margin puts a gap between the URL field and the name field above it.
        urlLayParams.setMargins(
            0,
            IFHelper.dip2px(context, 40),
            0,
            0);
        String server_address = context.getString(R.string.fr_server_address);
        url.setHint(server_address);
        url.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        url.setSingleLine(true);
        url.setLayoutParams(urlLayParams);

        serverMsg.addView(serverName);
        serverMsg.addView(url);
        // The form sits 109dp below the title, is centered horizontally, and keeps 15dp side
        // margins.
        LayoutParams mgLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        mgLayParams.setMargins(
            IFHelper.dip2px(context, 15),
            IFHelper.dip2px(context, 109),
            IFHelper.dip2px(context, 15),
            0);
        // Vertical orientation stacks the URL under the name; LinearLayout defaults to horizontal.
        serverMsg.setOrientation(LinearLayout.VERTICAL);
        mgLayParams.addRule(BELOW, R.id.fr_add_server_ui_title);
        mgLayParams.addRule(CENTER_HORIZONTAL, -1);
        serverMsg.setLayoutParams(mgLayParams);

        // The scan views are added after the form, so when shown they draw over it, with the
        // viewfinder on top of the surface.
        addView(titleUI);
        addView(serverMsg);
        addView(surfaceView);
        addView(viewfinderView);
    }

    /**
     * These forward to the title bar, so callers reach its buttons without holding titleUI.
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
