/*
 * Builds one 44dp-high list row for pad screens as a horizontal LinearLayout. The row holds a
 * RelativeLayout with a server-name text and an info icon, followed by an 80dp red delete label
 * that starts hidden. The name is placed left of the icon by id, and the icon is pinned to the
 * right edge. The setters only replace the fields and leave the views already added to the row
 * unchanged.
 */
package com.fr.android.platform.serverlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFListItem4Pad extends LinearLayout {
	private RelativeLayout layout;

	public TextView getServerName() {
		return serverName;
	}

	public void setServerName(TextView serverName) {
		this.serverName = serverName;
	}

	public ImageView getDetail() {
		return detail;
	}

	public void setDetail(ImageView detail) {
		this.detail = detail;
	}

	private TextView serverName;
	private ImageView detail;
	public TextView getDelete() {
		return delete;
	}

	public void setDelete(TextView delete) {
		this.delete = delete;
	}

	private TextView delete;

	public IFListItem4Pad(Context context) {
		super(context);
		// AbsListView.LayoutParams lets the row be handed directly to a list; the height is
		// IFHelper.dip2px of 44.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 44)));
		setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);
		layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		serverName = new TextView(context);
		serverName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		serverName.setTextSize(18);
		serverName.setGravity(Gravity.CENTER_VERTICAL);

		detail = new ImageView(context);
        delete = new TextView(context);
		// The LEFT_OF rule on serParams points at this id, so detail must keep it and stay in the
		// same RelativeLayout as serverName.
		detail.setId(R.id.fr_list_item_pad_detail);
		detail.setImageResource(R.drawable.fr_icon_info_normal);
            // Starting as GONE lets the RelativeLayout take the full width; making it visible
            // takes 80dp from the right side.
            delete.setVisibility(View.GONE);
            String deleteStr = IFResourceUtil.getStringById(R.string.fr_delete);
            delete.setText(deleteStr);
            delete.setTextSize(19);
            delete.setBackgroundColor(Color.RED);
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams serParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                serParams.addRule(RelativeLayout.LEFT_OF,R.id.fr_list_item_pad_detail);
                serverName.setLayoutParams(serParams);
            RelativeLayout.LayoutParams detailParams=new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            detailParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            detailParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            detailParams.setMargins(0, 0, IFHelper.dip2px(context, 13), 0);
            detail.setLayoutParams(detailParams);

		layout.addView(serverName);
		layout.addView(detail);

        // This is LinearLayout.LayoutParams because delete is a direct child of this row.
        delete.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 80),LayoutParams.FILL_PARENT));
        addView(layout);
        addView(delete);

	}
}
