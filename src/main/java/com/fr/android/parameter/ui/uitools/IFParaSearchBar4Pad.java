package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * A pad version of the search bar that builds the views and sizes the parent needs from half the
 * screen width, capped at 320dp, or from fixed widths outside the parameter UI. The constructor
 * calls the steps in a required order. Resources come first because the layout uses bgSearch, the
 * width is next because both sizing steps read widgetWidth, then the layout, then the widgets, and
 * last the search and exit listeners, which need searchButton and text to exist. The debounce
 * timer is created last, with a 500ms countdown and tick.
 */
public class IFParaSearchBar4Pad extends IFParaSearchBar {
    public IFParaSearchBar4Pad(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initResource(context);
        initWidth();
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);

        text.setClickable(false); //退出搜索态默认不接受点击事件

        addView(this.root);
        // SEARCH_DELAY is used both as the total time and as the tick interval, so onTick runs
        // about once before onFinish.
        countTimer = new IFParaSearchBar.CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    private void initWidth() {
        WindowManager wm = ((Activity) this.getContext()).getWindowManager();
        // Shifting right by one halves the value. For example, a 1600px screen at density 2 gives
        // 800, which is capped to 1280 >> 1 = 640px.
        widgetWidth = wm.getDefaultDisplay().getWidth() >> 1;  //控件的长度是屏幕宽度一半，最大为640dp的一半
        if (widgetWidth > IFHelper.dip2px(this.getContext(), 640) >> 1) {
            widgetWidth = IFHelper.dip2px(this.getContext(), 640) >> 1;
        }
    }


    /**
     * 初始化layout
     *
     * @param context context
     */
    private void initLayout(Context context) {

        //容器框
        this.root = new FrameLayout(context);
        // The root is 40dp tall with 5dp of padding above and below, which leaves 30dp, exactly
        // EDITOR_HEIGHT, for the rows inside.
        this.root.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(context, 40)));
        this.root.setBackgroundColor(Color.LTGRAY);
        this.root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL),
                IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL));


        //搜索编辑框
        this.search = new LinearLayout(context);
        this.search.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.search.setOrientation(LinearLayout.HORIZONTAL);
        this.search.setGravity(Gravity.CENTER_VERTICAL);

        //layout尺寸设置
        int searchText_w = 0;
        int searchButton_w = 0;

        if (IFContextManager.isInParaUI()) {
            // Inside the parameter UI, the search row leaves 60dp for the confirm text and the
            // idle button leaves a 20dp margin. For example, with widgetWidth 640px at density 2,
            // that gives 520px and 600px.
            searchText_w = widgetWidth - IFHelper.dip2px(context, TEXT_AREA_MARGIN);
            searchButton_w = widgetWidth - IFHelper.dip2px(context, SEARCH_MARGIN);
        } else {
            // Outside the parameter UI, fixed widths are used instead: 480dp for the search row
            // and 520dp for the idle button.
            searchText_w = IFHelper.dip2px(context, 480);
            searchButton_w = IFHelper.dip2px(context, 520);
        }


        //用来存放搜索里面的东西
        this.searchText = new LinearLayout(context);
        this.searchText.setLayoutParams(new LinearLayout.LayoutParams(searchText_w,
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        this.searchText.setOrientation(LinearLayout.HORIZONTAL);
        this.searchText.setGravity(Gravity.CENTER_VERTICAL);
        this.searchText.setBackgroundResource(this.bgSearch);

        //搜索按钮
        this.searchButton = new LinearLayout(context);
        this.searchButton.setLayoutParams(new LinearLayout.LayoutParams(searchButton_w,
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        this.searchButton.setGravity(Gravity.CENTER);
        this.searchButton.setBackgroundResource(this.bgSearch);


    }

    /**
     * 初始化控件
     *
     * @param context context
     */
    private void initWidget(Context context) {
        this.searchIcon = new ImageView(context);
        //layout尺寸设置
        this.searchIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT),
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        this.searchIcon.setImageResource(this.iconSearch);
        // The icon is a 30dp square with 7dp padding on every side, which leaves a 16dp image
        // area.
        this.searchIcon.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL - 3), IFHelper.dip2px(context, PADDING_VERTICAL + 2),
                IFHelper.dip2px(context, PADDING_HORIZONTAL - 3), IFHelper.dip2px(context, PADDING_VERTICAL + 2));

        int editor_w = 0;

        if (IFContextManager.isInParaUI()) {
            // The editor is 60dp narrower than searchText so that the two 30dp icons fit beside
            // it. Inside the parameter UI that is widgetWidth − 120dp, and outside it is 420dp, to
            // fit a 480dp row.
            editor_w = widgetWidth - IFHelper.dip2px(context, TEXT_AREA_MARGIN + 60);
        } else {
            editor_w = IFHelper.dip2px(context, 480 - 60);
        }

        //编辑框
        this.editor = new EditText(context);
        this.editor.setLayoutParams(new LinearLayout.LayoutParams(editor_w, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        this.editor.setBackgroundColor(Color.WHITE);
        this.editor.setHintTextColor(Color.LTGRAY);
        this.editor.setPadding(0, 0, 0, 0);
        this.editor.setTextSize(17);
        this.editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        this.editor.setHint(IFResourceUtil.getStringById(R.string.fr_search));
        this.editor.setSingleLine(true);

        //清除按钮
        this.cleanIcon = new ImageView(context);
        //layout尺寸设置
        this.cleanIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT),
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        this.cleanIcon.setImageResource(this.iconClean);
        this.cleanIcon.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL - 3), IFHelper.dip2px(context, PADDING_VERTICAL + 2),
                IFHelper.dip2px(context, PADDING_HORIZONTAL - 3), IFHelper.dip2px(context, PADDING_VERTICAL + 2));
        // INVISIBLE still keeps the icon's 30dp of space, so the editor does not shift when the
        // icon appears.
        this.cleanIcon.setVisibility(View.INVISIBLE);
        this.cleanIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the editor here runs the watcher, which also hides this icon and
                // restarts the debounce.
                editor.setText("");
                coverView.setVisibility(View.VISIBLE);
            }
        });


        //退出搜索时显示的文本
        this.text = new TextView(context);
        this.text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // At this point allowCustom still has its initial true value, so the first branch is taken
        // unless a subclass has changed the field.
        if (allowCustom) {
            text.setText(IFResourceUtil.getStringById(R.string.fr_search_add_user_defined_values));
        } else {
            text.setText(IFResourceUtil.getStringById(R.string.fr_search));
        }

        this.text.setTextSize(17);
        this.text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        this.text.setGravity(Gravity.CENTER_VERTICAL);
        this.text.setClickable(false);


        // In the idle state, root holds only searchButton with the icon and label. initSearch
        // later swaps in the search row.
        this.searchButton.addView(this.searchIcon);
        this.searchButton.addView(this.text);
        this.root.addView(this.searchButton);
    }


}
