/*
 * Feeds a list view with one row per visible BI parameter. Each row shows the title, the value
 * label or a watermark, an arrow icon, and coloring for enabled or error state. Positions seen by
 * the view count only visible parameters; getItem, getView and didItemClick map them back through
 * getVisibleParameter. Clicking an enabled row while online writes the parameter's current value
 * into its options as JSON, builds a filter from all the other parameters, hands both to the
 * parameter and refreshes the list. Rows whose parameters are in the error list, set by
 * setErrorList and trimmed by removeFromErrorList, turn red.
 */
package com.fr.android.bi.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaListAdapter4BI extends BaseAdapter {

    protected String type;
    protected List<IFParameter4BIBase> parameters;
    protected Context context;
    protected String sessionID;
    private List<IFParameter4BIBase> errorList;
    /**
     * Becomes true once setErrorList is called; red marking applies only while it is set.
     */
    protected boolean error;


    public IFParaListAdapter4BI(Context context, String sessionID) {

        this.parameters = new ArrayList<IFParameter4BIBase>();
        this.context = context;
        this.sessionID = sessionID;
        this.errorList = new ArrayList<IFParameter4BIBase>();
        error = false;

    }

    /**
     * The list is kept by reference, so the caller's later changes show on the next
     * notifyDataSetChanged.
     */
    public void setParameters(List<IFParameter4BIBase> list) {
        this.parameters = list;
    }

    @Override
    public int getCount() {
        // Counts visible parameters only, so hidden ones take no row.
        return getVisibleCount();
    }

    @Override
    public Object getItem(int position) {

        // The parameter's raw value; didItemClick parses its string form as JSON.
        return getVisibleParameter(position).getValue();
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    private int getVisibleCount() {
        int size = parameters == null ? 0 : parameters.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            IFParameter4BIBase parameter = parameters.get(i);
            if (parameter != null && parameter.isVisible()) {
                count++;
            }
        }
        return count;
    }

    // Maps a position among visible parameters to the parameter itself
    protected IFParameter4BIBase getVisibleParameter(int position) {
        // Fast path: when every parameter is visible, positions match list indexes directly.
        int size = parameters == null ? 0 : parameters.size();
        if (getCount() == size) {
            return parameters.get(position);
        }

        int count = 0;
        // Fallback, kept if the walk below finds no visible parameter at this position. Example:
        // with [A hidden, B, C], position 1 skips A, counts B as 0 and returns C.
        IFParameter4BIBase parameter = parameters.get(position);
        for (int i = 0; i < size; i++) {
            IFParameter4BIBase tmpPara = parameters.get(i);
            if (tmpPara != null && tmpPara.isVisible()) {
                if (count == position) {
                    parameter = tmpPara;
                    break;
                }
                count++;
            }
        }
        return parameter;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through IFParaViewHolder. The arrow is decided each time a row is
        // bound.
        final IFParameter4BIBase parameter = getVisibleParameter(position);

        final int resID = parameter.getImageID(context);
        IFParaViewHolder holder;
        // New rows build an IFParaListItem and cache its child views in a holder stored as the
        // tag. Recycled rows read that holder back.
        if (convertView == null) {
            holder = new IFParaViewHolder();
            IFParaListItem listItem = new IFParaListItem(context);
            holder.imageView = listItem.getImageView();
            holder.titleMobileLabel = listItem.getTextView();
            holder.valueView = listItem.getValueView();
            convertView = listItem;
            convertView.setTag(holder);
        } else {
            holder = (IFParaViewHolder) convertView.getTag();
        }
        ((IFParaListItem) convertView).setHasArrow(resID != 0);

        // Password parameters get masked input. Every other type is reset to plain text, since a
        // recycled row may carry the previous setting.
        if (IFStringUtils.equals(parameter.getType(), "password")) {
            holder.valueView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            holder.valueView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        holder.titleMobileLabel.setText(parameter.getMobileUITitleLabel());
        String value4Label = parameter.getValue4Label();
        // An empty label shows the watermark in light gray instead.
        if (IFStringUtils.isEmpty(value4Label)) {
            holder.valueView.setTextColor(Color.LTGRAY);
            holder.valueView.setText(parameter.getWatermark());
        } else {
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            holder.valueView.setText(value4Label);
        }

        ((IFParaListItem) convertView).checkValueStatus();

        // An id of 0 goes with rows drawn without the arrow.
        holder.imageView.setImageResource(resID);
        ((IFParaListItem) convertView).setValue(parameter.getText());


        // Hidden parameters are collapsed with GONE; label colors and click handling are set only
        // for visible rows.
        if (parameter.isVisible()) {
            convertView.setVisibility(View.VISIBLE);
            initLabelColor(parameter, convertView, holder, position);
        } else {
            convertView.setVisibility(View.GONE);
        }


        return convertView;
    }

    private void initLabelColor(final IFParameter4BIBase parameter, final View convertView,
                                IFParaViewHolder holder, final int position) {
        // A row responds normally only when the parameter is enabled and the app is not in offline
        // use. Otherwise a click shows a short unavailable toast and the row is drawn in the light
        // color.
        if (parameter.isEnable() && !IFAppConfig.isOfflineUse()) {
            holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the click is handled, the row's value is refreshed from the
                    // parameter's label.
                    didItemClick(position);
                    ((IFParaListItem) convertView).setValue(parameter.getValue4Label());
                }
            });

            // Parameters flagged with errors are shown in red
            if (error && errorList.contains(parameter)) {
                holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_RED);
                holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_RED);
            } else {
                // Reset here because a recycled row may still be red from an earlier error.
                holder.valueView.setTextColor(IFStringUtils.isEmpty(parameter.getValue4Label())
                        ? Color.LTGRAY : IFUIConstants.TEXT_COLOR_DARK);
                holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toastMsg = context.getString(R.string.fr_bi_widget_unavailable);
                    IFUIMessager.toast(context, toastMsg, 300);
                }
            });
            holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }


    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Replaces the list by reference and switches error coloring on.
     */
    public void setErrorList(List<IFParameter4BIBase> list) {
        error = true;
        errorList = list;
    }

    public void removeFromErrorList(IFParameter4BIBase parameter) {
        if (!errorList.isEmpty()) {
            for (int i = 0; i < errorList.size(); i++) {
                // Matches by identity, not equals.
                if (errorList.get(i) == parameter) {
                    errorList.remove(i);
                }
            }
        }
    }

    private void didItemClick(int position) {
        IFParameter4BIBase parameter;
        String value;
        JSONObject objParas;

        try {
            parameter = getVisibleParameter(position);
            // Missing or disabled parameters ignore the click. In offline use the click shows the
            // same toast as disabled rows.
            if (parameter == null || !parameter.isEnabled()) {
                return;
            }
            if (IFAppConfig.isOfflineUse()) {
                String toastMsg = context.getString(R.string.fr_bi_widget_unavailable);
                IFUIMessager.toast(context, toastMsg, 300);
                return;
            }
            value = getItem(position).toString();
            objParas = parameter.getOptions();
            String type = parameter.getType();
            // Types for which IFParaWidgetEditorFactory.checkNeedJSONArray is true expect a JSON
            // array, and "" or "{}" become an empty array. Other types parse as an object, with ""
            // becoming an empty object.
            if (IFParaWidgetEditorFactory.checkNeedJSONArray(type)) {
                if (IFStringUtils.equals(value, "") ||
                        IFStringUtils.equals("{}", value)) {
                    objParas.put("value", new JSONArray());
                } else {
                    objParas.put("value", new JSONArray(value));
                }
            } else {
                if (IFStringUtils.equals(value, "")) {
                    objParas.put("value", new JSONObject());
                } else {
                    objParas.put("value", new JSONObject(value));
                }
            }
            // The copy without the clicked parameter lets the filter carry only the other
            // parameters' current values. The session id comes from IFContextManager.bisessionID.
            List<IFParameter4BIBase> list = new ArrayList<IFParameter4BIBase>();
            list.addAll(parameters);
            list.remove(parameter);

            JSONObject filter = IFJSONHelper4BI.updateParameter(list, IFContextManager.bisessionID);
            parameter.didClickItem(context, position, filter);
            // Rebinds all rows so value labels and colors show any change.
            notifyDataSetChanged();
        } catch (JSONException e) {
            // A value that is not valid JSON ends the click here after the trace is printed,
            // before the parameter is told of the click.
            e.printStackTrace();
        }
    }
}
