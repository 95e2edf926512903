/*
 * Builds a numeric range editor: two single-line number fields side by side, split by a tappable
 * center strip that shows the two comparison symbols, with an error row below and a hidden panel
 * holding a SymbolPicker. Typed text passes through a shared TextWatcher that reverts strings
 * failing checkStringAvailable and otherwise rechecks the range with checkInputValuesMatch, which
 * colours the fields and shows the matching hint. Symbol state is kept twice, as the TextView text
 * and as leftSymbolValue/rightSymbolValue (0 for "≤", 1 for "<"), and every symbol setter updates
 * both plus the picker. Picker changes and focus loss call doWhenEdited, which rebuilds a
 * min/max/closemin/closemax JSON string, replays it through setValue and then notifies
 * editListener.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.SymbolPicker;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由两个由比较运算符隔开的编辑框组成
 */
public class CoreNumberRangeEditor extends CoreBaseEditor {
    /**
     * Index 0 is the closed symbol and index 1 the open one; setLeftSymbol(true) picks index 0 and
     * getLeftSymbol tests for it.
     */
    private static final String[] COMPARE_SYMBOL = new String[]{"≤", "<"};
    private static final int WEIGHT = 1;
    /**
     * Holds leftEditor, center and rightEditor in one row.
     */
    private LinearLayout editColumn;//显示的编辑框区域
    private ImageView line1;
    private ImageView line2;
    private ImageView blank;
    private TextView leftSymbol;//左侧运算符
    private TextView rightSymbol;//右侧运算符
    private EditText leftEditor;//左侧编辑框
    private EditText rightEditor;//右侧编辑框

    private LinearLayout center;
    private SymbolPicker symbolPicker;
    private LinearLayout bottomLayout;
    private Context context;
    private int centerWidth;
    private boolean isError;
    private TextView errorHint;
    /**
     * Numeric mirror of the left symbol text (0 or 1 per initMap); checkInputValuesMatch compares
     * these ints, not the text.
     */
    private int leftSymbolValue;
    private int rightSymbolValue;

    /**
     * Through initMap, 0 pairs with "≤" and 1 with "<".
     */
    private static final int SYMBOL_GREATER_OR_EQUAL = 0;
    private static final int SYMBOL_GREATER = 1;
    private static final int HINT_TYPE_SYMBOL_ERROR = 0;
    private static final int HINT_TYPE_VALUE_ERROR = 1;

    //将值转化为符号
    private SparseArray<String> value2SymbolArray = new SparseArray<String>();
    //将符号转化为值
    private Map<String, Integer> symbol2ValueMap = new HashMap<String, Integer>();

    /**
     * One listener instance is shared by both editors; it filters keys to these characters only,
     * and the TextWatcher then rejects orderings that are not numbers.
     */
    private NumberKeyListener input = new NumberKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            // '+' gets past this filter but fails checkStringAvailable, so the watcher strips it
            // back out.
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '.', '+'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }
    };

    /**
     * The call order matters: initWidget creates the views that initLayout adds, initMap must fill
     * symbol2ValueMap before setLeftSymbol unboxes a lookup from it, and initListener runs last,
     * so the initial setText calls reach no watcher and no range check.
     */
    public CoreNumberRangeEditor(Context context, String leftValue, String rightValue, boolean leftSymbol, boolean rightSymbol) {
        super(context);
        this.context = context;
        initWidget(context);
        initLayout(context);
        initMap();
        leftEditor.setText(leftValue);
        rightEditor.setText(rightValue);
        setLeftSymbol(leftSymbol);
        setRightSymbol(rightSymbol);

        initListener();
    }

    /**
     * Text is set before the symbols, so the range is checked again once the symbols are set.
     */
    public void setEditorValue(String leftValue, String rightValue, boolean leftSymbol, boolean rightSymbol) {
        leftEditor.setText(leftValue);
        rightEditor.setText(rightValue);
        setLeftSymbol(leftSymbol);
        setRightSymbol(rightSymbol);
        checkInputValuesMatch();
    }

    @Override
    public void setValue(String value) {
        // Null or empty input leaves the editor unchanged; unparseable JSON is logged and likewise
        // ignored.
        if (IFStringUtils.isNotEmpty(value)) {
            JSONObject valueObject = null;
            try {
                valueObject = new JSONObject(value);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            if (valueObject != null) {
                // optString gives "" for a missing key and optBoolean gives false, so a missing
                // closemin shows "<".
                leftEditor.setText(valueObject.optString("min"));
                rightEditor.setText(valueObject.optString("max"));
                setLeftSymbol(valueObject.optBoolean("closemin"));
                setRightSymbol(valueObject.optBoolean("closemax"));
                // The setText calls above already ran the watcher with the old symbols, so the
                // range is checked once more with the new ones.
                checkInputValuesMatch();
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }

    private void initWidget(Context context) {
        initInputEditors(context);
        initSymbolEditors(context);

        //编辑框区域
        editColumn = new LinearLayout(context);
        editColumn.setOrientation(LinearLayout.HORIZONTAL);
        editColumn.setGravity(Gravity.CENTER);
        // A 32dp-high row with 10dp side margins and a 20dp top margin.
        LinearLayout.LayoutParams editColumnLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        editColumnLp.setMargins(IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 10), 0);
        editColumn.setLayoutParams(editColumnLp);
        editColumn.addView(leftEditor);
        editColumn.addView(center);
        editColumn.addView(rightEditor);

        //错误提示区域
        errorHint = new TextView(context);
        errorHint.setGravity(Gravity.CENTER);
        String enterValues = IFResourceUtil.getStringById(R.string.fr_enter_values);
        errorHint.setText(enterValues);
        errorHint.setTextSize(16);
        errorHint.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
        errorHint.setBackgroundResource(R.drawable.fr_error_hint_bg);
        LinearLayout.LayoutParams errorHintLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        int errorHintMargin = IFHelper.dip2px(context, 10);
        errorHintLp.setMargins(errorHintMargin, errorHintMargin, errorHintMargin, 0);
        errorHint.setLayoutParams(errorHintLp);
        // Stays hidden until showErrorHint(true, ...) reveals it.
        errorHint.setVisibility(GONE);

        //符号编辑区域
        symbolPicker = new SymbolPicker(context);
        // The picker is 214dp high in portrait and 0.66 × 214 ≈ 141dp in landscape, chosen once at
        // construction.
        symbolPicker.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, (IFDeviceUtils.isLandScape(context) ? 0.66F : 1.0F) * 214.0F)));
    }

    /**
     * 初始化编辑框
     */
    private void initInputEditors(Context context) {
        //屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        centerWidth = IFHelper.dip2px(context, 80);
        // Each field starts at half of what the screen width leaves after the center strip, e.g.
        // with 80dp = 240px on a 1080px screen, (1080 - 240) >> 1 = 420px; the equal weights then
        // share any leftover space evenly.
        int editorWidth = (size.x - centerWidth) >> 1;

        leftEditor = generateCustomNumberEditor(context);
        LinearLayout.LayoutParams leftEditorLp = new LinearLayout.LayoutParams(editorWidth, LayoutParams.MATCH_PARENT);
        leftEditorLp.weight = WEIGHT;
        leftEditor.setLayoutParams(leftEditorLp);

        rightEditor = generateCustomNumberEditor(context);
        LinearLayout.LayoutParams rightEditorLp = new LinearLayout.LayoutParams(editorWidth, LayoutParams.MATCH_PARENT);
        rightEditorLp.weight = WEIGHT;
        rightEditor.setLayoutParams(rightEditorLp);
    }

    /**
     * 初始化左右小于号
     */
    private void initSymbolEditors(Context context) {
        leftSymbol = new TextView(context);
        leftSymbol.setText(COMPARE_SYMBOL[0]);
        leftSymbol.setTextSize(18);
        leftSymbol.setTextColor(Color.WHITE);
        leftSymbol.setGravity(Gravity.CENTER);
        // Each symbol cell is 40dp wide, with the 20dp title between the two cells.
        leftSymbol.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), LayoutParams.MATCH_PARENT));

        TextView title = new TextView(context);
        String value = IFResourceUtil.getStringById(R.string.fr_parameter_value);
        title.setText(value);
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 20), LayoutParams.MATCH_PARENT));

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
        center.addView(title);
        center.addView(rightSymbol);
        // The whole strip is the tap target that opens the symbol panel (see initListener).
        center.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
    }

    private void initMap() {
        // The two tables are inverses: 0 ↔ "≤" and 1 ↔ "<".
        value2SymbolArray.append(SYMBOL_GREATER_OR_EQUAL, COMPARE_SYMBOL[0]);
        value2SymbolArray.append(SYMBOL_GREATER, COMPARE_SYMBOL[1]);
        symbol2ValueMap.put(COMPARE_SYMBOL[0], SYMBOL_GREATER_OR_EQUAL);
        symbol2ValueMap.put(COMPARE_SYMBOL[1], SYMBOL_GREATER);
    }

    private EditText generateCustomNumberEditor(Context context) {
        EditText editText = new EditText(context) {

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Enter is consumed by returning true, so the key never reaches the default
                // EditText handling; every other key passes on.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        };
        editText.setSingleLine();
        editText.setPadding(IFHelper.dip2px(context, 6), 0, 0, 0);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(18);
        editText.setBackgroundResource(R.drawable.fr_border_bg_normal);
        // Text longer than 100 characters is cut off by the length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        editText.setKeyListener(input);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // No full-screen extract editor is used in landscape, and the keyboard's action key is
        // Done.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        return editText;
    }

    /**
     * 加载view
     */
    private void initLayout(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        line1 = new ImageView(context);
        // -1 is the value of LayoutParams.MATCH_PARENT.
        int lineW = -1;
        line1.setLayoutParams(new ViewGroup.LayoutParams(lineW, IFHelper.dip2px(getContext(), 1)));
        line1.setBackgroundColor(Color.LTGRAY);

        line2 = new ImageView(context);
        line2.setLayoutParams(new ViewGroup.LayoutParams(lineW, IFHelper.dip2px(getContext(), 1)));
        line2.setBackgroundColor(Color.LTGRAY);

        blank = new ImageView(context);
        // blank fills the free height above the panel content, which the BOTTOM gravity pushes
        // down; tapping it closes the panel.
        blank.setLayoutParams(new ViewGroup.LayoutParams(lineW, lineW));
        blank.setBackgroundColor(Color.TRANSPARENT);

        TextView title = new TextView(context);
        String range = IFResourceUtil.getStringById(R.string.fr_range);
        title.setText(range);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        title.setTextSize(17);
        title.setLayoutParams(new ViewGroup.LayoutParams(lineW, IFHelper.dip2px(getContext(), 40)));

        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(VERTICAL);
        bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(lineW, lineW));
        bottomLayout.setGravity(Gravity.BOTTOM);
        bottomLayout.addView(blank);
        bottomLayout.addView(line1);
        bottomLayout.addView(title);
        bottomLayout.addView(line2);
        bottomLayout.addView(symbolPicker);
        // The panel starts hidden and is shown by tapping center.
        bottomLayout.setVisibility(GONE);

        addView(editColumn);
        addView(errorHint);
        addView(bottomLayout);
    }

    private void initListener() {
        if (center != null) {
            center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is loaded from the shown symbols only when the panel is being
                    // opened; if it is already open, the picker keeps its current state.
                    if (bottomLayout.getVisibility() == GONE) {
                        symbolPicker.setLeftSymbol(symbol2ValueMap.get(leftSymbol.getText()));
                        symbolPicker.setRightSymbol(symbol2ValueMap.get(rightSymbol.getText()));
                    }

                    // Clearing focus runs each editor's focus-loss branch, which reports the edit
                    // before the keyboard is hidden and the panel shown.
                    leftEditor.clearFocus();
                    rightEditor.clearFocus();
                    hideKeyboard();

                    bottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        symbolPicker.setOnValueChangedListener(new SymbolPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int leftValue, int rightValue) {
                // Both the text and the int are updated so that checkInputValuesMatch, which reads
                // the ints, sees the new choice before the edit is reported.
                if (leftSymbol != null) {
                    leftSymbol.setText(value2SymbolArray.get(leftValue));
                    leftSymbolValue = leftValue;
                }
                if (rightSymbol != null) {
                    rightSymbol.setText(value2SymbolArray.get(rightValue));
                    rightSymbolValue = rightValue;
                }
                checkInputValuesMatch();
                doWhenEdited();
            }
        });

        // Tapping the empty area above the picker is the way to close the panel apart from
        // focusing an editor.
        blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

        initEditorFocusChangeListener();
        initEditorInputWatcher();
    }

    /**
     * 为两个编辑框设置焦点监听
     */
    private void initEditorFocusChangeListener() {
        // Both editors hide the symbol panel when they get focus and swap between focused and
        // normal borders.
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
     * 为两个编辑框设置输入监听
     * <p/>
     * 编辑框只能且不能同时输入减号和加号，也不能输入多个小数点
     * 任一编辑框失去焦点时，提交编辑事件
     */
    private void initEditorInputWatcher() {
        // A single watcher instance serves both editors, so its saved text and flags are shared
        // between them.
        TextWatcher editorTextWatcher = new TextWatcher() {
            // onTextChanged only marks a correction; the Editable is rewritten in
            // afterTextChanged, and updated stays false during that rewrite so the callbacks it
            // raises do not overwrite stringBeforeInput.
            private boolean needCorrect = false;
            private boolean updated = true;
            // The last text seen before a change while no correction was running; it is what an
            // invalid change is reverted to.
            private String stringBeforeInput = " ";
            private String stringAfterInput = " ";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updated) {
                    stringBeforeInput = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updated && !checkStringAvailable(s.toString())) {
                    // A minus typed anywhere is moved to the front, e.g. "1-2" after "12" becomes
                    // "-12"; a plus drops both signs, e.g. "-5+" becomes "5"; any other failure
                    // such as "1.2." after "1.2" reverts to the old text.
                    if (s.toString().contains("-") && !stringBeforeInput.contains("-")) {
                        stringBeforeInput = "-" + s.toString().replace("-", "");
                    } else if (s.toString().contains("+") && !stringBeforeInput.contains("+")) {
                        stringBeforeInput = s.toString().replace("+", "");
                        stringBeforeInput = stringBeforeInput.replace("-", "");
                    }
                    needCorrect = true;
                    updated = false;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needCorrect) {
                    s.clear();
                    needCorrect = false;
                    updated = true;
                    s.append(stringBeforeInput);
                } else {
                    // Only valid text reaches the range check; the edit itself is reported on
                    // focus loss, not on each keystroke.
                    checkInputValuesMatch();
                }

            }
        };

        leftEditor.addTextChangedListener(editorTextWatcher);
        rightEditor.addTextChangedListener(editorTextWatcher);
        // A View keeps a single OnFocusChangeListener, so this replaces the listeners set in
        // initEditorFocusChangeListener. This one also hides the panel and sets the border, and
        // reports the edit on focus loss.
        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                    v.setBackgroundResource(R.drawable.fr_border_bg_focused);
                } else {
                    v.setBackgroundResource(R.drawable.fr_border_bg_normal);
                    // Losing focus is the point at which typed values are committed through
                    // doWhenEdited.
                    doWhenEdited();
                }
            }
        };

        leftEditor.setOnFocusChangeListener(onFocusChangeListener);
        rightEditor.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void setEditListener(IFParaEditListener listener) {

    }

    @Override
    public void setChooseListener(ChooseListener listener) {

    }

    /**
     * The text passes through the watcher, so a value failing checkStringAvailable is reverted and
     * a valid one triggers a range check.
     */
    public void setLeftEditorValue(String value) {
        leftEditor.setText(value);
    }

    public void setRightEditorValue(String value) {
        rightEditor.setText(value);
    }

    /**
     * 设置左侧的运算符
     *
     * @param isClose true为”≤“，false为”<“
     */
    public void setLeftSymbol(boolean isClose) {
        String s;
        if (isClose) {
            s = COMPARE_SYMBOL[0];
        } else {
            s = COMPARE_SYMBOL[1];
        }
        leftSymbol.setText(s);
        // The lookup gives 0 for "≤" and 1 for "<", and the picker is moved to the same value so
        // that it opens in step.
        leftSymbolValue = symbol2ValueMap.get(s);
        symbolPicker.setLeftSymbol(leftSymbolValue);
    }

    public void setRightSymbol(boolean isClose) {
        String s;
        if (isClose) {
            s = COMPARE_SYMBOL[0];
        } else {
            s = COMPARE_SYMBOL[1];
        }
        rightSymbol.setText(s);
        rightSymbolValue = symbol2ValueMap.get(s);
        symbolPicker.setRightSymbol(rightSymbolValue);
    }

    public String getLeftEditorValue() {
        return String.valueOf(leftEditor.getText());
    }

    public String getRightEditorValue() {
        return String.valueOf(rightEditor.getText());
    }

    public boolean getLeftSymbol() {
        // true means the left bound is closed ("≤").
        return IFComparatorUtils.equals(String.valueOf(leftSymbol.getText()), COMPARE_SYMBOL[0]);
    }

    public boolean getRightSymbol() {
        return IFComparatorUtils.equals(String.valueOf(rightSymbol.getText()), COMPARE_SYMBOL[0]);
    }

    /**
     * 编辑框只能且不能同时输入“-”号和“+”号，小数点只能输入一次
     *
     * @return 字符串为空、单个减号或合法数字时返回true
     */
    private boolean checkStringAvailable(String str) {
        // Accepts empty text, a lone "-" so a negative number can be started, or an optional
        // minus, digits, an optional dot and optional digits: "-3.", "12.50" and "7" pass; "+1",
        // ".5" and "1.2.3" fail.
        return IFStringUtils.isEmpty(str) || str.toString().matches("^[-]?(([0-9]+)[.]?([0-9]+)?)") || IFComparatorUtils.equals(str, "-") || IFStringUtils.isEmpty(str);
    }

    /**
     * 比较输入框的值是否匹配
     */
    private void checkInputValuesMatch() {
        String leftValueStr = leftEditor.getText().toString();
        String rightValueStr = rightEditor.getText().toString();

        // A range with a missing bound is not an error; any hint is cleared.
        if (!IFStringUtils.isEmpty(leftValueStr) && !IFStringUtils.isEmpty(rightValueStr)) {

            try {
                // A lone "-" passes the watcher but throws here, which the catch shows as a value
                // error; "3." parses as 3.0.
                double leftValue = Double.valueOf(leftValueStr);
                double rightValue = Double.valueOf(rightValueStr);


                // Equal bounds are valid only when both sides are "≤" (value 0), e.g. 5 ≤ x ≤ 5; 5
                // < x ≤ 5 shows the symbol hint.
                if (leftValue == rightValue) {
                    if (leftSymbolValue == rightSymbolValue && leftSymbolValue == SYMBOL_GREATER_OR_EQUAL) {
                        // If the hint is already hidden, nothing changes here.
                        if (errorHint.getVisibility() == VISIBLE) {
                            errorHint.setVisibility(GONE);
                            showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
                        }
                    } else {
                        showErrorHint(true, HINT_TYPE_SYMBOL_ERROR);
                    }
                } else if (leftValue > rightValue) {
                    // e.g. 8 and 3: the left bound is above the right one.
                    showErrorHint(true, HINT_TYPE_VALUE_ERROR);
                } else {
                    showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
                }
            } catch (Exception e) {
                showErrorHint(true, HINT_TYPE_VALUE_ERROR);
            }
        } else {
            if (errorHint.getVisibility() == VISIBLE) {
                errorHint.setVisibility(GONE);
                showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
            }
        }
    }

    /**
     * 显示或者隐藏错误提示
     *
     * @param showHint
     */
    private void showErrorHint(boolean showHint, int hintType) {
        // isError() reports this value, so it follows the most recent check.
        isError = showHint;
        if (showHint) {
            leftEditor.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            rightEditor.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);

            // Both hint types also turn the two fields to the error colour; they differ only in
            // the message text.
            switch (hintType) {
                case HINT_TYPE_SYMBOL_ERROR:
                    errorHint.setVisibility(VISIBLE);
                    String changeOperatorSmaller = IFResourceUtil.getStringById(R.string.fr__change_operator_smaller);
                    errorHint.setText(changeOperatorSmaller);
                    break;
                case HINT_TYPE_VALUE_ERROR:
                    errorHint.setVisibility(VISIBLE);
                    String frontValueSmallerRearValue = IFResourceUtil.getStringById(R.string.fr_front_value_smaller_rear_value);
                    errorHint.setText(frontValueSmallerRearValue);
                    break;
            }

        } else {
            leftEditor.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
            rightEditor.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
            errorHint.setVisibility(GONE);
        }
    }

    @Override
    protected void doWhenEdited() {
        // The current state is serialized and replayed through setValue, which rewrites both
        // fields and symbols and rechecks the range before the listener hears of it.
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
        // editListener is inherited from CoreBaseEditor, and every report uses ACTION_CODE_NORMAL.
        editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_NORMAL);
    }

    @Override
    public void setWaterMark(String waterMark) {
        // The same placeholder is shown in both fields while they are empty.
        leftEditor.setHint(waterMark);
        rightEditor.setHint(waterMark);
    }

    @Override
    public void getFocus() {
        if (leftEditor != null) {
            // Focus goes to the left (lower-bound) field, which hides the symbol panel through its
            // focus listener.
            leftEditor.requestFocus();
        }
    }

    public void hideKeyboard() {
        // Both fields are passed to hideInputMethod, since either one may own the keyboard.
        hideInputMethod(leftEditor);
        hideInputMethod(rightEditor);
    }

    public boolean isError() {
        return isError;
    }
}
