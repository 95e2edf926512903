/*
 * Provides a numeric range editor: two number fields sit on either side of a centre strip that
 * shows the operator for each bound ("≤" closed, "<" open) around a value label. Tapping the
 * centre strip opens a bottom panel with a symbol picker, and touching a field opens an in-app
 * number keyboard instead of the system one. A shared text watcher rolls back malformed numbers,
 * and checkInputValuesMatch compares the two values and operators to drive the error hint and the
 * isError flag. Edits are packed into a min/max/closemin/closemax JSON object by doWhenEdited and
 * read back through setValue, which revalidates. The constructor must build views, then the
 * layout, then the symbol maps, then values, and attach listeners last.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.utils.ChooseListener;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.parameter.utils.SymbolPicker;
import com.fr.android.bi.ui.keyboard.BINumberKeyboard;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreNumberRangeEditor extends CoreBaseEditor {

    /**
     * Index 0 is the closed operator and index 1 the open one; getLeftSymbol and getRightSymbol
     * return true only when a label shows index 0.
     */
    private static final String[] COMPARE_SYMBOL = {"≤", "<"};
    private static final int SYMBOL_GREATER_OR_EQUAL = 0;
    private static final int SYMBOL_GREATER = 1;

    /**
     * Selects which message showErrorHint puts in errorHint: HINT_TYPE_SYMBOL_ERROR for equal
     * values with an open bound, HINT_TYPE_VALUE_ERROR for a reversed or unparsable range.
     */
    private static final int HINT_TYPE_SYMBOL_ERROR = 0;
    private static final int HINT_TYPE_VALUE_ERROR = 1;

    private static final int WEIGHT = 1;
    private ImageView line1, line2, blank;
    private LinearLayout center, keyboardLayout, editColumn, bottomLayout;
    private FrameLayout boardLayout;
    private EditText leftEditor;
    private EditText rightEditor;
    private TextView leftSymbol;
    private TextView rightSymbol;
    private SymbolPicker symbolPicker;
    private TextView errorHint;
    private int centerWidth;
    private BINumberKeyboard keyboard;
    /**
     * Inverse lookups between operator index and operator text, filled by initMap; setLeftSymbol
     * and setRightSymbol unbox from symbol2ValueMap, so initMap must run before them.
     */
    private SparseArray<String> value2SymbolArray = new SparseArray<String>();
    private Map<String, Integer> symbol2ValueMap = new HashMap<String, Integer>();
    /**
     * Indices into COMPARE_SYMBOL that mirror the operator labels, kept in step by setLeftSymbol,
     * setRightSymbol and the picker callback, and read by checkInputValuesMatch.
     */
    private int leftSymbolValue, rightSymbolValue;
    /**
     * Defaults to false, so the not-bound-dimension hint shows on every validation until
     * setHasDimension(true) is called.
     */
    private boolean mHasDimension;

    private Context context;
    /**
     * Key listener shared by both editors: only digits, '-', '.' and '+' get through, so the text
     * watcher only has to deal with sign and decimal-point placement.
     */
    private NumberKeyListener input = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '.', '+',
            };
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }
    };
    /**
     * Reflects the display argument of the latest showErrorHint call and is exposed through
     * isError().
     */
    private boolean isError;

    public CoreNumberRangeEditor(Context context, String leftValue, String rightValue, boolean leftSymbolIsClose, boolean rightSymbolIsClose) {
        super(context);
        this.context = context;
        // initWidget must come before initLayout because initLayout adds editColumn, errorHint and
        // symbolPicker, which initWidget creates.
        initWidget(context);
        initLayout(context);
        initMap();
        leftEditor.setText(leftValue);
        rightEditor.setText(rightValue);
        setLeftSymbol(leftSymbolIsClose);
        setRightSymbol(rightSymbolIsClose);
        // Listeners are attached last, so the setText calls above do not run the text watcher or
        // validation.
        initListener();
    }

    /**
     * 设置界面数据
     *
     * @param leftValue        左边输入区域的值
     * @param rightValue       右边输入区域的值
     * @param leftSymbolClose  左边是否是闭区间
     * @param rightSymbolClose 右边是否是闭区间
     */
    public void setEditorValue(String leftValue, String rightValue, boolean leftSymbolClose, boolean rightSymbolClose) {
        leftEditor.setText(leftValue);
        rightEditor.setText(rightValue);
        setLeftSymbol(leftSymbolClose);
        setRightSymbol(rightSymbolClose);
        // The values are set before validation because checkInputValuesMatch reads the editor text
        // and the two symbol indices.
        checkInputValuesMatch();
    }

    @Override
    public void setValue(String v) {
        // Empty or malformed JSON leaves the fields as they are, and a parse failure is only
        // logged; missing keys give "" from optString and false from optBoolean, so they produce
        // an empty, open bound.
        if (IFStringUtils.isNotEmpty(v)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(v);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            if (jo != null) {
                leftEditor.setText(jo.optString("min"));
                rightEditor.setText(jo.optString("max"));
                setLeftSymbol(jo.optBoolean("closemin"));
                setRightSymbol(jo.optBoolean("closemax"));
                checkInputValuesMatch();
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }

    /**
     * 初始化控件
     */
    private void initWidget(Context context) {
        initInputEditors(context);
        initSymbolEditors(context);
        //编辑区域
        editColumn = new LinearLayout(context);
        editColumn.setOrientation(LinearLayout.HORIZONTAL);
        editColumn.setGravity(Gravity.CENTER);
        // The edit row has a fixed height of 32dp, with 10dp side margins and a 20dp top margin.
        LinearLayout.LayoutParams ll_editLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        ll_editLp.setMargins(IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 10), 0);
        editColumn.setLayoutParams(ll_editLp);
        editColumn.addView(leftEditor);
        editColumn.addView(center);
        editColumn.addView(rightEditor);
        //提示错误信息
        errorHint = new TextView(context);
        errorHint.setGravity(Gravity.CENTER);
        String enterValues = context.getString(R.string.fr_enter_values);
        errorHint.setText(enterValues);
        errorHint.setTextSize(16);
        errorHint.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
        errorHint.setBackgroundResource(R.drawable.fr_error_hint_bg);
        LinearLayout.LayoutParams ll_errorLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 32));
        int margin = IFHelper.dip2px(context, 10);
        ll_errorLp.setMargins(margin, margin, margin, 0);
        errorHint.setLayoutParams(ll_errorLp);
        errorHint.setVisibility(GONE);
        //滚轮
        symbolPicker = new SymbolPicker(context);
        // The picker is 214dp tall in portrait and about 141dp (0.66 × 214) in landscape.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, (IFDeviceUtils.isLandScape(context) ? 0.66F : 1) * 214));
        symbolPicker.setLayoutParams(lp);
    }

    private void initInputEditors(Context context) {
        // The start width of each editor is half of the screen width left after the 80dp centre
        // strip, and weight 1 on both then shares the row evenly. Example: a 1080px screen at
        // density 3 gives a 240px centre, so (1080 - 240) >> 1 = 420px each.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        centerWidth = IFHelper.dip2px(context, 80);
        //左边编辑框
        int editorWidth = (size.x - centerWidth) >> 1;
        leftEditor = generateCustomNumberEditor(context);
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(editorWidth, LayoutParams.MATCH_PARENT);
        leftLp.weight = WEIGHT;
        leftEditor.setLayoutParams(leftLp);
        //右边编辑框
        rightEditor = generateCustomNumberEditor(context);
        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(editorWidth, LayoutParams.MATCH_PARENT);
        rightLp.weight = WEIGHT;
        rightEditor.setLayoutParams(rightLp);

    }

    private void initSymbolEditors(Context context) {
        //符号、值、符号
        leftSymbol = new TextView(context);
        leftSymbol.setText(COMPARE_SYMBOL[0]);
        leftSymbol.setTextSize(18);
        leftSymbol.setTextColor(Color.WHITE);
        leftSymbol.setGravity(Gravity.CENTER);
        leftSymbol.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), LayoutParams.MATCH_PARENT));
        TextView value = new TextView(context);
        String string = context.getString(R.string.fr_value);
        value.setText(string);
        value.setTextSize(18);
        value.setTextColor(Color.WHITE);
        value.setGravity(Gravity.CENTER);
        value.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 20), LayoutParams.MATCH_PARENT));
        rightSymbol = new TextView(context);
        rightSymbol.setText(COMPARE_SYMBOL[0]);
        rightSymbol.setTextSize(18);
        rightSymbol.setTextColor(Color.WHITE);
        rightSymbol.setGravity(Gravity.CENTER);
        rightSymbol.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), LayoutParams.MATCH_PARENT));
        center = new LinearLayout(context);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);
        center.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        center.addView(leftSymbol);
        center.addView(value);
        center.addView(rightSymbol);
        center.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
    }

    /**
     * Both lookups map 0 to "≤" and 1 to "<", so a picker index, a label and a boolean bound can
     * all be converted to one another.
     */
    private void initMap() {
        value2SymbolArray.append(SYMBOL_GREATER_OR_EQUAL, COMPARE_SYMBOL[SYMBOL_GREATER_OR_EQUAL]);
        value2SymbolArray.append(SYMBOL_GREATER, COMPARE_SYMBOL[SYMBOL_GREATER]);
        symbol2ValueMap.put(COMPARE_SYMBOL[SYMBOL_GREATER_OR_EQUAL], 0);
        symbol2ValueMap.put(COMPARE_SYMBOL[SYMBOL_GREATER], 1);
    }

    /**
     * 生成自定义的数字编辑框，自带键盘和光标
     *
     * @param c 上下文
     * @return 编辑框
     */
    private EditText generateCustomNumberEditor(final Context c) {
        final EditText et = new EditText(c);
        et.setCursorVisible(true);
        et.setLongClickable(false);
        // Each touch turns off the system soft keyboard for this editor, closes the symbol panel,
        // builds the custom keyboard if needed, binds it to this editor and shows it. Returning
        // false lets the EditText still handle the touch and move its cursor.
        et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // setShowSoftInputOnFocus is public from API 21; older levels reach it by
                // reflection under the API 16+ name or the older name, and a failed lookup is only
                // printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    et.setShowSoftInputOnFocus(false);

                } else {
                    try {
                        final Method method;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            method = TextView.class.getMethod("setShowSoftInputOnFocus", boolean.class);

                        } else {
                            method = TextView.class.getMethod("setSoftInputShownOnFocus", boolean.class);

                        }
                        method.setAccessible(true);
                        method.invoke(et, false);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(GONE);
                }
                initKeyboard(c);
                keyboard.setEditText(et);
                keyboard.showKeyboard();
                return false;
            }
        });
        et.setSingleLine();
        et.setPadding(IFHelper.dip2px(c, 6), 0, 0, 0);
        et.setGravity(Gravity.CENTER_VERTICAL);
        et.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        et.setBackgroundColor(Color.WHITE);
        et.setTextSize(18);
        et.setBackgroundResource(R.drawable.fr_border_bg_normal);
        // Caps input at 100 characters; together with the key listener and the text watcher, this
        // limits what can end up in the field.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        et.setKeyListener(input);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        return et;
    }

    /**
     * 初始化布局
     */
    private void initLayout(Context context) {
        // The stacking order is the edit row, the error hint, then the bottom panel; on phones
        // initKeyboard appends the keyboard layout after these.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //滚轮上下两条分割线
        line1 = new ImageView(context);
        line1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line1.setBackgroundColor(0xFFCCCCCC);
        line2 = new ImageView(context);
        line2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line2.setBackgroundColor(0xFFCCCCCC);
        //空白区域，点击收起滚轮
        blank = new ImageView(context);
        blank.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blank.setBackgroundColor(Color.TRANSPARENT);


        TextView section = new TextView(context);
        String string = context.getString(R.string.fr_range);
        section.setText(string);
        section.setGravity(Gravity.CENTER);
        section.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        section.setTextSize(17);
        section.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));
        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(VERTICAL);
        // The bottom panel fills the remaining height and aligns its content to the bottom, so the
        // transparent blank view above the picker takes up the rest and closes the panel when
        // tapped.
        bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomLayout.setGravity(Gravity.BOTTOM);

        bottomLayout.addView(blank);
        bottomLayout.addView(line1);
        bottomLayout.addView(section);
        bottomLayout.addView(line2);
        bottomLayout.addView(symbolPicker);
        bottomLayout.setVisibility(GONE);

        addView(editColumn);
        addView(errorHint);


        addView(bottomLayout);
    }

    /**
     * The keyboard and its bottom-aligned container are created only once, until
     * onConfigurationChanged drops them. A root is attached only while the keyboard has none: on
     * pads a full-screen transparent FrameLayout overlay is added to the activity's decor view
     * (this requires the context to be an Activity); on phones the container is added as the last
     * child of this editor.
     */
    private void initKeyboard(Context c) {
        //键盘
        if (keyboard == null) {
            keyboard = new BINumberKeyboard(c);
            KeyboardView kv = keyboard.getKeyboardView();
            keyboardLayout = new LinearLayout(c);
            keyboardLayout.setOrientation(VERTICAL);
            keyboardLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            keyboardLayout.setGravity(Gravity.BOTTOM);
            keyboardLayout.addView(kv);
        }
        if (keyboard.getRoot() == null) {
            if (IFDeviceUtils.isPad()) {
                ViewGroup decorView = (ViewGroup) ((Activity) c).getWindow().getDecorView();
                if (boardLayout == null) {
                    boardLayout = new FrameLayout(c);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    boardLayout.setLayoutParams(layoutParams);
                    boardLayout.setBackgroundResource(android.R.color.transparent);
                }
                // The parent checks stop a view from being added twice, which would throw, when
                // the root is attached again.
                if (keyboardLayout.getParent() == null) {
                    boardLayout.addView(keyboardLayout);
                }
                if (boardLayout.getParent() == null) {
                    decorView.addView(boardLayout);
                }
                keyboard.setRoot(boardLayout);
            } else {
                keyboard.setRoot(keyboardLayout);
                addView(keyboardLayout);
            }
        }
    }

    private void initListener() {
        if (center != null) {
            // When the panel is hidden, the picker is first moved to the operators shown now, so
            // the panel reopens on the current choice. Focus is then cleared from both editors and
            // the keyboard hidden, so only one input panel is visible.
            center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录上一次滚轮的选择，再次显示可以显示上一次选择的值
                    if (bottomLayout.getVisibility() == View.GONE) {
                        symbolPicker.setLeftSymbol(symbol2ValueMap.get(leftSymbol.getText()));
                        symbolPicker.setRightSymbol(symbol2ValueMap.get(rightSymbol.getText()));
                    }
                    leftEditor.clearFocus();
                    rightEditor.clearFocus();
                    hideKeyboard();
                    bottomLayout.setVisibility(VISIBLE);
                }
            });
        }
        symbolPicker.setOnValueChangedListener(new SymbolPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int left, int right) {
                if (leftSymbol != null) {
                    leftSymbol.setText(value2SymbolArray.get(left));
                    leftSymbolValue = left;
                }
                if (rightSymbol != null) {
                    rightSymbol.setText(value2SymbolArray.get(right));
                    rightSymbolValue = right;
                }
                checkInputValuesMatch();
                doWhenEdited();
            }

        });
        blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bottomLayout.setVisibility(View.GONE);
            }

        });
        initEditorFocusChangeListener();
        initEditorInputWatcher();
    }

    private void initEditorFocusChangeListener() {
        leftEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                    leftEditor.setBackgroundResource(R.drawable.fr_border_bg_focused);
                } else {
                    leftEditor.setBackgroundResource(R.drawable.fr_border_bg_normal);
                }
            }
        });
        rightEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                    rightEditor.setBackgroundResource(R.drawable.fr_border_bg_focused);
                } else {
                    rightEditor.setBackgroundResource(R.drawable.fr_border_bg_normal);
                }
            }
        });
    }

    /**
     * One watcher instance is shared by both editors, so its saved text and flags belong to
     * whichever field changed last.
     */
    private void initEditorInputWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            // needCorrect marks an edit that must be rolled back; updated is false while the
            // rollback runs, which stops the saved text from being overwritten by the rollback's
            // own changes.
            private boolean needCorrect = false;
            private boolean updated = true;
            private String stringBeforeInput = " ";
            private String stringAfterInput = " ";

            @Override
            public void afterTextChanged(Editable arg0) {
                // Rolls back a rejected edit by replacing the content with the corrected saved
                // text; valid edits go straight to validation.
                if (needCorrect) {
                    arg0.clear();
                    needCorrect = false;
                    updated = true;
                    arg0.append(stringBeforeInput);
                } else {
                    checkInputValuesMatch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Saves the text before each user edit, so it can be restored if the edit is
                // rejected.
                if (updated) {
                    stringBeforeInput = arg0.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (updated) {
                    // When a rejected edit adds a '-' the old text lacked, the sign moves to the
                    // front: "12" typed to "12-" becomes "-12". A newly added '+' removes all
                    // signs: "-12" to "-12+" becomes "12". Any other invalid edit, such as a
                    // second '-' or a second '.', restores the saved text as it was.
                    if (!checkStringAvailable(arg0.toString())) {
                        if (arg0.toString().contains("-") && !stringBeforeInput.contains("-")) {
                            //修改数字的正负说明加负号，在原输入没有负号的情况下允许输入负号
                            stringBeforeInput = "-" + arg0.toString().replace("-", "");
                        } else if (arg0.toString().contains("+") && !stringBeforeInput.contains("+")) {
                            //清除正号和负号
                            stringBeforeInput = arg0.toString().replace("+", "");
                            stringBeforeInput = stringBeforeInput.replace("-", "");
                        }
                        needCorrect = true;
                        updated = false;
                    }
                }
            }
        };
        leftEditor.addTextChangedListener(textWatcher);
        rightEditor.addTextChangedListener(textWatcher);

        // Losing focus publishes the current values through doWhenEdited; gaining focus closes the
        // symbol panel and shows the focused border.
        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                    v.setBackgroundResource(R.drawable.fr_border_bg_focused);
                } else {
                    v.setBackgroundResource(R.drawable.fr_border_bg_normal);
                    doWhenEdited();
                }
            }
        };

        leftEditor.setOnFocusChangeListener(onFocusChangeListener);
        rightEditor.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * 左边值
     *
     * @param value 值
     */
    public void setLeftEditorValue(String value) {
        // The text watcher installed in the constructor runs on this setText, so validation
        // follows.
        leftEditor.setText(value);
    }

    /**
     * 右边值
     *
     * @param value 值
     */
    public void setRightEditorValue(String value) {
        rightEditor.setText(value);
    }

    /**
     * 根据闭区间之类的设置左边枚举值
     *
     * @param isClose 是否是闭区间
     */
    public void setLeftSymbol(boolean isClose) {
        // true selects index 0 ("≤") and false index 1 ("<"); the picker is moved too, so it
        // matches the label when it is opened.
        String symbol = isClose ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
        leftSymbol.setText(symbol);
        leftSymbolValue = symbol2ValueMap.get(symbol);
        symbolPicker.setLeftSymbol(leftSymbolValue);
    }

    /**
     * 根据闭区间之类的设置右边枚举值
     *
     * @param isClose 是否是闭区间
     */
    public void setRightSymbol(boolean isClose) {
        String symbol = isClose ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
        rightSymbol.setText(symbol);
        rightSymbolValue = symbol2ValueMap.get(symbol);
        symbolPicker.setRightSymbol(rightSymbolValue);
    }

    /**
     * 获得左边编辑值
     *
     * @return 左边编辑值
     */
    public String getLeftEditorValue() {
        return String.valueOf(leftEditor.getText());
    }

    /**
     * 获得右边编辑值
     *
     * @return 右边编辑值
     */
    public String getRightEditorValue() {
        return String.valueOf(rightEditor.getText());
    }

    /**
     * 获得左边区间
     *
     * @return 左边区间
     */
    public boolean getLeftSymbol() {
        // Compares the label text with the closed operator, so it returns true only for "≤".
        return IFComparatorUtils.equals(String.valueOf(leftSymbol.getText()), COMPARE_SYMBOL[0]);
    }

    /**
     * 获得右边区间
     *
     * @return 右边区间
     */
    public boolean getRightSymbol() {
        return IFComparatorUtils.equals(String.valueOf(rightSymbol.getText()), COMPARE_SYMBOL[0]);
    }

    /**
     * 检查输入的字符串是否是合法的数字
     *
     * @param str 需要检查的字符串
     */
    private boolean checkStringAvailable(String str) {
        // Accepts empty text, a lone "-", and an optional leading '-' followed by digits with at
        // most one '.' after at least one digit. "12", "12." and "-3.5" pass; ".5", "1.2.3" and
        // "1-2" fail.
        return IFStringUtils.isEmpty(str) || str.toString().matches("^[-]?(([0-9]+)[.]?([0-9]+)?)") ||
                IFComparatorUtils.equals(str, "-") || IFStringUtils.isEmpty(str);
    }

    /**
     * 检查输入的值
     */
    private void checkInputValuesMatch() {
        // The no-dimension hint is set first; the branches below may then replace its text with a
        // range error or, when the range is valid, leave it in place.
        showNoDimensionHint();
        String leftValueStr = leftEditor.getText().toString(), rightValueStr = rightEditor.getText().toString();
        // Both fields must be non-empty before anything is compared; if either is empty, a visible
        // hint is hidden and then passed to showErrorHint(false), which shows it again when no
        // dimension is bound.
        if (!IFStringUtils.isEmpty(leftValueStr) && !IFStringUtils.isEmpty(rightValueStr)) {
            try {
                double leftValueInDouble = Double.valueOf(leftValueStr), rightValueInDouble = Double.valueOf(rightValueStr);
                // Equal values are accepted only when both bounds are closed: 5 ≤ value ≤ 5
                // passes, while 5 < value ≤ 5 shows the operator hint.
                if (leftValueInDouble == rightValueInDouble) {
                    if (leftSymbolValue == rightSymbolValue && leftSymbolValue == SYMBOL_GREATER_OR_EQUAL) {
                        if (errorHint.getVisibility() == VISIBLE) {
                            errorHint.setVisibility(GONE);
                            showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
                        }

                    } else {
                        showErrorHint(true, HINT_TYPE_SYMBOL_ERROR);
                    }

                } else if (leftValueInDouble > rightValueInDouble) {
                    showErrorHint(true, HINT_TYPE_VALUE_ERROR);

                } else {
                    showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);

                }

            } catch (Exception e) {
                //输入不是合法数字时，转换会出现异常
                showErrorHint(true, HINT_TYPE_VALUE_ERROR);

            }

        } else if (errorHint.getVisibility() == VISIBLE) {
            errorHint.setVisibility(GONE);
            showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);

        }
    }

    /**
     * 显示错误提示
     */
    private void showErrorHint(boolean display, int type) {
        // Errors turn both fields to the error colour. Clearing an error returns them to the
        // normal colour only when a dimension is bound; without one, the not-bound message stays
        // visible and the colours are left as they are.
        isError = display;
        if (display) {
            leftEditor.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            rightEditor.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);

            switch (type) {
                case HINT_TYPE_SYMBOL_ERROR:
                    errorHint.setVisibility(VISIBLE);
                    String changeOperatorSmaller = getContext().getString(R.string.fr__change_operator_smaller);
                    errorHint.setText(changeOperatorSmaller);
                    break;
                case HINT_TYPE_VALUE_ERROR:
                    errorHint.setVisibility(VISIBLE);
                    String frontValueSmallerRearValue = getContext().getString(R.string.fr_front_value_smaller_rear_value);
                    errorHint.setText(frontValueSmallerRearValue);
                    break;
                default:
                    break;
            }
        } else {
            if (!mHasDimension) {
                errorHint.setVisibility(VISIBLE);
                errorHint.setText(IFResourceUtil.getStringById(R.string.fr_bi_widget_not_bound_dimension));
            } else {
                leftEditor.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
                rightEditor.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
                errorHint.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setWaterMark(String waterMark) {
        leftEditor.setHint(waterMark);
        rightEditor.setHint(waterMark);
    }

    /**
     * 获得焦点
     */
    @Override
    public void getFocus() {
        // If the keyboard already exists, it is also bound to the left editor, so later key
        // presses go to the focused field.
        if (leftEditor != null) {
            leftEditor.requestFocus();
            if (keyboard != null) {
                keyboard.setEditText(leftEditor);
            }
        }
    }

    public void hideKeyboard() {
        // On pads the keyboard overlay is taken off the activity's decor view; on phones both
        // editors go through hideInputMethod.
        if (IFDeviceUtils.isPad()) {
            Activity activity = (Activity) context;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(boardLayout);
        } else {
            // 隐藏输入框键盘
            hideInputMethod(leftEditor);
            hideInputMethod(rightEditor);
        }
    }

    @Override
    public void setChooseListener(ChooseListener chooseListener) {
        // 数字输入框没有选择事件
    }

    @Override
    public void setEditListener(IFParaEditListener editListener) {
        // 数字输入框没有编辑完成事件
    }

    /**
     * Returns the flag set by the latest showErrorHint call, so it reflects the last validation
     * and not the current text.
     */
    public boolean isError() {
        return isError;
    }

    @Override
    protected void doWhenEdited() {
        // The JSON is round-tripped through setValue, which sets the fields and operators again
        // and revalidates. Example: "1", "5", "≤", "<" give
        // {"min":"1","max":"5","closemin":true,"closemax":false}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("min", getLeftEditorValue());
            jsonObject.put("max", getRightEditorValue());
            jsonObject.put("closemin", getLeftSymbol());
            jsonObject.put("closemax", getRightSymbol());
            setValue(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing keyboard and taking its container off its parent makes initKeyboard build and
        // attach a new keyboard for the new configuration.
        keyboard = null;
        if (keyboardLayout != null) {
            ViewGroup parent = (ViewGroup) keyboardLayout.getParent();
            if (parent != null) {
                parent.removeView(keyboardLayout);
            }
        }
        initKeyboard(context);
    }

    private void showNoDimensionHint() {
        // Called at the start of each validation, so the not-bound message stays until
        // setHasDimension(true) and a later validation with valid values clears it.
        if (!mHasDimension) {
            errorHint.setVisibility(VISIBLE);
            errorHint.setText(IFResourceUtil.getStringById(R.string.fr_bi_widget_not_bound_dimension));
        }
    }

    public void setHasDimension(boolean hasDimension) {
        this.mHasDimension = hasDimension;
    }
}
