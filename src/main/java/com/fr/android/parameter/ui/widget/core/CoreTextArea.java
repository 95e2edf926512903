/*
 * Multi-line variant of the text editor: after the base constructor builds the widget, it turns on
 * multi-line text input, moves the cursor back to the end, and consumes the Back key, reporting it
 * to the edit listener.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import com.fr.android.parameter.utils.IFParaEditListener;

public class CoreTextArea extends CoreTextAbstractEditor {

    public CoreTextArea(Context context, String value, String waterMark){
        super(context, value, waterMark);

        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setSingleLine(false);
        // The cursor goes after the last character again once the input type has been changed.
        editor.setSelection(editor.getText().length());
        editor.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean handled = false;

                    // Back is consumed and reported as ACTION_CODE_BACK. onKey sees both key down
                    // and key up, so the listener is told on the up event only.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
                        }
                        handled = true;
                    }
                    return handled;
                }
            }
        );
    }

}
