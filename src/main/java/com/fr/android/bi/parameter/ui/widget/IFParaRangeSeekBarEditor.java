/*
 * Edits a numeric range filter as two text fields and a two-thumb seek bar, and returns the chosen
 * bounds as JSON. createRenderer inflates the layout once and, when the options carry non-empty
 * "dimensions", wires up the listeners. setNetworkPara later loads the absolute min and max and
 * calls showValue to place the first selection. Dragging the bar writes into the text fields, and
 * each text change re-checks both fields, moves the matching thumb and shows or hides the error
 * view. getValue treats any error view state other than GONE as invalid and answers with the last
 * accepted value in mCorrectValue.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.bi.parameter.ui.widget.core.CoreRangeSeekBar;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class IFParaRangeSeekBarEditor extends IFParaBaseEditor {
    private View mEditor;
    private CoreRangeSeekBar mSeekBar;
    private EditText mStartEditText;
    private EditText mEndEditText;
    private TextView mErrorView;
    private double mAbsoluteMinValue;
    private double mAbsoluteMaxValue;
    /**
     * Bounds kept as the strings the server sent; they go back into the fields and the seek bar
     * labels whenever a field is empty, out of range or cleaned.
     */
    private String mMinText;
    private String mMaxText;
    /**
     * Set only by initData; without it no listeners are attached and getValue falls back to the
     * base editor.
     */
    private boolean mHasDimension;
    private JSONObject mValueObject;
    /**
     * Last value getValue accepted. It starts as the same object as mValueObject, so bounds put
     * into one during loading also show in the other, until getValue replaces it with a new
     * object.
     */
    private JSONObject mCorrectValue;
    /**
     * True only right after clean; every text change, seek bar move and showValue resets it, and
     * getValue reports it as "hasClean".
     */
    private boolean mHasCleanValue;

    public IFParaRangeSeekBarEditor(Context context, JSONObject options, String sessionID, IFParaEditListener editlistener) {
        super(context, options, sessionID, editlistener);
    }

    //数据初始化
    private void initData() {
        // A missing "value" becomes an empty object, which setNetworkPara later fills with the
        // loaded bounds.
        mValueObject = widgetOptions.optJSONObject("value");
        if (mValueObject == null) {
            mValueObject = new JSONObject();
        }
        mCorrectValue= mValueObject;//用于记录正确值，如果取值出错时将正确值返回
        JSONObject dimensionObject = widgetOptions.optJSONObject("dimensions");
        // With no bound dimension the fields take no input and the bar is hidden, so the user sees
        // only the message.
        if (dimensionObject == null || dimensionObject.length() == 0) {
            mSeekBar.setVisibility(INVISIBLE);
            mErrorView.setVisibility(VISIBLE);
            mStartEditText.setInputType(InputType.TYPE_NULL);
            mEndEditText.setInputType(InputType.TYPE_NULL);
            mErrorView.setText(IFResourceUtil.getStringById(R.string.fr_bi_widget_not_bound_dimension));
        } else {
            mHasDimension = true;
        }


    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext, final JSONObject widgetOptions) {
        // Inflation and listener setup run only on the first call; later calls return the same
        // view.
        if (mEditor == null) {
            mEditor = LayoutInflater.from(context).inflate(R.layout.fr_bi_filter_range_seek_bar_layout, this, false);
            mSeekBar = (CoreRangeSeekBar) mEditor.findViewById(R.id.fr_bi_seek_bar);
            mStartEditText = (EditText) mEditor.findViewById(R.id.fr_bi_seek_start_value);
            mEndEditText = (EditText) mEditor.findViewById(R.id.fr_bi_seek_end_value);
            mErrorView = (TextView) mEditor.findViewById(R.id.fr_bi_seek_bar_error_tip);
            initData();
            if (mHasDimension) {
                initListener();
            }
        }
        return mEditor;
    }

    private void initListener() {
        //选择框滑动
        mSeekBar.setOnRangeSeekBarChangeListener(new CoreRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(CoreRangeSeekBar bar, String minValue, String maxValue, boolean byFinger) {
                mHasCleanValue = false;
                mStartEditText.setText(minValue);
                mEndEditText.setText(maxValue);
            }
        });
        //开始输入栏
        mStartEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mHasCleanValue = false;
                try {
                    // An empty start field stands for the absolute minimum; the end is read from
                    // the other field so the pair can be compared.
                    final Double start = s.length() == 0 ? mAbsoluteMinValue : Double.valueOf("" + s);
                    final Double end = mEndEditText.getText().length() == 0 ? mSeekBar.getAbsoluteMaxValue() : Double.parseDouble(String.valueOf(mEndEditText.getText()));
                    //如果值小于最小值将最小值未最小值
                    mSeekBar.setSelectedMinValue(start <= mAbsoluteMinValue ? mAbsoluteMinValue : start);
                    mSeekBar.setMinText(s.length() == 0 ? mMinText : start < mAbsoluteMinValue ? mMinText : s.toString());
                    showErrorView(start, end);
                    mStartEditText.setTextColor(mErrorView.getVisibility() == View.VISIBLE ? IFUIConstants.TEXT_COLOR_ERROR_HINT : IFUIConstants.TEXT_COLOR_EDITOR);
                    // Runs after showErrorView so that an empty field always ends with the range
                    // message visible, which makes getValue treat it as invalid.
                    showEmptyValueError(s);
                } catch (NumberFormatException exception) {
                    //清空
                    mErrorView.setVisibility(INVISIBLE);
                    IFLogger.error(s + "is not a number");
                }
            }
        });
        //结束输入栏
        mEndEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mHasCleanValue = false;
                try {
                    Double end = s.length() == 0 ? mAbsoluteMaxValue : Double.valueOf("" + s);
                    Double start = mStartEditText.getText().length() == 0 ? mSeekBar.getAbsoluteMinValue() : Double.parseDouble(String.valueOf(mStartEditText.getText()));
                    //如果值大于最大值将最大值未最大值
                    Double value = end <= mAbsoluteMaxValue ? end : mAbsoluteMaxValue;
                    mSeekBar.setSelectedMaxValue(value);
                    mSeekBar.setMaxText(s.length() == 0 ? mMaxText : end > mAbsoluteMaxValue ? mMaxText : s.toString());
                    showErrorView(start, end);
                    mEndEditText.setTextColor(mErrorView.getVisibility() == View.VISIBLE ? IFUIConstants.TEXT_COLOR_ERROR_HINT : IFUIConstants.TEXT_COLOR_EDITOR);
                    showEmptyValueError(s);
                } catch (NumberFormatException exception) {
                    //清空
                    mErrorView.setVisibility(INVISIBLE);
                    IFLogger.error(s + "is not a number");
                }
            }
        });
    }

    private void showEmptyValueError(Editable s) {
        if (s.length() == 0) {
            mErrorView.setVisibility(VISIBLE);
            String message = String.format(IFResourceUtil.getStringById(R.string.fr_bi_value_need_belong_range), mMinText, mMaxText);
            mErrorView.setText(message);
        }
    }

    private void showErrorView(Double start, Double end) {
        // The checks run in this order and only the first match is shown. For start 80 and end 20
        // the order message wins even when one value is also out of range. Only a valid pair sets
        // GONE, the one state getValue accepts.
        if (start > end) {
            String errorInfo = IFResourceUtil.getStringById(R.string.fr_bi_start_value_cannot_bigger_end_value);
            mErrorView.setText(errorInfo);
            mErrorView.setVisibility(VISIBLE);
        } else if (start < mSeekBar.getAbsoluteMinValue()) {
            String errorInfo = IFResourceUtil.getStringById(R.string.fr_bi_value_cannot_smaller_min) + ":" + mSeekBar.getShowValue(mAbsoluteMinValue);
            mErrorView.setText(errorInfo);
            mErrorView.setVisibility(VISIBLE);
        } else if (end > mSeekBar.getAbsoluteMaxValue()) {
            String errorInfo = IFResourceUtil.getStringById(R.string.fr_bi_value_cannot_bigger_max) + ":" + mSeekBar.getShowValue(mAbsoluteMaxValue);
            mErrorView.setText(errorInfo);
            mErrorView.setVisibility(VISIBLE);
        } else {
            mErrorView.setVisibility(GONE);
        }
    }

    @Override
    public void setNetworkPara(String host, String sessionId) {
        super.setNetworkPara(host, sessionId);
        paraDataApi.loadData(widgetOptions, sessionId, new BIParaDataApi.JSONObjectCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject data) {
                super.onSuccess(data);
                // Bounds are applied only when the response has at least one of them; otherwise
                // the bar is told there is no dimension.
                if (data != null && (data.has("min") || data.has("max"))) {
                    mAbsoluteMinValue = data.optDouble("min");
                    mAbsoluteMaxValue = data.optDouble("max");
                    mMinText = data.optString("min");
                    mMaxText = data.optString("max");
                    //如果选中值为空的话默认为最大最小值

                    try {
                        // An empty preset value means nothing was chosen, so the full range
                        // becomes both the shown value and the accepted value.
                        if(mValueObject!=null&&mValueObject.length()==0) {
                            mValueObject.put("min",mMinText);
                            mValueObject.put("max",mMaxText);
                            mCorrectValue.put("min",mMinText);
                            mCorrectValue.put("max",mMaxText);
                        }
                    } catch (JSONException e) {
                        IFLogger.error(e.getLocalizedMessage());
                    }

                    showValue(mValueObject);
                } else {
                    mSeekBar.setHasDimension(false);
                }
            }
        });
    }

    @Override
    public void getFocus() {

    }

    @Override
    public String getValue() {
        if (mSeekBar != null && mHasDimension) {
            JSONObject valueObject = new JSONObject();
            try {
                //如果值存在错误则返回最后一次设置正常的值
                if (mErrorView.getVisibility() != GONE) {
                    mStartEditText.setText(String.valueOf(mCorrectValue.optString("min", mMinText)));
                    mEndEditText.setText(String.valueOf(mCorrectValue.optString("max", mMaxText)));
                    return mCorrectValue.toString();
                }
                // The seek bar labels are used instead of the raw fields, so clamped or empty
                // inputs come back as the bound texts.
                valueObject.put("min", mSeekBar.getMinText());
                valueObject.put("max", mSeekBar.getMaxText());
                valueObject.put("hasClean", mHasCleanValue);
                // Empty fields are filled with the labels so the display matches the returned
                // value.
                if (mStartEditText.getText().length() == 0) {
                    mStartEditText.setText(mSeekBar.getMinText());
                }
                if (mEndEditText.getText().length() == 0) {
                    mEndEditText.setText(mSeekBar.getMaxText());
                }
                mCorrectValue = valueObject;
                return valueObject.toString();
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return super.getValue();
    }
    @Override
    public void  clean(){
        if (mSeekBar != null) {
            //清空值后将初始值返回
            mStartEditText.setText(mMinText);
            mEndEditText.setText(mMaxText);
            //刷新
            mSeekBar.setAbsoluteMinValue(mAbsoluteMinValue);
            mSeekBar.setAbsoluteMaxValue(mAbsoluteMaxValue);
            mSeekBar.setSelectedMinValue(mAbsoluteMinValue);
            mSeekBar.setSelectedMaxValue(mAbsoluteMaxValue);
            // Set last because the setText calls above trigger the watchers, which clear this
            // flag.
            mHasCleanValue = true;
        }
    }
    private void showValue(JSONObject valueObject) {
        if (mSeekBar != null) {
            // The setText calls below trigger the watchers, which check the new pair again and
            // clear this flag anyway.
            mHasCleanValue = false;
            mSeekBar.setAbsoluteMinValue(mAbsoluteMinValue);
            mSeekBar.setAbsoluteMaxValue(mAbsoluteMaxValue);

            // A missing key selects the matching absolute bound.
            double minValue = valueObject.has("min") ? valueObject.optDouble("min") : mAbsoluteMinValue;
            double maxValue = valueObject.has("max") ? valueObject.optDouble("max") : mAbsoluteMaxValue;
            mSeekBar.setSelectedMinValue(minValue);
            mSeekBar.setSelectedMaxValue(maxValue);
            // When either key is missing the fields are left as they are and the error view is set
            // INVISIBLE, so getValue keeps returning the accepted value.
            if (valueObject.has("min") && valueObject.has("max")) {
                mStartEditText.setText(valueObject.optString("min"));
                mEndEditText.setText(valueObject.optString("max"));
            } else {
                mErrorView.setVisibility(INVISIBLE);
            }
        }
    }
}
