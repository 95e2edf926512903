/*
 * Backs a parameter widget with an IFMapDataProvider that owns its selection. Setters, restores,
 * reset and the submit getters all delegate to the provider, and onDataChanged copies the
 * provider's submit value and text back into the widget's value, text and mobileLabel fields.
 * initTypeAttr must run before any delegating method, because that is where dataProvider is
 * created. Only onDataChanged tolerates a null provider.
 */
package com.fr.android.parameter.convert;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.form.data.IFDataProvider;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParameterUseData extends IFParameter implements IFDataHolder {
    //参数用的
    protected IFDataProvider dataProvider;
    /**
     * 是否不重复
     */
    private boolean noRepeat;

    public IFParameterUseData(Context context,
                              org.mozilla.javascript.Context jsCx,
                              Scriptable scope,
                              String name,
                              JSONObject options,
                              String session_id) {
        super(context, jsCx, scope, name, options, session_id);
    }

    @Override
    public void initTypeAttr() {
        //创建 dataProvider
        createDataProvider(initOptions);

        if (initOptions != null) {
            //是否不重复
            noRepeat = initOptions.optBoolean("noRepeat");
            //是否水印属性
            waterMark = initOptions.optString("watermark");
        }
        super.initTypeAttr();
    }

    /**
     * 创建 dataProvider
     */
    protected void createDataProvider(JSONObject options) {
        if (options == null) {
            // A missing options object becomes an empty one, so the provider always receives a
            // non-null object and the has check below cannot fail on null.
            options = new JSONObject();
        }
        dataProvider = new IFMapDataProvider(options,
                this);
        //数据初始化
        if (options.has("value")) {
            dataProvider.restoreValue(options.optString("value"));
        }
    }

    @Override
    public void restoreText(String text) {
        dataProvider.restoreText(text);
    }

    @Override
    public void restoreValue(String value) {
        dataProvider.restoreValue(value);
    }

    @Override
    public void onDataChanged(boolean needsChange) {
        if (null != dataProvider) {
            String oldValue = value;
            value = dataProvider.getValueForSubmit().toString();
            text = dataProvider.getTextForSubmit().toString();
            mobileLabel = IFWidgetUtils.formatAsDisplayText(dataProvider.getTextForSubmit());
            // The listener fires only when the submit value really changed and the caller asked
            // for it; e.g. old "a" and new "a" still refresh text and mobileLabel but stay silent.
            if (!IFStringUtils.equals(oldValue, value) && needsChange) {
                fireTextChangeListener();
            }
        }
    }

    @Override
    public IFDataAvailable getDataProvider() {
        return dataProvider;
    }

    @Override
    public void reset() {
        dataProvider.resetValue();
        dataProvider.confirmChange(true);
    }

    @Override
    public void setText(String text) {
        dataProvider.setText(text);
    }

    @Override
    public void setValue(String value) {
        dataProvider.setValue(value);
    }

    @Override
    public void setData(JSONArray data) {
        dataProvider.setData(data);
    }

    public boolean isNoRepeat() {
        return noRepeat;
    }

    @Override
    public Object getTextForSubmit() {
        return dataProvider.getTextForSubmit();
    }

    @NonNull
    @Override
    public Object getValueForSubmit() {
        return dataProvider.getValueForSubmit();
    }
}
