package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

/**
 * Single-line variant of the text editor, with an optional password mode that masks input and sets
 * a one-row height. The keyboard's Done action is reported to the edit listener as
 * ACTION_CODE_COMPLETE. Back is consumed and reported as ACTION_CODE_BACK on key up only.
 * Exceptions thrown during touch dispatch and handling are logged and the event is reported as not
 * handled.
 */
public class CoreTextEditor extends CoreTextAbstractEditor {

    public CoreTextEditor(Context context, String value, String waterMark, boolean isPasswd){
        super(context, value, waterMark);
        if(isPasswd){
            setPasswdMode();
            // The password variation only takes effect combined with TYPE_CLASS_TEXT, and it is
            // applied after setPasswdMode has set the masking transformation.
            editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            editor.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editor.setSelection(editor.getText().length());
        // Re-reads the text after the input type change so oldValue reflects what the editor now
        // holds.
        oldValue = String.valueOf(editor.getText());
        editor.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // Both the down and up events of Back are consumed, and the listener fires
                        // only on up, so one press gives one callback.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
                        }
                        handled = true;
                    }
                    return handled;
                }
            }
        );
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Any other action id returns false, so the default editor handling still runs for
                // it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_COMPLETE);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        // Any exception from the view's own touch handling is caught here, and false reports the
        // event as not consumed.
        try {
            flag = super.onTouchEvent(event);
        } catch (Exception e) {
            IFLogger.error("error in onTouchEvent CoreTextArea");
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        try {
            flag = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            IFLogger.error("error in dispatchTouchEvent CoreTextArea");
            flag = false;
        }
        return flag;
    }

    public void setPasswdMode(){
        // One 40dp row less one pixel, overriding the taller default editor height set by the base
        // class.
        editor.setHeight(IFHelper.dip2px(getContext(), 40) - 1);
        editor.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


}
