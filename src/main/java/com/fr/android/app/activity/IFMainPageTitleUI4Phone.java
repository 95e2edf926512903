/*
 * Builds a phone title bar as a RelativeLayout. It holds a centred title text, a home icon and a
 * cancel text on the left, and three controls (options icon, delete text, edit icon) stacked in
 * one right-hand slot. The constructor creates and positions every child. Only the title and the
 * options icon start visible; the rest start GONE. Callers reach the children through the getters
 * and toggle home and options through the hide/show methods, which change visibility only from the
 * matching state.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFMainPageTitleUI4Phone extends RelativeLayout {
    public ImageView getHome() {
        return home;
    }

    /**
     * A setter only rebinds the field: the new view is not added to this layout and the old one
     * stays attached, so later hide/show calls act on the new reference.
     */
    public void setHome(ImageView home) {
        this.home = home;
    }

    private TextView title;
    private ImageView options;
    private TextView delete;
    private TextView cancel;
    private ImageView edit;
    private ImageView home;

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public ImageView getOptions() {
        return options;
    }

    public void setOptions(ImageView options) {
        this.options = options;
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

    public IFMainPageTitleUI4Phone(Context context) {
        super(context);
        title = new TextView(context);
        options = new ImageView(context);
        delete = new TextView(context);
        cancel = new TextView(context);
        edit = new ImageView(context);
        home = new ImageView(context);
        options.setImageResource(IFResourceUtil.getDrawableId(context, "icon_server_normal"));
        delete.setText("删除");
        delete.setTextSize(18);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
        home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_home_normal"));
        cancel.setText("取消");
        cancel.setTextSize(18);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        edit.setVisibility(GONE);
        delete.setVisibility(GONE);
        cancel.setVisibility(GONE);
        home.setVisibility(GONE);
        // The title is fixed at 150 dp wide and centred both ways, so long text is cut to one line
        // with a trailing ellipsis instead of spreading under the side controls.
        LayoutParams titleParams = new LayoutParams(IFHelper.dip2px(context, 150), LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT, -1);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(titleParams);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        LayoutParams homeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        homeParams.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        homeParams.addRule(CENTER_VERTICAL, -1);
        homeParams.addRule(ALIGN_PARENT_LEFT, -1);
        home.setLayoutParams(homeParams);
        // Options, delete and edit share this one params object, so all three sit at the same
        // right-edge spot with a 16 dp right margin and overlap each other. Changing these params
        // later moves all three at once.
        LayoutParams optionParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionParams.addRule(CENTER_VERTICAL, -1);
        optionParams.setMargins(0, 0, IFHelper.dip2px(context, 16), 0);
        optionParams.addRule(ALIGN_PARENT_RIGHT, -1);
        options.setLayoutParams(optionParams);
        delete.setLayoutParams(optionParams);
        edit.setLayoutParams(optionParams);
        // Cancel fills the bar's height, and with centred gravity its text stays vertically
        // centred even though it has no CENTER_VERTICAL rule like home.
        LayoutParams cancelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        cancelParams.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        cancelParams.addRule(ALIGN_PARENT_LEFT, -1);
        cancel.setLayoutParams(cancelParams);

        this.addView(title);
        this.addView(options);
        this.addView(cancel);
        this.addView(delete);
        this.addView(edit);
        this.addView(home);
    }

    /**
     * Only a VISIBLE home is hidden; an INVISIBLE one is left as it is. The null check covers a
     * home cleared through setHome.
     */
    public void hideHome(){
        if(home!=null&&home.getVisibility()==View.VISIBLE){
            home.setVisibility(View.GONE);
        }
    }
    public void showHome(){
        if(home!=null&&home.getVisibility()==View.GONE){
            home.setVisibility(View.VISIBLE);
        }
    }

    public void hideOptions() {
        if(options!=null&&options.getVisibility()==View.VISIBLE){
            options.setVisibility(View.GONE);
        }
    }
}
