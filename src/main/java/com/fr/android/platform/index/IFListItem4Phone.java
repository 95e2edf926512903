/*
 * Phone list row built in code rather than from XML: a full-size inner vertical layout holds the
 * server-name text view, and getters and setters expose the two text view fields.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFListItem4Phone extends LinearLayout {
    private TextView serverName;
    private TextView url;
    private LinearLayout layout;

    public TextView getServerName() {
        return serverName;
    }

    /**
     * Replaces only the field read by getServerName; the view added in the constructor stays in
     * the layout.
     */
    public void setServerName(TextView serverName) {
        this.serverName = serverName;
    }

    public TextView getUrl() {
        return url;
    }

    public void setUrl(TextView url) {
        this.url = url;
    }

    public IFListItem4Phone(Context context) {
        super(context);

        layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);

        serverName = new TextView(context);
        url = new TextView(context);

        // setTextSize(float) takes scaled pixels, so 17 follows the user's font scale; only the
        // left side gets padding.
        serverName.setTextSize(17);
        serverName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        serverName.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);

        LinearLayout.LayoutParams serParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(serverName, serParams);
        // Centers the children vertically inside the inner layout, which fills this row.
        layout.setGravity(Gravity.CENTER_VERTICAL);


        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        addView(layout);

    }
}
