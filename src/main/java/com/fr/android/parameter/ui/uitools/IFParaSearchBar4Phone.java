/*
 * Builds the phone version of the parameter search bar: a light-grey strip whose idle state is one
 * wide button showing a search icon and a label. The constructor must call its setup steps in
 * order, because each one reads fields set by the one before it: strings and resources first, then
 * the containers, then the child widgets that go into them. Widths of the inner views come from
 * the display width minus fixed dp margins. They are computed again when the configuration
 * changes, for example on rotation, so the bar keeps filling the screen.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaSearchBar4Phone extends IFParaSearchBar {
    private String searchAddUserDefinedValues;
    private String searchStr;

    /**
     * initWidget reads searchStr and searchAddUserDefinedValues, so it must run after initStrings.
     * It also reads wm and adds views to searchButton, both of which initLayout creates.
     * initLayout in turn reads bgSearch, so initResource runs ahead of it. Moving any of these
     * calls earlier would leave null fields at the point of use.
     */
    public IFParaSearchBar4Phone(Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        initResource(context);
        initStrings(context);
        initLayout(context);
        initWidget(context);
        initSearch(context);

        exitSearch(context);

        this.text.setClickable(false);

        this.addView(root);

        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    /**
     * Strings are fetched once here. A later change of locale does not update the labels that
     * initWidget sets from them.
     */
    private void initStrings(Context context) {
        searchAddUserDefinedValues = IFResourceUtil.getStringById(R.string.fr_search_add_user_defined_values);
        searchStr = IFResourceUtil.getStringById(R.string.fr_search);
    }

    private void initLayout(Context context) {
        root = new FrameLayout(context);
        // Height is 40dp minus one pixel, and the top padding is 5dp minus one pixel. At density 2
        // this gives a 79 px strip with 9 px top and 10 px bottom padding.
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40) - 1));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 5) - 1, IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 5));

        // 搜索时，编辑框和确认按钮在同一布局中
        search = new LinearLayout(context);
        search.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Example at density 1 on a 360 px wide display: searchText gets 300 px, searchButton gets
        // 340 px, and initWidget gives the editor 240 px.
        int searchTextWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 60);
        int searchButtonWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 20);

        searchText = new LinearLayout(context);
        searchText.setLayoutParams(new LinearLayout.LayoutParams(searchTextWidth, IFHelper.dip2px(context, 30)));
        searchText.setOrientation(LinearLayout.HORIZONTAL);
        searchText.setGravity(Gravity.CENTER_VERTICAL);
        searchText.setBackgroundResource(bgSearch);

        // Display width minus 20dp matches the 10dp left and right padding of root, so the button
        // fills the padded width when root spans the screen.
        searchButton = new LinearLayout(context);
        searchButton.setLayoutParams(new LinearLayout.LayoutParams(searchButtonWidth, IFHelper.dip2px(context, 30)));
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setBackgroundResource(bgSearch);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on configuration changes such as rotation, so the widths follow the new display
        // width.
        resetWidth();
    }

    /**
     * Uses the same formulas as initLayout and initWidget: 60dp, 20dp and 120dp taken off the
     * display width. Only the width of each view's current layout params is replaced, and any view
     * or params that are null are skipped.
     */
    private void resetWidth() {
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        if (searchText != null) {
            int searchTextWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 60);
            ViewGroup.LayoutParams params = searchText.getLayoutParams();
            if (params != null) {
                params.width = searchTextWidth;
            }
        }
        if (searchButton != null) {
            int searchButtonWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 20);
            ViewGroup.LayoutParams params = searchButton.getLayoutParams();
            if (params != null) {
                params.width = searchButtonWidth;
            }
        }
        if (editor != null) {
            int editorWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 120);
            ViewGroup.LayoutParams params = editor.getLayoutParams();
            if (params != null) {
                params.width = editorWidth;
            }
        }
    }
    // 搜索模块

    private void initWidget(Context context) {

        // 左侧搜索图标
        searchIcon = new ImageView(context);
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 30)));
        searchIcon.setImageResource(iconSearch);
        searchIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));

        // 中间编辑框
        int searchTextWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 120);
        // The editor is 120dp narrower than the display, which leaves room for the two 30dp icons
        // beside it. This is the same value resetWidth computes again later.
        editor = new EditText(context);
        editor.setLayoutParams(new LinearLayout.LayoutParams(searchTextWidth, IFHelper.dip2px(context, 30)));
        editor.setBackgroundColor(Color.WHITE);
        editor.setHintTextColor(Color.LTGRAY);
        editor.setPadding(0, 0, 0, 0);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setHint(searchStr);// "搜索"
        editor.setSingleLine(true);
        // No full-screen extract editor in landscape, and the keyboard's action key shows Done.
        editor.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        // 右侧清除图标
        cleanIcon = new ImageView(context);
        cleanIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 30)));
        cleanIcon.setImageResource(iconClean);
        cleanIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        cleanIcon.setVisibility(View.INVISIBLE);

        // Clearing the text also makes coverView visible again.
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
                coverView.setVisibility(View.VISIBLE);
            }
        });

        // 最后的搜索按钮
        text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // allowCustom is read only once, at construction, to choose the label. Changing it later
        // does not relabel the button.
        if (allowCustom) {
            text.setText(this.searchAddUserDefinedValues);
        } else {
            text.setText(this.searchStr);
        }
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setClickable(false);


        // The idle button holds only the icon and the label, and root holds the button as its
        // single child at this point.
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }

}
