/*
 * Phone variant of the search bar, with the same two-state layout as the tablet bar. Every width
 * is the full display width minus a fixed dp margin, and the widths are recomputed when the
 * configuration changes, as on rotation. initLayout stores the WindowManager that initWidget then
 * reads, so the constructor's order of calls is required, and the countdown is created last.
 */
package com.fr.android.bi.parameter.ui;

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

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaSearchBar4Phone extends IFParaSearchBar {
    /**
     * Labels loaded once in initStrings, before initWidget uses them.
     */
    private String searchAddUserDefinedValues;
    private String searchStr;

    public IFParaSearchBar4Phone(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initResource(context);
        initStrings(context);
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);
        text.setClickable(false);//注意:此处保持悬浮框关闭状态
        this.addView(root);
        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    private void initStrings(Context context) {
        searchAddUserDefinedValues = context.getString(R.string.fr_search_add_user_defined_values);
        searchStr = getContext().getString(R.string.fr_search);
    }

    private void initLayout(Context context) {
        root = new FrameLayout(context);
        // The height and the top padding are each one pixel less than the tablet bar's.
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40) - 1));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL) - 1,
                IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL));

        search = new LinearLayout(context);
        search.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Example on a 1080 px display at 3 px per dp: the expanded row is 1080-180=900 px,
        // leaving 60 dp for the confirm label, and the collapsed button is 1080-60=1020 px.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, TEXT_AREA_MARGIN);
        int width1 = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, SEARCH_MARGIN);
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

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {//响应横竖屏切换对界面宽度的影响
        super.onConfigurationChanged(newConfig);
        resetWidth();
    }

    /**
     * Recomputes the three widths from the new display width with the same margins as initLayout
     * and initWidget. It edits the existing LayoutParams objects in place and skips any view or
     * params object that is null.
     */
    private void resetWidth() {
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            if (searchText != null) {
                int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), TEXT_AREA_MARGIN);
                ViewGroup.LayoutParams layoutParams = searchText.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                }
            }

            if (searchButton != null) {
                int width1 = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), SEARCH_MARGIN);
                ViewGroup.LayoutParams layoutParams = searchButton.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width1;
                }
            }

            if (editor != null) {
                int editorW = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 120);
                ViewGroup.LayoutParams layoutParams = editor.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = editorW;
                }
            }
        }
    }


    private void initWidget(Context context) {
        searchIcon = new ImageView(context);
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT), IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchIcon.setImageResource(iconSearch);
        searchIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        // 120 dp leaves room for the two 30 dp icons inside the row that is 60 dp narrower than
        // the display; 1080 px at 3 px per dp gives 720 px. wm comes from initLayout, which must
        // run first.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 120);
        editor = new EditText(context);
        editor.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        editor.setBackgroundColor(Color.WHITE);
        editor.setHintTextColor(Color.LTGRAY);
        editor.setPadding(0, 0, 0, 0);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setHint(searchStr);
        editor.setSingleLine(true);
        // Shows a Done key and keeps landscape input inline instead of opening a full-screen
        // extract editor.
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        cleanIcon = new ImageView(context);
        cleanIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT), IFHelper.dip2px(context, EDITOR_HEIGHT)));
        cleanIcon.setImageResource(iconClean);
        cleanIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        cleanIcon.setVisibility(View.INVISIBLE);
        // With the watcher attached, clearing hides this icon and restarts the countdown with
        // empty input.
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
                coverView.setVisibility(VISIBLE);
            }
        });

        text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // allowCustom is still false during construction, so the plain search label is used until
        // setAllowCustom changes it.
        if (allowCustom) {
            text.setText(searchAddUserDefinedValues);
        } else {
            text.setText(searchStr);
        }
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);

        text.setClickable(false);//注意:此处保持悬浮框关闭状态
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }

}
