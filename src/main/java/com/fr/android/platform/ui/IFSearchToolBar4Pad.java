/*
 * A tablet variant of the search bar, laid out as one plain row with a 204dp text field and a
 * 64x28dp cancel button, and no collapsed state. The base hooks for entering, exiting, focus and
 * debounced filtering are all forwarded to a single OnSearchListener set after construction, so
 * each forward checks it for null. The base constructor calls the overridden init steps, so these
 * views exist before listeners are attached. The collapsed and editing containers of the base
 * class are never created here, which is why the click and exit overrides avoid the base versions.
 */
package com.fr.android.platform.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * 搜索工具条（搜索框）
 *
 */
public abstract class IFSearchToolBar4Pad extends IFSearchToolBar {

    private OnSearchListener onSearchListener;

    public IFSearchToolBar4Pad(Context context) {
        super(context);
    }

    @Override
    protected void initWidget(Context context){
        this.setGravity(Gravity.CENTER_VERTICAL);

        // 搜索框
        editText = new EditText(context);
        editText.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 204), LayoutParams.WRAP_CONTENT));
        editText.setTextSize(11);

        // 取消按钮
        cancelButton = new TextView(context);
        cancelButton.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 64), IFHelper.dip2px(context, 28)));
        cancelButton.setText(IFAppConstants.CANCEL);
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setGravity(Gravity.CENTER);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener){
        this.onSearchListener = onSearchListener;
    }

    @Override
    protected void initLayout(Context context){
        // The field and button are added directly to this bar, so the base class's 44dp height and
        // translucent background are not applied.
        addView(editText);
        addView(cancelButton);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * 初始化搜索点击事件
     * 注释如相关View为null, 请先调用initWidget(Context context)
     */
    @Override
    protected void initTextViewClickListener() {
        // Only the cancel button is wired. The base version would also touch the collapsed
        // container, which this layout never creates.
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
    @Override
    public void exitSearch() {
        countTimer.cancel();
        for (TextWatcher textWatcher : textWatcherList){
            editText.removeTextChangedListener(textWatcher);
        }
        // The text is cleared while every watcher is detached, so no filter is scheduled for the
        // empty string.
        editText.setText("");
        // Only the base debounce watcher is re-attached. Watchers added through addTextWatcher
        // stay in the list but detached, and addTextWatcher will not attach them again because
        // they are already listed.
        editText.addTextChangedListener(textWatcher);
        // Unlike the base class, no views are swapped here; focus is cleared, which hides the
        // keyboard, and then the listener is told.
        editText.clearFocus();
        onExitSearch();
    }

    @Override
    protected void filterData(String filterText) {

        if (onSearchListener != null){
            onSearchListener.onFilterData(filterText);
        }
    }

    public interface OnSearchListener{
        void onEnterSearch();

        void onExitSearch();

        void onFocusChange(View view, boolean hasFocus);

        void onFilterData(String filterText);
    }

    @Override
    protected void onFocusChange(View view, boolean hasFocus) {
        // The base class shows or hides the keyboard first, then the listener is notified.
        super.onFocusChange(view, hasFocus);
        if (onSearchListener != null){
            onSearchListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onEnterSearch() {
        // The timer's finish calls this before filterData, so the field is focused and
        // onEnterSearch is reported before onFilterData receives the text.
        editText.requestFocus();
        if (onSearchListener != null){
            onSearchListener.onEnterSearch();
        }
    }

    @Override
    public void onExitSearch() {
        if (onSearchListener != null){
            onSearchListener.onExitSearch();
        }
    }
}
