/*
 * Builds the phone main page as a stack inside a RelativeLayout: the IFMainPageTitleUI4Phone bar
 * at the top, a 1 dp separator line under it, and a bottom toolbar. Between the line and the
 * toolbar sit a two-column grid, a list and an empty-state text, all sharing one region. The
 * numeric ids 1, 2 and 3 tie the stack together through BELOW and ABOVE rules. Getters hand out
 * the grid, the list, the empty text and the controls of the title bar and toolbar. The home and
 * options methods just forward to the title bar.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.contents.IFMainPageBottomToorBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFMainPageUI4Phone extends RelativeLayout {
    private IFMainPageBottomToorBar mainPageBottomToorBar;
    private IFMainPageTitleUI4Phone mainPageTitleUI;
    private GridView mainPageGrid;
    private ListView mainPageList;
    private TextView empty;
    private TextView line;

    protected TextView getEmpty() {
        return empty;
    }

    protected ImageView getOptions() {
        return mainPageTitleUI.getOptions();
    }
    protected TextView getDelete() {
        return mainPageTitleUI.getDelete();
    }

    protected ImageView getEdit() {
        return mainPageTitleUI.getEdit();
    }

    protected ImageView getHome() {
        return mainPageTitleUI.getHome();
    }

    protected TextView getCancel() {
        return mainPageTitleUI.getCancel();
    }

    protected TextView getTitle() {
        return mainPageTitleUI.getTitle();
    }


    protected ImageView getMenu() {
        return mainPageBottomToorBar.getMenu();
    }

    protected ImageView getFavourite() {
        return mainPageBottomToorBar.getFavourite();
    }


    public GridView getMainPageGrid() {
        return mainPageGrid;
    }

    public void setMainPageGrid(GridView mainPageGrid) {
        this.mainPageGrid = mainPageGrid;
    }

    public ListView getMainPageList() {
        return mainPageList;
    }

    public void setMainPageList(ListView mainPageList) {
        this.mainPageList = mainPageList;
    }

    public IFMainPageUI4Phone(Context context) {
        super(context);
        // This layout sets LinearLayout params on itself, filling its parent in both directions.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainPageBottomToorBar = new IFMainPageBottomToorBar(context);
        line = new TextView(context);
        // Id 1 is the title, 2 the toolbar and 3 the separator. The middle views are laid out
        // BELOW 3 and ABOVE 2, so any id change must be mirrored in those rules.
        line.setId(3);
        mainPageBottomToorBar.setId(2);
        mainPageTitleUI = new IFMainPageTitleUI4Phone(context);
        mainPageTitleUI.setId(1);
        mainPageGrid = new GridView(context);
        mainPageList = new ListView(context);
        empty = new TextView(context);
        LayoutParams gridParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LayoutParams toolParams = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50));
        LayoutParams titleParams = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50));
        LayoutParams listParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LayoutParams emptyParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1));

        lineParams.setMargins(IFHelper.dip2px(context, 16), 0, IFHelper.dip2px(context, 16), 0);

        titleParams.addRule(ALIGN_PARENT_TOP, -1);
        titleParams.addRule(ALIGN_PARENT_LEFT, -1);

        toolParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        toolParams.addRule(ALIGN_PARENT_LEFT,-1);

        // The list is inset 16 dp on each side and 20 dp below the line. Its dividers are a
        // transparent drawable 24 dp tall, which leaves plain gaps between rows.
        listParams.setMargins(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 16), 0);
        listParams.addRule(BELOW, 3);
        listParams.addRule(ABOVE, 2);
        mainPageList.setDivider(IFResourceUtil.getDrawableByColorId(context, "transparent"));
        mainPageList.setDividerHeight(IFHelper.dip2px(context, 24));

        // The grid's side margin is the pixel value of 16 dp doubled after conversion, so the grid
        // is inset further than the list.
        gridParams.setMargins(IFHelper.dip2px(context, 16) * 2, IFHelper.dip2px(context, 26), IFHelper.dip2px(context, 16) * 2, 0);
        emptyParams.addRule(BELOW, 3);
        emptyParams.addRule(ABOVE, 2);
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);

        gridParams.addRule(BELOW, 3);
        gridParams.addRule(ABOVE, 2);
        mainPageGrid.setNumColumns(2);
        // Without this rule the line would sit at the top edge overlapping the title, and the
        // grid, list and empty text anchored below it would move up with it.
        lineParams.addRule(BELOW, 1);

        mainPageGrid.setHorizontalSpacing(IFHelper.dip2px(context, 20));
        mainPageGrid.setVerticalSpacing(IFHelper.dip2px(context, 6));
        line.setBackgroundColor(IFUIConstants.VERSION_COLOR);

        mainPageTitleUI.setLayoutParams(titleParams);
        mainPageGrid.setLayoutParams(gridParams);
        mainPageList.setLayoutParams(listParams);
        empty.setLayoutParams(emptyParams);

        mainPageBottomToorBar.setLayoutParams(toolParams);
        line.setLayoutParams(lineParams);
        this.addView(mainPageTitleUI);
        this.addView(line);
        // Grid, list and empty text are added in that order into the same region, so when more
        // than one is visible the later child draws over the earlier one. Nothing here hides the
        // grid or the list.
        this.addView(mainPageGrid);
        this.addView(mainPageList);
        this.addView(mainPageBottomToorBar);
        this.addView(empty);
    }

    public void hideHome(){
        mainPageTitleUI.hideHome();
    }
    public void showHome(){
        mainPageTitleUI.showHome();
    }

    public void hideOptions() {
        mainPageTitleUI.hideOptions();
    }
}
