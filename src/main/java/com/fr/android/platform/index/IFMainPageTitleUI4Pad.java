/*
 * Builds the tablet main-page title bar as a RelativeLayout with a left back arrow, a centered
 * pane and a right pane. The centered pane shows either a two-button switch (main menu and
 * collections) or a single title text. The right pane holds options, delete, edit, cancel, a
 * search button and a hidden search toolbar. The host attaches click listeners through the
 * setOnClick methods, then changes modes with clickIndex, clickLike, clickEdit and showEdit, which
 * decide which right-pane items are visible and whether search is allowed. Pressing search hides
 * the first visible right-pane item, records it in showingItem and shows the toolbar, and the
 * toolbar's onExitSearch override puts that item and the search button back.
 */
package com.fr.android.platform.index;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.ui.IFSearchToolBar4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFMainPageTitleUI4Pad extends RelativeLayout {

    /**
     * Made visible and bound to the hosting activity's back press only if
     * IFContextManager.isShowMainMenuBack() is true at construction, otherwise GONE; clickEdit
     * hides it and showEdit shows it again under the same flag.
     */
    private ImageView leftBackButton;

    /**
     * Fixed 240 x 34 dp box centered in the bar whose children are replaced wholesale by
     * changeCenterLayout.
     */
    private LinearLayout centerButtonPane;

    /**
     * Horizontal row pinned to the right edge; children are added once, and later calls only
     * toggle their visibility.
     */
    private LinearLayout rightButtonPane;

    private ImageView options;

    private ImageView mainMenu;

    private ImageView collections;

    private ImageView delete;

    private TextView cancel;

    private ImageView edit;

    private TextView titleText;

    private IFSearchToolBar4Pad searchToolBar;

    private ImageView searchButton;

    /**
     * Cleared by clickEdit and set by showEdit through enableSearch; while false the search button
     * ignores clicks.
     */
    private boolean searchEnable = true;

    private ImageView line;

    /**
     * Codes stored in showingItem at search start; SHOWING_NONE (-1) means nothing was visible, so
     * nothing is restored when search ends.
     */
    private static final int SHOWING_OPTIONS = 0;
    private static final int SHOWING_DELETE = 1;
    private static final int SHOWING_EDIT = 2;
    private static final int SHOWING_CANCEL = 3;
    private static final int SHOWING_NONE = -1;
    // right-pane item hidden while searching, restored when the search ends
    private int showingItem;

    /**
     * True from a search-button click until the toolbar's onExitSearch runs; no other code in this
     * class changes it.
     */
    private boolean isSearching = false;

    public IFMainPageTitleUI4Pad(Context context) {
        super(context);
        initButtonsLayout(context);
        // Runs after the panes are built, so the baseline is the last child added.
        initPaneBaseLine();
    }

    private void initPaneBaseLine() {
        line = new ImageView(getContext());
        // A full-width strip 1 dp tall pinned to the bottom edge, drawn as plain white.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.WHITE);
        addView(line);
    }

    /**
     * The pad-without-favorite check wins over hasSwitch, so on such devices the title text is
     * shown even for true. The menu background is kept only when the two switch buttons are shown.
     * The null check makes the call a no-op before initCenterPaneLayout has created the pane.
     */
    public void changeCenterLayout(boolean hasSwitch) {
        if (centerButtonPane != null) {
            centerButtonPane.removeAllViews();
            if (IFDeviceUtils.isPad() && IFOEMConstants.isNotSupportFavorite()) {
                centerButtonPane.addView(titleText);
                centerButtonPane.setBackgroundDrawable(null);
            } else if (hasSwitch) {
                centerButtonPane.addView(mainMenu);
                centerButtonPane.addView(collections);
                centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_title_menu_background));
            } else {
                centerButtonPane.addView(titleText);
                centerButtonPane.setBackgroundDrawable(null);
            }
        }
    }

    private void initButtonsLayout(Context context) {
        initLeftPaneLayout(context);
        initCenterPaneLayout(context);
        initRightPaneLayout(context);
    }

    private void initLeftPaneLayout(final Context context) {
        leftBackButton = new ImageView(context);
        leftBackButton.setImageResource(R.drawable.fr_icon_leftblue_normal);
        // 40 dp tall with 9 dp padding above and below leaves 22 dp of height for the arrow image.
        RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        leftBackButton.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        homeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftBackButton.setLayoutParams(homeParams);
        addView(leftBackButton);
        if(IFContextManager.isShowMainMenuBack()) {
            leftBackButton.setVisibility(VISIBLE);
            leftBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).onBackPressed();
                }
            });
        }else{
            leftBackButton.setVisibility(GONE);
        }
    }

    private void initCenterPaneLayout(Context context) {
        centerButtonPane = new LinearLayout(context);
        centerButtonPane.setOrientation(LinearLayout.HORIZONTAL);

        // 240 dp is exactly two of the 120 dp center buttons side by side.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 240), IFHelper.dip2px(context, 34));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Provisional: changeCenterLayout(true) at the end of initCenterButtons keeps or clears
        // this background.
        centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_title_menu_background));

        centerButtonPane.setLayoutParams(titleParams);
        addView(centerButtonPane);

        initCenterButtons(context);
    }

    private void initCenterButtons(Context context) {
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setTextSize(18);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Sets the initial title from login info; setUITitle can replace it later.
        titleText.setText(IFLoginInfo.getInstance(context).getServerUITitle(getContext()));
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mainMenu = new ImageView(context);
        // indexParams is shared, so both center buttons are 120 x 34 dp and together fill the 240
        // dp pane.
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 34));
        mainMenu.setPadding(0, IFHelper.dip2px(context, 8), 0, IFHelper.dip2px(context, 8));
        mainMenu.setLayoutParams(indexParams);
        mainMenu.setId(R.id.fr_platform_menu);

        collections = new ImageView(context);
        collections.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
        collections.setLayoutParams(indexParams);
        collections.setId(R.id.fr_platform_collection);

        // titleText, mainMenu and collections must exist before this call because it adds them;
        // the two buttons get no image until clickIndex or clickLike sets one.
        changeCenterLayout(true);
    }

    private void initRightPaneLayout(Context context) {
        rightButtonPane = new LinearLayout(context);
        rightButtonPane.setOrientation(LinearLayout.HORIZONTAL);
        addView(rightButtonPane);

        // WRAP_CONTENT lets the row size itself to whichever children are visible at the moment.
        RelativeLayout.LayoutParams rightButtonPaneLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightButtonPaneLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightButtonPaneLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        rightButtonPane.setLayoutParams(rightButtonPaneLp);

        initRightButtons(context);
    }

    private void initRightButtons(Context context) {
        options = new ImageView(context);
        options.setImageResource(R.drawable.fr_config_option);
        // optionParams is reused by delete, edit and cancel, so all four right-pane items share
        // the 60 x 40 dp slot.
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
        options.setPadding(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9));
        options.setLayoutParams(optionParams);
        // Hidden only when both conditions hold, and clickIndex will make it VISIBLE again
        // whenever it is GONE.
        if(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()) {
            options.setVisibility(GONE);
        }
        options.setId(R.id.fr_platform_setting);

        searchButton = new ImageView(context);
        searchButton.setImageResource(R.drawable.fr_icon_search_blue);
        LinearLayout.LayoutParams searchButtonLp = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
        searchButton.setPadding(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9));
        searchButton.setLayoutParams(searchButtonLp);
        searchButton.setId(R.id.fr_platform_search);

        // The inner subclass is used instead of the plain toolbar so that leaving search can
        // restore this bar's right-pane state.
        searchToolBar = new SearchToolBar(context);
        searchToolBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchToolBar.setVisibility(GONE);

        delete = new ImageView(context);
        delete.setImageResource(R.drawable.fr_icon_delete);
        delete.setVisibility(View.GONE);
        delete.setLayoutParams(optionParams);
        delete.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

        edit = new ImageView(context);
        edit.setImageResource(R.drawable.fr_icon_edit_blue);
        edit.setVisibility(GONE);
        edit.setLayoutParams(optionParams);
        edit.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

        cancel = new TextView(context);
        cancel.setText(IFResourceUtil.getStringById(R.string.fr_cancel));
        cancel.setTextSize(18);
        cancel.setVisibility(GONE);
        cancel.setGravity(Gravity.CENTER);
        cancel.setLayoutParams(optionParams);
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

        // The add order is the left-to-right display order, with the search button rightmost and
        // the toolbar leftmost.
        rightButtonPane.addView(searchToolBar);
        rightButtonPane.addView(options);
        rightButtonPane.addView(delete);
        rightButtonPane.addView(edit);
        rightButtonPane.addView(cancel);
        rightButtonPane.addView(searchButton);
        initSearchButtonListener();
    }

    private void initSearchButtonListener() {
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, a click changes neither showingItem nor isSearching.
                if (!searchEnable) {
                    return;
                }
                // Checks options, delete, edit and cancel in that order and hides only the first
                // one found visible. For example, if edit and cancel were both visible, only edit
                // is hidden and recorded, and cancel keeps its visibility.
                if (options.getVisibility() == VISIBLE) {
                    showingItem = SHOWING_OPTIONS;
                    options.setVisibility(GONE);
                } else if (delete.getVisibility() == VISIBLE) {
                    showingItem = SHOWING_DELETE;
                    delete.setVisibility(GONE);
                } else if (edit.getVisibility() == VISIBLE) {
                    showingItem = SHOWING_EDIT;
                    edit.setVisibility(GONE);
                } else if(cancel.getVisibility() == VISIBLE) {
                    showingItem = SHOWING_CANCEL;
                    cancel.setVisibility(GONE);
                } else {
                    showingItem = SHOWING_NONE;
                }


                // The toolbar replaces the search button in the row until onExitSearch swaps them
                // back.
                searchButton.setVisibility(GONE);
                searchToolBar.setVisibility(VISIBLE);
                searchToolBar.onEnterSearch();
                isSearching = true;
            }
        });
    }

    /**
     * Each setter stores the listener on its view, replacing any earlier one; mainMenu and
     * collections share ids that let one listener tell them apart.
     */
    public void setOnClickIndex(View.OnClickListener onOk) {
        mainMenu.setOnClickListener(onOk);
    }

    public void setOnClickLike(View.OnClickListener onOk) {
        this.collections.setOnClickListener(onOk);
    }

    public void setOnClickOptions(View.OnClickListener onOk) {
        options.setOnClickListener(onOk);
    }

    public void setOnClickCancel(View.OnClickListener onOk) {
        cancel.setOnClickListener(onOk);
    }

    public void setOnClickDelete(View.OnClickListener onOk) {
        this.delete.setOnClickListener(onOk);
    }

    public void setOnSearchListener(IFSearchToolBar4Pad.OnSearchListener onSearchListener) {
        searchToolBar.setOnSearchListener(onSearchListener);
    }

    public void hideEdit() {
        if(edit != null) {
            edit.setVisibility(GONE);
        }
    }

    /**
     * Reverses clickEdit: edit becomes visible, cancel and delete are hidden, the back arrow
     * returns if configured, the center switch is rebuilt and search is re-enabled.
     */
    public void showEdit() {
        if(edit != null && edit.getVisibility() == GONE) {
            edit.setVisibility(VISIBLE);
        }
        if(cancel != null && cancel.getVisibility() == VISIBLE) {
            cancel.setVisibility(GONE);
        }
        if(delete != null && delete.getVisibility() == VISIBLE) {
            delete.setVisibility(GONE);
        }
        if (IFContextManager.isShowMainMenuBack() && leftBackButton != null) {
            leftBackButton.setVisibility(VISIBLE);
        }
        changeCenterLayout(true);
        enableSearch(true);
    }

    public void setOnEditClick(View.OnClickListener onOk) {
        if(edit != null) {
            edit.setOnClickListener(onOk);
        }
    }

    /**
     * Enters edit mode by hiding edit and the back arrow, showing cancel and greying out search.
     * changeCenterLayout(false) adds the title text, and the removeView below takes it out again,
     * so the center pane ends up empty with no background.
     */
    public void clickEdit() {
        if(edit != null) {
            edit.setVisibility(GONE);
        }
        if(cancel != null && cancel.getVisibility() == GONE) {
            cancel.setVisibility(VISIBLE);
        }
        if (leftBackButton != null) {
            leftBackButton.setVisibility(GONE);
        }
        changeCenterLayout(false);
        enableSearch(false);
        if(centerButtonPane != null) {
            centerButtonPane.removeView(titleText);
        }
    }

    /**
     * performClick runs the listener given to setOnClickCancel, whether or not the cancel button
     * is currently shown.
     */
    public void clickCancel() {
        if(cancel != null) {
            cancel.performClick();
        }
    }

    /**
     * isSearching is reset only in the toolbar's onExitSearch override, not here.
     */
    public void cancelSearch() {
        if(searchToolBar != null) {
            searchToolBar.exitSearch();
        }
    }

    /**
     * Highlights main menu (white icon on the left-segment background) and clears collections,
     * then shows options and hides edit, cancel and delete. The context argument is not used.
     */
    public void clickIndex(Context context) {
        if(mainMenu != null && collections != null) {
            mainMenu.setImageResource(R.drawable.fr_icon_contents_white);
            mainMenu.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_title_menu_button_left_background));
            collections.setImageResource(R.drawable.fr_icon_like_blue);
            collections.setBackgroundDrawable(null);

            if(options != null && options.getVisibility() == GONE) {
                options.setVisibility(VISIBLE);
            }
            if(edit != null && edit.getVisibility() == VISIBLE) {
                edit.setVisibility(GONE);
            }
            if(cancel != null && cancel.getVisibility() == VISIBLE) {
                cancel.setVisibility(GONE);
            }
            if(delete != null && delete.getVisibility() == VISIBLE) {
                delete.setVisibility(GONE);
            }
        }
    }

    /**
     * Mirror of clickIndex: collections is highlighted on the right-segment background, options is
     * hidden and edit is shown, while cancel and delete are hidden.
     */
    public void clickLike(Context context) {
        if(mainMenu != null && collections != null) {
            mainMenu.setImageResource(R.drawable.fr_icon_contents_blue);
            mainMenu.setBackgroundDrawable(null);
            collections.setImageResource(R.drawable.fr_icon_like_white);
            collections.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_title_menu_button_right_background));

            if(options != null && options.getVisibility() == VISIBLE) {
                options.setVisibility(GONE);
            }
            if(edit != null && edit.getVisibility() == GONE) {
                edit.setVisibility(VISIBLE);
            }
            if(cancel != null && cancel.getVisibility() == VISIBLE) {
                cancel.setVisibility(GONE);
            }
            if(delete != null && delete.getVisibility() == VISIBLE) {
                delete.setVisibility(GONE);
            }

        }
    }


    /**
     * Updates the text even while titleText is detached from the center pane; it appears the next
     * time changeCenterLayout adds it.
     */
    public void setUITitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public ImageView getOptions() {
        return options;
    }

    /**
     * Only replaces the field; the view already added to rightButtonPane stays there, and later
     * visibility calls act on the new object.
     */
    public void setOptions(ImageView options) {
        this.options = options;
    }

    public ImageView getCollections() {
        return collections;
    }

    public void setCollections(ImageView collections) {
        this.collections = collections;
    }

    public ImageView getDelete() {
        return delete;
    }

    public void setDelete(ImageView delete) {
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

    public void exitSearch() {
        searchToolBar.exitSearch();
    }

    public boolean isSearching() {
        return isSearching;
    }

    /**
     * The icon colour tracks the flag: blue when search is allowed, gray when clicks are ignored.
     */
    private void enableSearch(boolean enable) {
        if(enable) {
            searchButton.setImageResource(R.drawable.fr_icon_search_blue);
            searchEnable = true;
        }else{
            searchButton.setImageResource(R.drawable.fr_icon_search_gray);
            searchEnable = false;
        }
    }

    private class SearchToolBar extends IFSearchToolBar4Pad {
        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        public void onExitSearch() {
            super.onExitSearch();
            // Restores the one item recorded when search began; SHOWING_NONE falls to the default
            // case and nothing is shown.
            switch (showingItem) {
                case SHOWING_OPTIONS:
                    options.setVisibility(VISIBLE);
                    break;
                case SHOWING_DELETE:
                    delete.setVisibility(VISIBLE);
                    break;
                case SHOWING_EDIT:
                    edit.setVisibility(VISIBLE);
                    break;
                case SHOWING_CANCEL:
                    cancel.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }

            searchButton.setVisibility(VISIBLE);
            // searchToolBar is the outer field pointing to this same instance, so the toolbar
            // hides itself.
            searchToolBar.setVisibility(GONE);

            isSearching = false;
        }
    }

}
