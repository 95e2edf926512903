/*
 * Implements a two-state parameter search bar. When collapsed it is a button holding the search
 * icon and a label; when expanded it is an input row with icon, editor and clear icon, and the
 * same label becomes a confirm button. Subclasses build the shared view fields and must then call
 * initSearch and exitSearch, while setInputWatcher, setCoverView and setTitle supply the
 * collaborators the handlers use. Tapping the button moves the views into the expanded row and
 * calls enterSearch on the CoreChooseEditor. Typing is debounced through CountTimer into
 * applySearch, and exit moves everything back and clears the input.
 */
package com.fr.android.bi.parameter.ui;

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

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.widget.core.CoreChooseEditor;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public abstract class IFParaSearchBar extends LinearLayout {
    protected static final int PADDING_HORIZONTAL = 10;
    protected static final int PADDING_VERTICAL = 5;
    protected static final int TEXT_AREA_MARGIN = 60;
    protected static final int SEARCH_MARGIN = 20;
    public static final int EDITOR_HEIGHT = 30;
    /**
     * Subclasses use this as both the duration and the tick interval of CountTimer, so applySearch
     * runs 500 ms after the last edit.
     */
    public static final int SEARCH_DELAY = 500;//delay to search(last your input)
    protected IFParaTitle title;


    private String mLabelOfConfirmBtn;
    protected boolean allowCustom = false;
    protected WindowManager wm;
    protected ImageView cleanIcon;//clear input content
    protected TextView text;//search:search or add value
    protected int iconSearch;
    protected int iconClean;
    protected int bgSearch;
    protected View coverView;
    protected EditText editor; //input
    protected CountTimer countTimer;
    protected LinearLayout searchButton; //when exit search,show it
    protected LinearLayout searchText;
    protected LinearLayout search; //when in search,show it
    protected ImageView searchIcon;
    protected FrameLayout root;
    protected int widgetWidth;
    /**
     * Debounces typing: onTextChanged cancels the running countdown, and afterTextChanged stores
     * the text in input and restarts it, so only a pause of SEARCH_DELAY ms reaches applySearch.
     * It reads countTimer and coverView, so both must be set before the watcher is attached.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            countTimer.cancel();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field brings the cover back and hides the clear icon; non-empty text only
            // shows the clear icon and leaves the cover as it is.
            if (editable.length() == 0) {
                coverView.setVisibility(VISIBLE);
                cleanIcon.setVisibility(INVISIBLE);
            } else {
                cleanIcon.setVisibility(VISIBLE);
            }
            input = String.valueOf(editable);
            countTimer.start();
        }
    };
    protected CoreChooseEditor coreChooseEditor;
    /**
     * Latest editor text, written before each countdown restart and read when the countdown
     * finishes.
     */
    protected String input;

    public IFParaSearchBar(Context context) {
        super(context);
    }

    protected void initResource(Context context) {
        iconSearch = R.drawable.fr_icon_search_normal;
        iconClean = R.drawable.fr_icon_cancel_normal;
        bgSearch = R.drawable.fr_search_bg;
        mLabelOfConfirmBtn = IFResourceUtil.getStringById(R.string.fr_confirm_sure);
    }

    public void setLabelOfConfirmBtn(String label) {
        this.mLabelOfConfirmBtn = label;
    }

    /**
     * Attaches the debounce watcher and the editor that receives enterSearch and applySearch; call
     * it after construction, because the watcher uses countTimer, which is created at the end of
     * the subclass constructors.
     */
    public void setInputWatcher(Context context, CoreChooseEditor coreChooseEditor) {
        this.coreChooseEditor = coreChooseEditor;
        editor.addTextChangedListener(textWatcher);
    }

    public void setTitle(IFParaTitle title) {
        this.title = title;
    }

    /**
     * Forwards to the title, which must already be set through setTitle.
     */
    protected void hideTitle(boolean result) {
        title.hide(result);
    }

    public void setText(String text) {
        editor.setText(text);
    }

    public String getText() {
        return String.valueOf(editor.getText());
    }

    //focus or blur
    public void onFocusChange(final EditText editor) {
        // Reads the editor's current focus rather than taking a flag: when focused it toggles the
        // soft keyboard, and otherwise it hides the keyboard using the editor's window token.
        boolean hasFocus = editor.isFocused();
        InputMethodManager imm = (InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /**
     * Subclasses call this only after root, search, searchText, searchButton, both icons, editor
     * and text exist, because the handler moves all of them.
     */
    protected void initSearch(final Context context) {
        searchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideTitle(true);
                // coverView must be set before the first tap, and tapping the cover leaves search.
                coverView.setVisibility(VISIBLE);
                coverView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
                coreChooseEditor.enterSearch();
                // The icon and label are detached before being re-added to the expanded rows,
                // because Android refuses to add a view that still has a parent.
                searchButton.removeView(text);
                searchButton.removeView(searchIcon);
                root.removeView(searchButton);
                // The confirm label takes TEXT_AREA_MARGIN dp, the same amount
                // subclasses subtract from the searchText width.
                text.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, TEXT_AREA_MARGIN), LayoutParams.MATCH_PARENT));
                text.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                text.setText(mLabelOfConfirmBtn);
                text.setClickable(true);
                text.setPadding(IFHelper.dip2px(getContext(), 7), 0, 0, 0);
                searchText.addView(searchIcon);
                searchText.addView(editor);
                // Focus is requested before onFocusChange so that it sees the editor as focused
                // and opens the keyboard.
                editor.setFocusable(true);
                editor.requestFocus();
                onFocusChange(editor);
                searchText.addView(cleanIcon);
                search.addView(searchText);
                search.addView(text);
                root.addView(search);
            }
        });
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    private OnExitListener onExitListener;

    public interface OnExitListener {
        public void exit();
    }

    /**
     * Order matters here. The listener is told first, and the pending countdown is cancelled so no
     * applySearch follows the exit. The watcher is removed while the text is cleared, so clearing
     * neither restarts the countdown nor runs the empty-text branch, and it is re-added for the
     * next session.
     */
    public void exit() {
        if (onExitListener != null) {
            onExitListener.exit();
        }
        countTimer.cancel();
        editor.removeTextChangedListener(textWatcher);
        if (editor.getText().length() > 0) {
            editor.getText().clear();
        }
        editor.addTextChangedListener(textWatcher);
        coverView.setVisibility(GONE);
        hideTitle(false);
        // Focus is cleared first so that onFocusChange hides the keyboard.
        editor.clearFocus();
        onFocusChange(editor);
        searchText.removeView(cleanIcon);
        searchText.removeView(editor);
        searchText.removeView(searchIcon);
        search.removeView(text);
        search.removeView(searchText);
        root.removeView(search);
        // The width is WRAP_CONTENT, so the collapsed label sizes to its text.
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        String searchStr = getContext().getString(R.string.fr_search);
        String searchAddUserDefinedValues = getContext().getString(R.string.fr_search_add_user_defined_values);
        // allowCustom picks which collapsed label comes back.
        if (allowCustom) {
            text.setText(searchAddUserDefinedValues);
        } else {
            text.setText(searchStr);
        }
        text.setPadding(0, 0, 0, 0);
        text.setClickable(false);
        // Detaches the icon and label from wherever they are, and the button from root, so the
        // addView calls below succeed even when exit runs while the bar is already collapsed.
        removeChildFromParentView(searchIcon, text, searchButton);
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }

    /**
     * Skips null views and views without a parent; every parent is treated as a ViewGroup.
     */
    public void removeChildFromParentView(View... views) {
        for (View view : views) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    protected void exitSearch(Context context) {
        // In the expanded state the label is the confirm button. Setting a click listener makes a
        // view clickable, so constructors and exit switch clickable off again, and taps in the
        // collapsed state then reach searchButton.
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exit();
            }
        });
    }


    /**
     * Only enabling rewrites the label immediately; disabling keeps the current label until the
     * next exit.
     */
    public final void setAllowCustom(boolean allowCustom) {
        this.allowCustom = allowCustom;
        if (allowCustom) {
            text.setText(IFResourceUtil.getStringById(R.string.fr_search_add_user_defined_values));
        }
    }


    //timer:when finish wait time,search
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs only for a countdown that no newer edit cancelled.
            coreChooseEditor.applySearch(input);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            IFLogger.info("tick-tok");
        }
    }
}
