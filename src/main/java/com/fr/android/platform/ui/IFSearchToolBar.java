/*
 * An abstract search bar that switches between a collapsed rounded field showing an icon and hint,
 * and an editing row with icon, text field and cancel button. Tapping the collapsed field hides it
 * and focuses the text field, and focus changes show or hide the soft keyboard. Typing is
 * debounced: each change cancels a 500ms CountDownTimer and each completed edit restarts it, so
 * only a pause lets the timer call onEnterSearch and then filterData with the latest text. The
 * constructor calls initWidget, initLayout and initListener in that order, and overriding
 * subclasses rely on it. Cancel clears the text with watchers detached, restores the collapsed
 * state and calls onExitSearch.
 */
package com.fr.android.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IMEUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索工具条（搜索框）
 *
 */
public abstract class IFSearchToolBar extends LinearLayout{
    /**
     * The debounce watcher. initInputListener creates it only when it is still null, then attaches
     * it and records it in textWatcherList.
     */
    protected TextWatcher textWatcher;
    private LinearLayout unEditSearchView; // 搜索栏未点击的view
    private LinearLayout editingSearchView; // 搜索栏点击的view

    protected EditText editText;

    protected TextView cancelButton;

    private static final int MARGIN_SEARCH_ICON_LEFT = 10;
    private static final int MARGIN_SEARCH_ICON_RIGHT = 0;
    private static final int MARGIN_SEARCH_ICON_TOP = 0;
    private static final int MARGIN_SEARCH_ICON_BOTTOM = 0;
    private static final int MARGIN_CONTAINER = 8;
    private static final int WIDTH_BUTTON = 50;

    /**
     * This is an extra flag that isSearchMode combines with field focus. The bar itself never sets
     * it; only setIsSearchMode changes it.
     */
    private boolean isSearchMode;
    private static final int SEARCH_DELAY = 500;

    /**
     * The latest text, captured after each edit and read when the timer finishes.
     */
    private String inputString;

    protected CountDownTimer countTimer;
    /**
     * Every watcher attached through this class. exitSearch uses it to detach them before clearing
     * the text.
     */
    protected List<TextWatcher> textWatcherList;

    private int toolbarHeight;

    public int getToolbarHeight() {
        return toolbarHeight;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 是否处于搜索模式
     */
    public boolean isSearchMode(){
        // True while the text field has focus, even if the flag is false.
        return editText.hasFocus() || isSearchMode;
    }

    public void setIsSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    /**
     * Both durations are SEARCH_DELAY, so the timer only serves as a 500ms one-shot delay, and
     * onTick just logs.
     */
    private class SearchBarCountTimer extends CountDownTimer{

        public SearchBarCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onEnterSearch runs before filterData, so a subclass can switch into search state
            // before results are filtered.
            onEnterSearch();
            filterData(inputString);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            IFLogger.info("tick-tok");
        }
    }
    /**
     * No-op base, so callers can subclass it and override only the callbacks they need.
     */
    public static class TextWatcherAdapter implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    protected abstract void filterData(String filterText);

    public IFSearchToolBar(Context context) {
        super(context);
        // The 44dp height is converted once and used as this bar's own height in initWidget.
        this.toolbarHeight = IFHelper.dip2px(context, 44);
        this.textWatcherList = new ArrayList<TextWatcher>();
        initWidget(context);
        initLayout(context);
        initListener();
        // The timer is created last. The watcher reads countTimer only when text changes, so no
        // edit may happen while the constructor is still running.
        this.countTimer = new SearchBarCountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    protected void initWidget(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, this.toolbarHeight));
        this.setBackgroundColor(IFUIConstants.TEXT_COLOR_DARK);
        // The background is the dark text colour at alpha 0x31, which is 49 of 255, about 19%
        // opacity.
        this.getBackground().setAlpha(0x31);

        unEditSearchView = new LinearLayout(context);
        unEditSearchView.setOrientation(HORIZONTAL);
        LayoutParams unEditSearchViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 设置margin
        int size = IFHelper.dip2px(context, MARGIN_CONTAINER);
        // 8dp on every side, so the collapsed field's height is the 44dp bar minus 16dp.
        unEditSearchViewLp.setMargins(size, size, size, size);
        unEditSearchView.setLayoutParams(unEditSearchViewLp);
        unEditSearchView.setBackgroundResource(R.drawable.fr_search_bg);
        unEditSearchView.setGravity(Gravity.CENTER);

        editingSearchView = new LinearLayout(context);
        editingSearchView.setOrientation(HORIZONTAL);
        editingSearchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 搜索框
        editText = new EditText(context);
        editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.setHint(IFResourceUtil.getStringById(R.string.fr_search));
        editText.setTextSize(12);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setPadding(0, 0, 0, 0);
        // 键盘键设置为完成
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // 取消按钮
        cancelButton = new TextView(context);
        cancelButton.setText(IFResourceUtil.getStringById(R.string.fr_cancel));
        cancelButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setTextSize(17);
        LayoutParams btnLp = new LayoutParams(IFHelper.dip2px(context, WIDTH_BUTTON), LayoutParams.MATCH_PARENT);
        // With weight 0 the button keeps its fixed 50dp, while the edit area's weight of 1 gives
        // it all the remaining width.
        btnLp.weight = 0;
        cancelButton.setLayoutParams(btnLp);
        cancelButton.setGravity(Gravity.CENTER);
    }

    protected void initLayout(Context context){
        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(R.drawable.fr_icon_search_normal);
        searchIcon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        unEditSearchView.addView(searchIcon);

        TextView hintText = new TextView(context);
        String searchStr = IFResourceUtil.getStringById(R.string.fr_search);
        hintText.setText(searchStr);
        hintText.setTextColor(IFUIConstants.SEARCH_BAR_TEXT_COLOR);
        hintText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintText.setTextSize(12);
        unEditSearchView.addView(hintText);

        addView(unEditSearchView);

        LinearLayout editArea = new LinearLayout(context);
        editArea.setOrientation(HORIZONTAL);
        editArea.setGravity(Gravity.CENTER_VERTICAL);
        int size = IFHelper.dip2px(context, MARGIN_CONTAINER);
        LayoutParams editAreaLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // There is no right margin, so the edit area sits directly against the cancel button.
        editAreaLp.setMargins(size, size, 0, size);
        editAreaLp.weight = 1f;
        editArea.setLayoutParams(editAreaLp);
        editArea.setBackgroundResource(R.drawable.fr_search_bg);
        // 图标
        ImageView searchIcon1 = new ImageView(context);
        searchIcon1.setImageResource(R.drawable.fr_icon_search_normal);
        // 设置margin
        LayoutParams searchIconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        searchIconLp.setMargins(
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_LEFT),
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_TOP),
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_RIGHT),
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_BOTTOM));
        searchIcon1.setLayoutParams(searchIconLp);
        editArea.addView(searchIcon1);
        editArea.addView(editText);

        editingSearchView.addView(editArea);
        editingSearchView.addView(cancelButton);
        // The collapsed field is the starting state, and the editing row is hidden until the
        // collapsed field is tapped.
        editingSearchView.setVisibility(GONE);

        addView(editingSearchView);
    }

    protected void initListener(){
        initInputListener();
        initTextViewClickListener();

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                IFSearchToolBar.this.onFocusChange(view, hasFocus);
            }
        });
    }

    private void initInputListener() {
        if(this.textWatcher==null){
            this.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Each keystroke cancels the pending filter. For example, typing "a" and then
                    // "b" within 500ms cancels the timer started after "a", and one filter of "ab"
                    // runs 500ms after the last key.
                    countTimer.cancel();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The text is copied into a String here because the timer reads it later.
                    inputString = String.valueOf(editable);
                    countTimer.start();
                }
            };

        }
        editText.addTextChangedListener(textWatcher);
        textWatcherList.add(textWatcher);
    }



    /**
     * 初始化搜索点击事件
     * 注释如相关View为null, 请先调用initWidget(Context context)
     */
    protected void initTextViewClickListener() {

        unEditSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                unEditSearchView.setVisibility(GONE);
                editingSearchView.setVisibility(VISIBLE);
                // Taking focus fires the focus listener, which shows the keyboard.
                editText.requestFocus();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSearch();
            }
        });
    }

    /**
     * 退出搜索，如需定义退出搜索后业务逻辑请在此方法中实现，此处已调用
     */
    public void exitSearch() {
        // All watchers are removed so that clearing the text triggers no filtering, and all of
        // them are re-added once the text has been cleared.
        countTimer.cancel();
        for (TextWatcher textWatcher : textWatcherList){
            editText.removeTextChangedListener(textWatcher);
        }
        editText.setText("");
        for (TextWatcher textWatcher : textWatcherList){
            editText.addTextChangedListener(textWatcher);
        }
        // Clearing focus fires the focus listener, which hides the keyboard, before the views
        // switch back.
        editText.clearFocus();
        editingSearchView.setVisibility(GONE);
        unEditSearchView.setVisibility(VISIBLE);
        // Subclass logic runs last, after the text, timer and views are already reset.
        onExitSearch();

    }

    protected void onFocusChange(View view, boolean hasFocus){
        if(hasFocus){
            // The keyboard is shown for the view that gained focus, but always hidden through
            // editText.
            IMEUtils.show(getContext(), view);
        }else{
            IMEUtils.hide(getContext(), editText);
        }
    }

    public abstract void onEnterSearch();

    public abstract void onExitSearch();

    public void addTextWatcher(TextWatcher textWatcher){
        // The contains check stops a watcher from being registered twice, which would make it fire
        // twice per change. A watcher added straight to editText bypasses the list and stays
        // attached while exitSearch clears the text, so it sees the empty string.
        if(!textWatcherList.contains(textWatcher)){
            editText.addTextChangedListener(textWatcher);
            textWatcherList.add(textWatcher);
        }
    }
}
