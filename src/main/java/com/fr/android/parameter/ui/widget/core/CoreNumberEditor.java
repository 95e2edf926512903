/*
 * Builds a vertical number field: an EditText that accepts only digits, minus and point, above a
 * 1dp grey divider. The constructor runs init first so that the editor exists before the value,
 * hint and listeners are set on it. Releasing the back key reports a back action code to
 * editListener, while the IME Done action and Enter each report a complete action code. Every text
 * change passes through a watcher that removes a leading point and then calls doWhenEdited.
 * getFocus and hideKeyboard pass the editor to the inherited input-method helpers.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreNumberEditor extends CoreBaseEditor {
    private EditText editor;
    private ImageView line;
    /**
     * Character code compared with the first character of the text in afterTextChanged.
     */
    private static int CHAR_POINT = 46;

    public CoreNumberEditor(Context context, String value,String waterMark) {
        super(context);
        init(context);
        setValue(value);
        setWaterMark(waterMark);
        editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Puts the cursor after any preset text so that typing appends to it.
        editor.setSelection(editor.getText().length());
        editor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed on both its down and up events so it does not
                // propagate, but only the up event notifies the listener, so one press reports
                // once.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
                    }
                    return true;
                }
                return false;
            }
        });
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_COMPLETE);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Limits typed characters to digits, '-' and '.', but not their positions, so text such as
     * "1-2" or "1.2.3" can still be entered.
     */
    private NumberKeyListener input = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-','.'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
    };

    private void init(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editor = new EditText(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_COMPLETE);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        // One pixel under 40dp so that, with the 1dp divider added below, the whole widget is
        // about 40dp tall.
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40.0F) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        // Caps the text at 100 characters, and this also applies to text set through setValue.
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        editor.setPadding(IFHelper.dip2px(context, 15.0F), IFHelper.dip2px(context,7 ), IFHelper.dip2px(context, 15.0F), IFHelper.dip2px(context,7));
        editor.setKeyListener(input);
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // drop a leading decimal point
                if(s != null) {
                    if (s.length() > 0) {
                        char ch = s.charAt(0);
                        if (ch == CHAR_POINT) {
                            // Deleting from the Editable inside afterTextChanged calls it again.
                            // For example, typing "." into an empty field leaves "", the nested
                            // call finds no point and runs doWhenEdited, and then the outer call
                            // runs doWhenEdited a second time.
                            s.delete(0, 1);
                        }
                    }
                }
                doWhenEdited();
            }
        });
        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        editor.requestFocus();

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(0xFFCCCCCC);

        addView(editor);
        addView(line);
    }

    @Override
    public void setValue(String value) {
        editor.setText(value);
        // Moves the cursor to the end of the new text, as the constructor does.
        editor.setSelection(editor.getText().length());
    }

    @Override
    public String getValue() {
        return String.valueOf(editor.getText());
    }

    @Override
    public void setWaterMark(String waterMark) {
        editor.setHint(waterMark);
    }
    @Override
    public void getFocus() {
        if (editor != null) {
            editor.requestFocus();
            showInputMethod();
        }
    }

    public void hideKeyboard() {
        hideInputMethod(editor);
    }

    public void addInputType(int inputType) {
        if(editor != null) {
            // ORs the given flags into the current input type, so flags build up across calls and
            // are never removed.
            editor.setInputType(editor.getInputType()|inputType);
        }
    }
}
