/*
 * RelativeLayout for tablets that stacks a server ListView above an optional "add server" button
 * pinned to the bottom. Callers get the list through getServerList and attach the button's action
 * with setOnAddClickListener.
 */
package com.fr.android.platform.serverlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFServerUI4Pad extends RelativeLayout {

    public ListView getServerList() {
        return serverList;
    }

    private ListView serverList;
    private TextView addServer;

    public IFServerUI4Pad(Context context) {
        this(context, true);
    }

    /**
     * showAddServer decides whether the add button is shown. The single-argument constructor passes
     * true.
     */
    public IFServerUI4Pad(Context context, boolean showAddServer) {
        super(context);
        serverList = new ListView(context);
        // A one-pixel transparent divider acts only as spacing between rows.
        serverList.setDividerHeight(1);
        serverList.setDivider(IFResourceUtil.getDrawableByColorId(R.color.transparent));
        addServer = new TextView(context);
        addServer.setId(R.id.fr_server_ui_add_server_btn);
        // dp values are converted to pixels for this screen: a 20 dp gap under the list and a 44
        // dp button height.
        int h20 = IFHelper.dip2px(context, 20);
        int h44 = IFHelper.dip2px(context, 44);
        LayoutParams serParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // When showAddServer is false the button is never added. RelativeLayout ignores a rule whose
        // anchor is not a child, so the list then fills the layout.
        serParams.addRule(RelativeLayout.ABOVE, R.id.fr_server_ui_add_server_btn);
        serParams.setMargins(0, 0, 0, h20);
        LayoutParams addParams = new LayoutParams(LayoutParams.MATCH_PARENT, h44);
        String addServerStr = IFResourceUtil.getStringById(R.string.fr_add_server);
        addServer.setText(addServerStr);
        addServer.setTextSize(18);
        addServer.setTextColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        // The later call wins, so the button text ends up TEXT_COLOR_DARK.
        addServer.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        addServer.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_add_server_background));
        addServer.setGravity(Gravity.CENTER);
        // Pins the button to the bottom edge. The list's ABOVE rule then keeps the list clear of
        // it.
        addParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(serverList, serParams);
        if (showAddServer) {
            addView(addServer, addParams);
        }
    }

    /**
     * The listener is attached even when the button was never added to the layout. In that case it
     * never fires.
     */
    public void setOnAddClickListener(View.OnClickListener onOk) {
        if (addServer != null) {
            addServer.setOnClickListener(onOk);
        }
    }

}
