/*
 * Abstract base layout for parameter editors. Subclasses supply getValue and setValue, while the
 * base holds the choose and edit listeners, helpers that show or hide the soft keyboard, and a
 * flag for editing in the right-hand view. Most data, title and selection hooks are empty here, so
 * a subclass overrides only the ones it uses. A subclass reports a changed value through
 * doWhenEdited, which reaches the listener only after setEditListener has been called.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fr.android.bi.parameter.data.IFParaDataList;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.parameter.utils.ChooseListener;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.parameter.utils.ItemClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基础Widget——所有Widget的父亲：
 * 提供Listener的集合 定义和初始化注册 doWhenX
 * 提供双向数据通道
 * 隐藏输入法
 *
 */
public abstract class CoreBaseEditor extends LinearLayout {

    //==========================================
    protected ChooseListener chooseListener;
    /**
     * Receives onValueEdited from doWhenEdited; stays null until setEditListener is called.
     */
    protected IFParaEditListener editListener;

    /**
     * Delay in milliseconds before showInputMethod toggles the keyboard.
     */
    private static final int DELAY = 300;
    protected boolean isEditInRightView = false;

    public CoreBaseEditor(Context context) {
        super(context);
    }

    /**
     * 控件赋予状态 拿赋予最新的选项值
     */
    public abstract String getValue();

    /**
     * 控件带默认状态
     */
    public abstract void setValue(String value);

    /**
     * 给所有控件赋予水印
     */
    public void setWaterMark(String waterMark) {
    }

    /**
     * @param title title
     */
    public void setTitle(String title) {
    }

    /**
     * 获得焦点
     */
    public void getFocus() {
    }

    /**
     *  EditText 失去焦点 隐藏输入法
     ***/
    protected void hideInputMethod(EditText editText) {
        // 失焦收起输入法
        if (getContext() != null) {
            // Nothing is hidden when the view has no context; the window token is taken from the
            // given EditText.
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     *  唤醒输入法
     ***/
    protected void showInputMethod() {
        // Each call creates a new Timer whose task runs once, 300 ms later, on the timer's own
        // background thread; it toggles the keyboard rather than forcing it open, so a keyboard
        // already shown at that moment is hidden.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, DELAY);
    }

    /**
     * 选择监听
     */
    public void setChooseListener(ChooseListener listener) {
        this.chooseListener = listener;
    }

    public void setEditListener(IFParaEditListener listener) {
        editListener = listener;
    }

    /**
     * 值发生变化 需要主动调用 方法
     */
    protected void doWhenEdited() {
        //发出值改变的来自控件本身的消息
        if (editListener != null) {
            // Always sends ACTION_CODE_NORMAL, marking the change as coming from the editor
            // itself.
            editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_NORMAL);
        }
    }

    //==========================================

    public void setReturnArray(boolean returnArray) {
    }

    public void setData(IFParaDataList list, List<String> selectedItems) {
    }

    public void filterData(IFParaDataList arrayData) {
    }

    public void appendData(IFParaDataList arrayData) {
    }

    public void refreshList() {
    }

    /**
     * 增加value与showValue不同的需求，弹框控件获得label值
     * 需要使用JSONArray的控件应该重载该方法
     * @return
     */
    public String getRealValue() {
        // Defaults to an empty string; editors whose shown text differs from their value, or that
        // need a JSON array, override this.
        return "";
    }

    public void setSelectedItem(List<String> mSelectedValue) {
    }

    public void setTitleBar(IFParaTitle titleBar) {
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
    }

    public void setUnselectedItem(List<String> selectedValues) {
    }

    public void setEditInRightView(boolean isEditInRightView) {
        this.isEditInRightView = isEditInRightView;
    }

    public boolean isEditInRightView() {
        return isEditInRightView;
    }
}
