/*
 * Abstract base for the parameter editor views. Subclasses must supply getValue and setValue as
 * strings. The data, title, focus and selection hooks default to doing nothing, so each subclass
 * overrides only what it needs. Listeners are kept in protected fields, and doWhenEdited forwards
 * a normal action code to the edit listener when one is set. Two helpers hide or toggle the soft
 * keyboard for subclasses.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CoreBaseEditor extends LinearLayout {
    /**
     * Delay in milliseconds before showInputMethod toggles the keyboard, as Timer.schedule takes
     * milliseconds.
     */
    private static final int DELAY = 300;
    protected ChooseListener chooseListener;
    protected IFParaEditListener editListener;
    /**
     * Only stored and read back here; subclasses or callers decide what it changes.
     */
    protected boolean isEditInRightView = false;

    public CoreBaseEditor(Context context) {
        super(context);
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public void setWaterMark(String waterMark) {

    }

    public void setTitle(String title) {

    }

    public void getFocus() {

    }

    /**
     * Returns quietly when the view has no context, otherwise asks the input method service to
     * hide the keyboard bound to this edit text's window token.
     */
    protected void hideInputMethod(EditText editText) {
        if (getContext() == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Toggles the soft keyboard after a short delay.
     */
    protected void showInputMethod() {
        // A new Timer is made on every call, and its task runs once on the timer's own thread
        // after DELAY.
        final java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
            public void run() {
                // Cancelling first lets the timer's thread end after this single run instead of
                // waiting for more tasks.
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Toggling shows the keyboard if it is hidden and hides it if it is already shown.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, DELAY);
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setEditListener(IFParaEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Subclasses call this after a user change; it does nothing when no edit listener has been
     * set.
     */
    protected void doWhenEdited() {
        if (editListener != null) {
            editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_NORMAL);
        }
    }

    public void setReturnArray(boolean returnArray) {

    }

    public void setData(IFParaDataList data) {

    }

    public void filterData(IFParaDataList filterData) {

    }

    public void appendData(IFParaDataList appendData) {

    }

    public void refreshList() {

    }

    /**
     * Defaults to an empty string for editors that keep no separate real value.
     */
    public String getRealValue() {
        return "";
    }

    public void setSelectedItem(List<String> selectedValue){

    }

    public void setTitleBar(IFParaTitle parentTitleBar) {

    }

    public void setItemClickListener(ItemClickListener itemClickListener){

    }

    public void setUnselectedItem(List<String> values) {
    }

    public void setEditInRightView(boolean isEditInRightView) {
        this.isEditInRightView = isEditInRightView;
    }

    public boolean isEditInRightView() {
        return isEditInRightView;
    }

    public void onFinishEdit() {

    }

    public void setDataProvider(IFDataAvailable dataProvider) {

    }
}
