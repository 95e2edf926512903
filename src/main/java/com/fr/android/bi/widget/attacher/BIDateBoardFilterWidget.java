/*
 * Tablet date filter that shows an inline calendar instead of the base title row. initData looks
 * up the date parameter for this widget and session. createRenderer inflates the layout and makes
 * the picker calendar-only. initListener then sets the picker to the parameter's year, month and
 * day, and opens the filter editor on any date change. refreshValue reruns that setup so the
 * picker matches the parameter's current value.
 */
package com.fr.android.bi.widget.attacher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.parameter.convert.IFParameterDate4BI;
import com.fr.android.bi.parameter.utils.CustomDatePicker;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;

public class BIDateBoardFilterWidget extends BIBaseFilterWidget4Pad{

    private CustomDatePicker picker;

    public BIDateBoardFilterWidget(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public BIDateBoardFilterWidget(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
    }

    @Override
    protected View initView() {
        // Only the base createRenderer calls this, and this class overrides it, so nothing is
        // needed.
        return null;
    }



    @NonNull
    @Override
    protected View createRenderer() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fr_bi_filter_date_picker_editor_pad, this, false);
        TextView textView = (TextView) view.findViewById(R.id.fr_bi_filter_date_board_title);
        picker = (CustomDatePicker) view.findViewById(R.id.fr_bi_filter_date_board_picker);
        // Shows the calendar view and hides the spinners.
        picker.setCalendarViewShown(true);
        picker.setSpinnersShown(false);
        // Needs picker, assigned just above, because initListener sets up the picker from the
        // parameter when there is one.
        initListener();
        textView.setText(getWidgetModel().getWidgetTitle());
        return view;
    }

    @Override
    protected void initData() {
        // The cast requires the parameter stored under this widget id to be a date parameter.
        parameter = (IFParameterDate4BI) IFLinkManager.getParameter(getBIWidgetId(), getSessionID());
        if (parameter != null) {
            value4Label = parameter.getValue4Label();
        }
    }

    @Override
    protected void initListener() {
        // Without a parameter, the picker keeps its default date and has no change listener.
        if (parameter == null) {
            return;
        }
        JSONObject jsonObject = parameter.getJsonValue();
        // A key missing from the stored value reads as 0 through optInt.
        picker.init(jsonObject.optInt("year"), jsonObject.optInt("month"), jsonObject.optInt("day"), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked date is not passed on; the editor opens with the widget's options as
                // they stand.
                showFilterContent();
            }
        });
    }

    @Override
    public void refreshValue() {
        // Replaces the base version, which writes to an attacher this class never creates.
        // Instead, the picker is reset from the parameter.
        initListener();
    }
}
