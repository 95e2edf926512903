package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.form.data.IFDataProvider;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Widget that chooses from a list ("controlAttr.data"). Its value and text are held by a data
 * provider, which the editor fragment edits directly; the provider reports back through
 * onDataChanged. Subclasses create collectorGroup, the view that shows the choice.
 */
public abstract class IFWidgetCollector extends IFFormWidget implements IFDataHolder {

    protected IFAbsFormParaWidgetAttacher collectorGroup;

    private IFDataProvider dataProvider;

    public IFWidgetCollector(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
        dataProvider = createDataProvider(options);
        initDataShow(options);
    }

    /**
     * The provider starts with the initial value: "controlAttr.value" when there is a controlAttr,
     * else "value".
     */
    protected IFDataProvider createDataProvider(JSONObject options) {
        IFDataProvider provider = new IFMapDataProvider(options, this);
        provider.restoreValue(initialValue(options));
        return provider;
    }

    protected String initialValue(JSONObject options) {
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        return controlAttr != null ? controlAttr.optString("value") : options.optString("value");
    }

    /**
     * Shows the provider's current choice.
     */
    protected void initDataShow(JSONObject options) {
        onDataChanged(false);
    }

    @Override
    public IFDataAvailable getDataProvider() {
        return dataProvider;
    }

    /**
     * Copies the provider's choice into the value and the view. The value change is reported only
     * when the provider says the change is real. The provider already reports while it restores
     * the initial value, before the field is set; initDataShow shows that value afterwards.
     */
    @Override
    public void onDataChanged(boolean changeValueAndText) {
        if (dataProvider == null) {
            return;
        }
        value = IFWidgetUtils.formatAsPlainString(dataProvider.getValueForSubmit());
        if (collectorGroup != null) {
            collectorGroup.setValue(removeSymbol(IFWidgetUtils.formatAsDisplayText(dataProvider.getTextForSubmit())));
        }
        if (changeValueAndText) {
            setNeedRefresh(true);
            fireValueChange();
        }
    }

    public void setValue(String valueString) {
        dataProvider.setValue(valueString);
    }

    public void setText(String text) {
        dataProvider.setText(text);
    }

    public void setData(JSONArray dataArray) {
        dataProvider.setData(dataArray);
    }

    public void reset() {
        dataProvider.resetValue();
        dataProvider.confirmChange(true);
    }

    public Object getValueForSubmit() {
        return dataProvider == null ? super.getValueForSubmit() : dataProvider.getValueForSubmit();
    }

    public Object getTextForSubmit() {
        return dataProvider == null ? super.getTextForSubmit() : dataProvider.getTextForSubmit();
    }

    public boolean hasEditor() {
        return true;
    }

    @Override
    public IFAbsFormParaWidgetAttacher getAttacher() {
        return collectorGroup;
    }
}
