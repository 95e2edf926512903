/*
 * Builds the phone title bar for the favorites screen: a centered title, an edit icon on the
 * right, and cancel and delete text buttons that start hidden. hideEdit switches to the editing
 * look (cancel on the left, delete on the right, edit icon gone), and showEdit switches back.
 * Callers attach behaviour through the listener setters and enable or grey out delete with
 * setDeleteButton. Every visibility change in the two switch methods first checks the current
 * state, so calling either one twice changes nothing the second time.
 */
package com.fr.android.platform.index.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFCollectionTitleUI4Phone extends RelativeLayout {

    private TextView title;
    private TextView delete;
    private TextView cancel;
    private ImageView edit;
    public static final int PADDING = 10;

    public IFCollectionTitleUI4Phone(Context context) {
        super(context);
        // Fixed 50 dp height, converted to pixels through IFHelper.dip2px, with full parent width.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title = new TextView(context);
        delete = new TextView(context);
        cancel = new TextView(context);
        edit = new ImageView(context);
        // 删除按钮
        String deleteStr = IFResourceUtil.getStringById(R.string.fr_delete);
        delete.setText(deleteStr);
        delete.setTextSize(18);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        // 编辑按钮
        edit.setImageResource(R.drawable.fr_icon_edit_blue);
        // Padding is added on the left only, PADDING (10) dp, which widens the icon's touch area
        // toward the title.
        edit.setPadding(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        // 取消按钮
        String cancelStr = IFResourceUtil.getStringById(R.string.fr_cancel);
        cancel.setText(cancelStr);
        cancel.setTextSize(18);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        // Both start hidden, so the bar opens in normal mode showing only the title and the edit
        // icon.
        delete.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        // 标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                IFHelper.dip2px(context, 150), LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(titleParams);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        String favorites = IFResourceUtil.getStringById(R.string.fr_favorites);
        title.setText(favorites);
        RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        homeParams.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        homeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        optionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        optionParams.setMargins(0, 0, IFHelper.dip2px(context, 16), 0);
        optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Delete and edit share one params object, placing both at the right edge 16 dp in. They
        // never show together, because hideEdit and showEdit always swap them.
        delete.setLayoutParams(optionParams);
        edit.setLayoutParams(optionParams);

        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cancelParams.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Cancel sits at the left edge, 16 dp in, opposite the delete button while editing.
        cancel.setLayoutParams(cancelParams);

        // Children are added in this order, so later ones draw above earlier ones where they
        // overlap.
        addView(title);
        addView(cancel);
        addView(delete);
        addView(edit);
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getDelete() {
        return delete;
    }

    public void setDelete(TextView delete) {
        this.delete = delete;
    }

    public TextView getCancel() {
        return cancel;
    }

    public void setCancel(TextView cancel) {
        this.cancel = cancel;
    }

    public ImageView getEdit() {
        return edit;
    }

    public void setEdit(ImageView edit) {
        this.edit = edit;
    }

    /**
     * True enables delete and colors it blue. False disables it and uses the light text color, so
     * it looks inactive and ignores taps.
     */
    public void setDeleteButton(boolean canClick) {
        if (delete != null) {
            if (canClick) {
                delete.setEnabled(true);
                delete.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            } else {
                delete.setEnabled(false);
                delete.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            }
        }
    }

    public void setOnEditClickListener(OnClickListener onClickListener) {
        if (edit != null) {
            edit.setOnClickListener(onClickListener);
        }
    }

    /**
     * Switches to the editing look: edit icon hidden, cancel and delete shown.
     */
    public void hideEdit() {
        if (edit != null && edit.getVisibility() == View.VISIBLE) {
            edit.setVisibility(View.GONE);
        }
        if (cancel != null && cancel.getVisibility() == View.GONE) {
            cancel.setVisibility(View.VISIBLE);
        }
        if (delete != null && delete.getVisibility() == View.GONE) {
            delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches back to the normal look: cancel and delete hidden, edit icon shown.
     */
    public void showEdit() {
        if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.GONE);
        }
        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
        if (edit != null && edit.getVisibility() == View.GONE) {
            edit.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCancelClickListner(OnClickListener listener) {
        if (cancel != null) {
            cancel.setOnClickListener(listener);
        }
    }

    public void setOnDeleteClickListner(OnClickListener listener){
        if (delete != null) {
            delete.setOnClickListener(listener);
        }
    }

    /**
     * Strings that IFStringUtils.isNotEmpty rejects leave the current text in place, which starts
     * as the localized favorites label.
     */
    public void setViewTitle(String titleStr) {
        if (IFStringUtils.isNotEmpty(titleStr) && title != null) {
            title.setText(titleStr);
        }
    }
}
