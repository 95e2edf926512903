/*
 * Shows a numeric range filter as a two-thumb seek bar and writes the chosen range back into a
 * linked parameter. initData fetches the parameter, reads any saved selection from its options,
 * and starts an asynchronous load of the absolute bounds. The loaded bounds are applied in one of
 * two places, depending on timing. If the bar does not exist yet, createRenderer applies the
 * cached bounds when it builds the bar; if it does, the load callback sets them on the bar
 * directly. Either order of load and render works. Releasing a thumb stores the selection as JSON
 * in the parameter and broadcasts a refresh, and refreshValue pushes the stored value back onto
 * the bar.
 */
package com.fr.android.bi.widget.attacher;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.parameter.convert.IFParameterRangeSeekBar;
import com.fr.android.bi.parameter.ui.widget.core.CoreRangeSeekBar;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BIRangeSeekBarFilterWidget extends BIBaseFilterWidget4Pad {
    /**
     * Built in initData, which the superclass constructor calls before this class's field
     * initialisers run; isRealTime() is set by then and fixes this widget's loading mode.
     */
    private BIParaDataApi paraDataApi;
    private CoreRangeSeekBar mSeekBar;
    private double mAbsoluteMaxValue;
    private double mAbsoluteMinValue;
    private double mSelectMinValue;
    private double mSelectMaxValue;
    private boolean mRangeLoaded;


    public BIRangeSeekBarFilterWidget(Context context, IFBIBaseWidgetModel model) {
        super(context, model);
    }

    public BIRangeSeekBarFilterWidget(Context context, JSONObject jsonObject, String sessionID, int entryInfoID, int width, int height, boolean isUseAppRelayout) {
        super(context, jsonObject, sessionID, entryInfoID, width, height, isUseAppRelayout);
    }

    @Override
    protected View initView() {
        // No view is built here; the seek bar is created in createRenderer.
        return null;
    }

    @NonNull
    protected View createRenderer() {
        mSeekBar = new CoreRangeSeekBar(getContext());
        mSeekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // mRangeLoaded stays false until the bounds load succeeds, so a bar created before then is
        // not given the zero defaults of the unset bound fields.
        if (mRangeLoaded) {
            mSeekBar.setAbsoluteMaxValue(mAbsoluteMaxValue);
            mSeekBar.setAbsoluteMinValue(mAbsoluteMinValue);
            mSeekBar.setSelectedMinValue(mSelectMinValue);
            mSeekBar.setSelectedMaxValue(mSelectMaxValue);
        }
        // A click on the value stores the current selection in the parameter and shows the filter
        // content, but unlike a drag release it does not broadcast a refresh.
        this.mSeekBar.setOnValueClickedListener(new CoreRangeSeekBar.OnValueClickedListener() {
            public void onValueClicked() {
                BIRangeSeekBarFilterWidget.this.parameter.setValue(BIRangeSeekBarFilterWidget.this.getValueJson().toString());
                BIRangeSeekBarFilterWidget.this.showFilterContent();
            }
        });
        this.mSeekBar.setOnRangeSeekBarChangeListener(new CoreRangeSeekBar.OnRangeSeekBarChangeListener() {
            public void onRangeSeekBarValuesChanged(CoreRangeSeekBar bar, String minValue, String maxValue, boolean isUp) {
                // The listener passes values as strings, so they are parsed back into the
                // selection fields on every change event.
                BIRangeSeekBarFilterWidget.this.mSelectMinValue = Double.parseDouble(minValue);
                BIRangeSeekBarFilterWidget.this.mSelectMaxValue = Double.parseDouble(maxValue);

                // Only the release event triggers a refresh; intermediate drag events just track
                // the selection, so one drag from 10 to 40 broadcasts once.
                if (isUp) {
                    BIRangeSeekBarFilterWidget.this.broadcastToRefresh();
                }
            }
        });

        return mSeekBar;
    }

    @NonNull
    private JSONObject getValueJson() {
        // Both ends are inclusive, so a selection of 10 to 40 gives min 10.0, max 40.0, closemin
        // true and closemax true. The same object is also stored under "value" in the widget
        // options, so every call updates those options.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("min", this.mSelectMinValue);
            jsonObject.put("max", this.mSelectMaxValue);
            jsonObject.put("closemax", true);
            jsonObject.put("closemin", true);
            this.getWidgetOptions().put("value", jsonObject);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned and used by callers.
            IFLogger.error(e.getMessage());
        }

        return jsonObject;
    }

    private void broadcastToRefresh() {
        // The action name joins a fixed prefix with the context's toString(), so only receivers
        // registered with that same context string get it.
        Intent refreshIntent = new Intent();
        refreshIntent.putExtra("back_type", "back_to_main");
        this.parameter.setValue(this.getValueJson().toString());
        IFBIParameterHelper.updateParameterResult(this.getSessionID());
        // With no context the parameter is still updated, but no broadcast is sent.
        if (this.getContext() != null) {
            IFBroadCastManager.sendBroadCast(this.getContext(), refreshIntent, "back_to_content_ui" + this.getContext().toString());
        }

    }

    protected void initData() {
        // If no parameter is linked, nothing is read or loaded, mRangeLoaded stays false and the
        // bar keeps its own defaults.
        this.parameter = (IFParameterRangeSeekBar) IFLinkManager.getParameter(this.getBIWidgetId(), this.getSessionID());

        if (this.parameter != null) {
            JSONObject jsonObject = this.parameter.getOptions();

            JSONObject valueJson = jsonObject.optJSONObject("value");

            if (valueJson != null) {
                // A saved value missing a key falls back to 0 for min or 100 for max; with no
                // saved value at all both selection fields keep their zero default.
                this.mSelectMinValue = valueJson.optDouble("min", 0.0D);
                this.mSelectMaxValue = valueJson.optDouble("max", 100.0D);
            }

            this.paraDataApi = new BIParaDataApi(this.isRealTime());
            // The callback may run before or after createRenderer, which is why the bounds are
            // cached as well as applied.
            this.paraDataApi.loadData(jsonObject, this.getSessionID(), new BIParaDataApi.JSONObjectCallback() {
                public void onSuccess(@Nullable JSONObject result) {
                    super.onSuccess(result);
                    if (result != null) {
                        // optDouble with no fallback yields NaN when the key is missing or not
                        // numeric.
                        BIRangeSeekBarFilterWidget.this.mAbsoluteMinValue = result.optDouble("min");
                        BIRangeSeekBarFilterWidget.this.mAbsoluteMaxValue = result.optDouble("max");
                        BIRangeSeekBarFilterWidget.this.mRangeLoaded = true;
                        // If the renderer has not been created yet, the bounds are only cached
                        // here and applied when it is created.
                        if (mSeekBar != null) {
                            BIRangeSeekBarFilterWidget.this.mSeekBar.setAbsoluteMaxValue(BIRangeSeekBarFilterWidget.this.mAbsoluteMaxValue);
                            BIRangeSeekBarFilterWidget.this.mSeekBar.setAbsoluteMinValue(BIRangeSeekBarFilterWidget.this.mAbsoluteMinValue);
                            BIRangeSeekBarFilterWidget.this.mSeekBar.setSelectedMinValue(BIRangeSeekBarFilterWidget.this.mSelectMinValue);
                            BIRangeSeekBarFilterWidget.this.mSeekBar.setSelectedMaxValue(BIRangeSeekBarFilterWidget.this.mSelectMaxValue);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void refreshValue() {
        // Requires both parameter and mSeekBar to be set; the value is expected to be the JSON
        // that getValueJson writes.
        String value = this.parameter.getValue();

        try {
            JSONObject valueJson = new JSONObject(value);
            // A missing min or max key yields NaN here.
            mSeekBar.setSelectedMinValue(valueJson.optDouble("min"));
            mSeekBar.setSelectedMaxValue(valueJson.optDouble("max"));

        } catch (JSONException e) {
            // Malformed JSON is only logged, and the bar keeps its previous selection.
            IFLogger.error(e.getMessage());
        }

    }
}
