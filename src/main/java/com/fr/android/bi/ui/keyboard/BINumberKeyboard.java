/*
 * Shows a numeric soft keyboard, inflated from a layout and loaded with a keyboard XML, that edits
 * the EditText passed to setEditText. Each key press reaches the listener's onKey, which changes
 * that EditText's Editable at the cursor: delete removes the character before it, shift toggles a
 * leading minus, done hides the keyboard, and any other key inserts its code as a character. The
 * view starts GONE; showKeyboard only makes it visible, while hideKeyboard also detaches the
 * ViewGroup given to setRoot from its parent and clears it. setEditText must come before the first
 * key press, and setRoot before hideKeyboard, since both fields are read without null checks.
 */
package com.fr.android.bi.ui.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fr.android.bi.R;

public class BINumberKeyboard {
    private KeyboardView mKeyboardView;
    private Keyboard mKeyboard;
    /**
     * Sign character that the shift key adds or removes at index 0.
     */
    private char minus = '-';
    private Context mContext;
    private EditText mEditText;

    /**
     * Container holding the keyboard; hideRoot detaches it and sets it to null, so it has to be
     * set again before each later hide.
     */
    private ViewGroup mRoot;

    public void setEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    /**
     * Acts only while visible, so a repeat call after the keyboard is gone does not reach hideRoot
     * again.
     */
    public void hideKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            mKeyboardView.setVisibility(View.GONE);
            hideRoot();
        }
    }

    /**
     * After this runs, getRoot returns null until setRoot is called again.
     */
    private void hideRoot() {
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        mRoot = null;
    }

    /**
     * Changes visibility only; it does not add the keyboard or the root to any parent.
     */
    public void showKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    public KeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    public BINumberKeyboard(Context context) {
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null parent, so the view is not attached anywhere until a caller adds
        // it, for example through getKeyboardView.
        mKeyboardView = (KeyboardView) LayoutInflater.from(context).inflate(R.layout.fr_bi_number_keyboard_view, null);
        mKeyboard = new Keyboard(context, R.xml.fr_bi_number_keyboard);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(listener);

        // Starts hidden, so the GONE check in showKeyboard turns it on at the first call.
        mKeyboardView.setVisibility(View.GONE);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = mEditText.getText();
            // Cursor position used as the point for both deletion and insertion.
            int start = mEditText.getSelectionStart();
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:// 回退
                    if (editable != null && editable.length() > 0) {
                        // With the cursor at 0 there is nothing before it to delete; for text
                        // "12.5" with the cursor at 2, the "2" goes and "1.5" remains.
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                    break;
                // The shift key acts as a sign toggle whatever the cursor position: "42" becomes
                // "-42", and a second press gives "42" back; empty text is left unchanged.
                case Keyboard.KEYCODE_SHIFT:// 切换正负号
                    if (editable != null && editable.length() > 0) {
                        char head = editable.charAt(0);
                        if (head == minus) {
                            editable.delete(0, 1);
                        } else {
                            editable.insert(0, Character.toString(minus));
                        }
                    }
                    break;
                case Keyboard.KEYCODE_DONE:// 完成
                    hideKeyboard();
                    break;
                default:// 输入键盘值
                    // primaryCode is the key's code from the keyboard XML, cast straight to a
                    // char, so a key with code 55 inserts '7'.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        // The remaining callbacks do nothing; only onKey changes the text.
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };


    public void setRoot(ViewGroup root) {
        this.mRoot = root;
    }

    public ViewGroup getRoot() {
        return mRoot;
    }
}
