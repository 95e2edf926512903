package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.widget.core.CoreChooseEditor;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * A search bar with two states, each built by a subclass from the protected views below. When
 * idle, searchButton holds the search icon and a hint text inside root. A tap on it builds the
 * editing state: the search row holds searchText, which contains the icon, editor and clear icon,
 * followed by text relabelled as a confirm button. Typing is debounced through countTimer, which
 * passes the last input to CoreChooseEditor.applySearch once the delay runs out. exit() undoes the
 * editing state and restores the idle button. Before the user taps search, setTitle, setCoverView
 * and setInputWatcher must be called, because the listeners use title, coverView and
 * coreChooseEditor without checks.
 */
public abstract class IFParaSearchBar extends LinearLayout{

    // padding、margin 等尺寸常量
    protected static final int PADDING_VERTICAL = 5;
    protected static final int PADDING_HORIZONTAL = 10;
    /**
     * This is the width in dp of text when it acts as the confirm button. The pad subclass also
     * subtracts it from the search row width to make room for that button.
     */
    protected static final int TEXT_AREA_MARGIN = 60; //文本框两边margin
    protected static final int SEARCH_MARGIN = 20; //搜索框两边margin
    public static final int EDITOR_HEIGHT = 30;
    public static final int SEARCH_DELAY = 500; //搜索延迟

    //资源
    protected int iconSearch;
    protected int iconClean;
    protected int bgSearch;

    protected String input;

    protected WindowManager wm;
    protected FrameLayout root;
    protected LinearLayout searchButton;
    protected LinearLayout searchText;
    protected LinearLayout search;
    /**
     * A subclass must create this timer before any text change, because the watcher starts and
     * cancels it on every edit.
     */
    protected CountTimer countTimer;
    protected CoreChooseEditor coreChooseEditor;

    protected IFParaTitle title;

    protected int widgetWidth;

    protected TextView text;
    protected ImageView searchIcon;
    protected EditText editor;
    protected ImageView cleanIcon;

    //搜索面板的click to exit
    protected View coverView;

    /**
     * This is shown on text while in search mode. initResource sets the default confirm label, and
     * setLabelOfConfirmBtn can replace it.
     */
    private String mLabelOfConfirmBtn;

    /**
     * allowCustom 是否允许自定义输入
     */
    protected boolean allowCustom = true;


    public IFParaSearchBar(Context context) {
        super(context);
    }

    /**
     * init icon, background and confirm label resources before initWidget and initLayout
     *
     * @param context context
     */
    protected void initResource(Context context) {

        iconSearch = R.drawable.fr_icon_search_normal;
        iconClean = R.drawable.fr_icon_cancel_normal;
        bgSearch = R.drawable.fr_search_bg;
        mLabelOfConfirmBtn = IFResourceUtil.getStringById(R.string.fr_confirm_sure);

    }

    /**
     * 可以指定编辑中的确认按钮的名称，比如按钮
     *
     * @param label label
     */
    public void setLabelOfConfirmBtn(String label) {
        this.mLabelOfConfirmBtn = label;
    }

    /**
     * 搜索用输入框监听，
     *
     * @param context     context
     * @param coreChooseEditor editor
     */
    public void setInputWatcher(Context context, CoreChooseEditor coreChooseEditor) {
        // Each edit cancels the timer in onTextChanged and restarts it in afterTextChanged, so a
        // search runs only after a pause in typing. For example, with a 500ms delay, typing "a"
        // then "b" 200ms later cancels the first countdown, and applySearch("ab") fires 500ms
        // after the "b".
        this.coreChooseEditor = coreChooseEditor;

        editor.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Emptying the field shows the cover view again and hides the clear icon. The
                // clear icon becomes visible as soon as any text is present.
                if (s.length() == 0) {
                    coverView.setVisibility(View.VISIBLE);
                    cleanIcon.setVisibility(View.INVISIBLE);
                } else {
                    cleanIcon.setVisibility(View.VISIBLE);
                }
                // The text is stored at this point because CountTimer.onFinish reads input when
                // the countdown ends, not the editor itself.
                input = String.valueOf(s);
                countTimer.start();
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before,
                                      int count) {
                countTimer.cancel();
            }
        });
    }

    /**
     * 标题区域，向其中注入title
     *
     * @param title title
     */
    public void setTitle(IFParaTitle title) {
        this.title = title;
    }

    /**
     * 是否需要隐藏title
     *
     * @param hidden isHidden
     */
    protected void hideTitle(boolean hidden) {
        this.title.hide(hidden);
    }

    /**
     * 设置text
     *
     * @param value text
     */
    public void setText(String value) {
        this.editor.setText(value);
    }

    /**
     * 获取编辑框中文字
     *
     * @return String
     */
    public String getText() {
        return String.valueOf(this.editor.getText());
    }

    /**
     * 焦点变化处理
     *
     * @param editor edit
     */
    public void onFocusChange(EditText editor) {
        boolean isFocus = editor.isFocused();
        InputMethodManager imm = (InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isFocus) {
            // When the editor is focused, the soft keyboard is toggled through toggleSoftInput.
            // When it is not focused, the keyboard is hidden using the editor's window token.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);

        }
    }

    public void setCoverView(View view) {
        this.coverView = view;
    }

    public final void setAllowCustom(boolean allowCustom) {
        // Only the true case relabels text. Passing false keeps the current label until exit()
        // picks the plain search label.
        this.allowCustom = allowCustom;

        if (allowCustom) {
            text.setText(IFResourceUtil.getStringById(R.string.fr_search_add_user_defined_values));
        }
    }

    /**
     * 搜索框初始化
     *
     * @param context context
     */
    protected void initSearch(final Context context) {
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Entering search hides the title and shows the cover view. A tap on the cover
                // leaves search through exit().
                hideTitle(true);
                coverView.setVisibility(View.VISIBLE);
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
                coreChooseEditor.enterSearch();
                // text and searchIcon are removed from searchButton before being added to the new
                // rows. Adding a view that still has a parent throws IllegalStateException.
                searchButton.removeView(text);
                searchButton.removeView(searchIcon);
                root.removeView(searchButton);

                // text is reused as the confirm button, 60dp wide and clickable. exitSearch has
                // set its click to call exit().
                text.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, TEXT_AREA_MARGIN),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                text.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                text.setText(mLabelOfConfirmBtn);
                text.setClickable(true);
                text.setPadding(IFHelper.dip2px(IFParaSearchBar.this.getContext(), 7), 0, 0, 0);


                searchText.addView(searchIcon);
                searchText.addView(editor);

                editor.setFocusable(true);
                // Focus is requested before onFocusChange, so isFocused() is true there and the
                // keyboard is brought up.
                editor.requestFocus();
                onFocusChange(editor);

                searchText.addView(cleanIcon);
                search.addView(searchText);
                search.addView(text);
                root.addView(search);
            }


        });


    }

    /**
     * 搜索后的退出
     */
    public void exit() {
        // The filter is cleared with an empty search before exitSearch is called on the editor.
        coreChooseEditor.applySearch("");

        coreChooseEditor.exitSearch();

        // Clearing the editor runs the text watcher, which shows the cover view and restarts the
        // timer with an empty input. For that reason coverView is hidden only after this step.
        if (editor.getText().length() > 0) {
            editor.setText("");
        }

        coverView.setVisibility(View.GONE);

        hideTitle(false);

        editor.clearFocus();
        onFocusChange(editor);

        // The children are removed from the inside out, so each one has no parent before it goes
        // back into searchButton.
        searchText.removeView(cleanIcon);
        searchText.removeView(editor);
        searchText.removeView(searchIcon);
        search.removeView(text);
        search.removeView(searchText);
        root.removeView(search);

        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);

        String searchStr = IFResourceUtil.getStringById(R.string.fr_search);
        String searchAddUserDefinedValues = IFResourceUtil.getStringById(R.string.fr_search_add_user_defined_values);

        // The idle label depends on allowCustom, and text is made non-clickable again so idle taps
        // reach searchButton.
        if (allowCustom) {
            text.setText(searchAddUserDefinedValues);
        } else {
            text.setText(searchStr);
        }
        text.setPadding(0, 0, 0, 0);
        text.setClickable(false);

        // This is a guard so that searchIcon has no parent before addView. If it had one, addView
        // would throw.
        if (searchIcon.getParent() != null)
            ((ViewGroup) searchIcon.getParent()).removeView(searchIcon);

        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);

    }

    /**
     * 退出搜索框初始化
     *
     * @param context context
     */
    protected void exitSearch(final Context context) {
        // text only reacts once initSearch makes it clickable, so this click acts as the confirm
        // button that ends search.
        this.text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();

            }
        });

    }

    /**
     * A one-shot debounce timer. Each tick only logs, and onFinish passes the last stored input to
     * the editor's search.
     */
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            coreChooseEditor.applySearch(input);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            IFLogger.info("tick-tok");
        }
    }
}
