/*
 * Tablet variant of the search bar. It builds a 40 dp grey FrameLayout that holds either the
 * collapsed button or the expanded row. Inside the parameter UI, widths are derived from half the
 * screen width; otherwise they come from fixed dp values. The constructor's order is required:
 * resources come before the widgets that use the icons, initWidth comes before the layout widths,
 * the views come before initSearch and exitSearch, and the countdown is created last.
 */
package com.fr.android.bi.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaSearchBar4Pad extends IFParaSearchBar {

    public IFParaSearchBar4Pad(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initResource(context);//图片和字符串从资源读取
        initWidth();
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);
        text.setClickable(false);//注意:此处保持悬浮框关闭状态
        this.addView(root);
        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }


    /**
     * Uses half the display width, capped at half of 640 dp, and needs getContext() to be an
     * Activity for the cast. Example at 2 px per dp: a 2048 px display gives 1024 px, which
     * exceeds the 640 px cap, so widgetWidth is 640; a 1000 px display gives 500.
     */
    private void initWidth() {
        WindowManager wm = (WindowManager) ((Activity) getContext()).getWindowManager();
        widgetWidth = wm.getDefaultDisplay().getWidth() >> 1;
        if (widgetWidth > IFHelper.dip2px(getContext(), 640) >> 1) {
            widgetWidth = IFHelper.dip2px(getContext(), 640) >> 1;
        }
    }

    private void initLayout(Context context) {

        root = new FrameLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL),
                IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL));

        search = new LinearLayout(context);
        search.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);

        int width;
        int width1;
        // Example with widgetWidth 640 at 2 px per dp: the expanded row gets 640-120=520 px,
        // leaving room for the 60 dp confirm label, and the collapsed button gets 640-40=600 px.
        if (IFContextManager.isInParaUI()) {
            width = widgetWidth - IFHelper.dip2px(context, TEXT_AREA_MARGIN);
            width1 = widgetWidth - IFHelper.dip2px(context, SEARCH_MARGIN);
        } else {
            width = IFHelper.dip2px(context, 480);
            width1 = IFHelper.dip2px(context, 520);
        }

        searchText = new LinearLayout(context);
        searchText.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchText.setOrientation(LinearLayout.HORIZONTAL);
        searchText.setGravity(Gravity.CENTER_VERTICAL);
        searchText.setBackgroundResource(bgSearch);

        searchButton = new LinearLayout(context);
        searchButton.setLayoutParams(new LinearLayout.LayoutParams(width1, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setBackgroundResource(bgSearch);
    }

    private void initWidget(Context context) {

        searchIcon = new ImageView(context);
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT), IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchIcon.setImageResource(iconSearch);
        searchIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));


        int width;
        // The editor is 120 dp narrower than widgetWidth, which exactly fits the two 30 dp icons
        // inside the row that is 60 dp narrower; widgetWidth 640 at 2 px per dp gives 400 px.
        if (IFContextManager.isInParaUI()) {
            width = widgetWidth - IFHelper.dip2px(context, 120);
        } else {
            width = IFHelper.dip2px(context, 420);
        }
        editor = new EditText(context);
        editor.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        editor.setBackgroundColor(Color.WHITE);
        editor.setHintTextColor(Color.LTGRAY);
        editor.setPadding(0, 0, 0, 0);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setHint(IFResourceUtil.getStringById(R.string.fr_search));
        editor.setSingleLine(true);

        cleanIcon = new ImageView(context);
        cleanIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT), IFHelper.dip2px(context, EDITOR_HEIGHT)));
        cleanIcon.setImageResource(iconClean);
        cleanIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        cleanIcon.setVisibility(View.INVISIBLE);
        // Once the watcher is attached, setting empty text goes through it, which hides this icon
        // and restarts the countdown with empty input.
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
                coverView.setVisibility(VISIBLE);
            }
        });

        text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // allowCustom is still false while the constructor runs, so the plain search label is
        // chosen here, and setAllowCustom replaces it later.
        if (allowCustom) {
            text.setText(IFResourceUtil.getStringById(R.string.fr_search_add_user_defined_values));
        } else {
            text.setText(IFResourceUtil.getStringById(R.string.fr_search));
        }

        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);

        text.setClickable(false);//注意:此处保持悬浮框关闭状态
        // The bar starts collapsed, with only searchButton in root; the expanded row is filled on
        // the first tap.
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }

}
