/*
 * Supplies list rows for the parameters that are visible and whose type is not "formsubmit". Every
 * position given to getCount, getItem, getView and didItemClick counts only those rows and is
 * mapped back through getVisibleParameter. A row is an IFParaSwitcherItem for types that
 * IFParaWidgetEditorFactory reports as having no editor, and an IFParaListItem otherwise, and it
 * shows the title, the value or watermark, and an icon. Clicking an enabled row while not in
 * offline use hands the parameter to its didClickItem with the Rhino context and scope. For
 * no-editor types the new value is also pushed to paraListUI for linkage and value dependencies,
 * and parameters in errorList are drawn in red.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

public class IFParaListAdapter extends BaseAdapter {

    protected Context context;
    protected List<IFParameter> parameters;
    /**
     * Once set true by setErrorList or add2ErrorList it is never reset here, so red highlighting
     * then rests only on membership in errorList.
     */
    protected boolean error;
    protected ArrayList<IFParameter> errorList;
    protected String type;
    protected String sessionID;

    /**
     * Rhino context and scope passed to each parameter's didClickItem.
     */
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;

    /**
     * Must be set through setParaListUI before a no-editor row is clicked, since didItemClick
     * calls it directly.
     */
    protected IFParameterList paraListUI;

    public IFParaListAdapter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                             String sessionID, List<IFParameter> parameters) {
        this.context = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.parameters = parameters;
        this.sessionID = sessionID;
        this.errorList = new ArrayList<>();
        this.error = false;
    }

    public int getCount() {
        return getVisibleCount();
    }

    public Object getItem(int position) {
        // Here position counts within the listed parameters, as in getView.
        return getVisibleParameter(position).getValueForSubmit();
    }

    public long getItemId(int position) {
        // Rows carry no stable ids; every row reports 0.
        return 0;
    }

    private int getVisibleCount() {
        int size = parameters == null ? 0 : parameters.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            IFParameter parameter = parameters.get(i);
            if (isParameterValid(parameter)) {
                count++;
            }
        }
        return count;
    }

    private boolean isParameterValid(IFParameter parameter) {
        return parameter != null && parameter.isVisible() && !IFStringUtils.equals(parameter.getType(), "formsubmit");
    }

    /**
     * When every parameter is listed, position is used directly as the list index. Otherwise the
     * list is scanned, counting only listed parameters until the count reaches position; for [A,
     * hidden B, C], position 1 skips B and returns C. parameters.get(position) is the starting
     * candidate and is kept only if the scan finds no match. Each call also rescans the list
     * through getCount.
     */
    protected IFParameter getVisibleParameter(int position) {
        int size = parameters == null ? 0 : parameters.size();
        if (getCount() != size) {
            IFParameter parameter = parameters.get(position);
            int count = 0;
            for (int i = 0; i < size; i++) {
                IFParameter tmpPara = parameters.get(i);
                if (isParameterValid(tmpPara)) {
                    if (count == position) {
                        parameter = tmpPara;
                        break;
                    }
                    count++;
                }
            }
            return parameter;
        } else {
            return parameters.get(position);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final IFParameter parameter = getVisibleParameter(position);
        IFParaViewHolder holder;
        final int resID = parameter.getImageID(context);

        boolean isNoEditor = IFParaWidgetEditorFactory.hasNoEditor(parameter.getType());

        // A recycled view is reused only if its holder was built for the same editor kind; the XOR
        // is true when the flags differ, which forces a new item.
        if (convertView == null ||
                ((IFParaViewHolder) convertView.getTag()).hasNoEditor ^ isNoEditor) {
            holder = new IFParaViewHolder();
            if (isNoEditor) {
                IFParaSwitcherItem listItem = new IFParaSwitcherItem(context);
                convertView = listItem;
                holder.imageView = listItem.getImageView();
                holder.titleMobileLabel = listItem.getTextView();
                holder.valueView = listItem.getValueView();
                convertView.setTag(holder);
                holder.hasNoEditor = true;

            } else {
                IFParaListItem tmpListItem = new IFParaListItem(context);
                convertView = tmpListItem;
                holder.imageView = tmpListItem.getImageView();
                holder.titleMobileLabel = tmpListItem.getTextView();
                holder.valueView = tmpListItem.getValueView();
                convertView.setTag(holder);
                holder.hasNoEditor = false;
                // A resID of 0 means no image, so the arrow is hidden. This is set when the item is
                // created and again when it is reused.
                tmpListItem.setHasArrow(resID != 0);
            }
        } else {
            holder = (IFParaViewHolder) convertView.getTag();
            if (!isNoEditor) {
                ((IFParaListItem) convertView).setHasArrow(resID != 0);
            }
        }

        // Password types mask the shown value, and every other type resets the input type, since
        // the view may come from a recycled password row.
        if (IFStringUtils.equals(parameter.getType(), "password")) {
            holder.valueView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            holder.valueView.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        //设置标签文本
        holder.titleMobileLabel.setText(parameter.getMobileUITitleLabel());

        //value为空时显示水印；value有值时，显示value
        if (IFStringUtils.isEmpty(parameter.getValue4Label())) {
            holder.valueView.setTextColor(Color.LTGRAY);
            holder.valueView.setText(parameter.getWatermark());
        } else {
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            holder.valueView.setText(parameter.getValue4Label());
        }

        //设置文本颜色
        holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);


        ((IFParaListItem) convertView).checkValueStatus();

        holder.imageView.setImageResource(resID);
        ((IFParaListItem) convertView).setValue(IFWidgetUtils.formatAsDisplayText(parameter.getTextForSubmit()));

        if (parameter.isVisible()) {
            //处理点击事件
            convertView.setVisibility(View.VISIBLE);
            // Sets the click listener and the final title and value colors, replacing the colors
            // set above.
            initLabelColor(parameter, convertView, holder, position);
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void initLabelColor(final IFParameter parameter, final View convertView, final IFParaViewHolder holder, final int position) {
        // Enabled rows can be clicked only while the app is not in offline use; all other rows get
        // a listener that only shows the unavailable message, and their text is drawn light.
        if (parameter.isEnable() && !IFAppConfig.isOfflineUse()) {
            holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    didItemClick(position);
                    ((IFParaListItem) convertView).setValue(parameter.getValue4Label());
                }
            });

            //出错的参数标红
            if (error && errorList.contains(parameter)) {
                holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_RED);
                holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_RED);
            } else {
                // An empty value keeps the light watermark color.
                holder.valueView.setTextColor(IFStringUtils.isEmpty(parameter.getValue4Label()) ? Color.LTGRAY : IFUIConstants.TEXT_COLOR_DARK);
                holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String info = IFResourceUtil.getStringById(R.string.fr_widget_unavailable);
                    IFUIMessager.toast(context, info, 300);
                }
            });
            holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }

    protected void didItemClick(int position) {
        // The parameter is looked up again by position at click time. Offline use is checked again
        // here and shows the same unavailable message.
        final IFParameter parameter = getVisibleParameter(position);
        if (parameter == null) {
            return;
        }
        if (parameter.isEnabled()) {
            if (IFAppConfig.isOfflineUse()) {
                IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_widget_unavailable), 300);
            } else {
                parameter.didClickItem(context, jsCx, parentScope, position, sessionID, null);

                // For no-editor types, the submit value read right after didClickItem is passed on
                // at once to linkage and to value dependencies, with the same string given as both
                // arguments of doValueDep.
                if (IFParaWidgetEditorFactory.hasNoEditor(parameter.getType())) {
                    String value = IFStringUtils.toString(parameter.getValueForSubmit());
                    paraListUI.doLinkage(parameter, value);
                    paraListUI.doValueDep(parameter.getWidgetName(), value, value);
                }
                // Redraws every row so the new value shows.
                notifyDataSetChanged();
            }
        }

    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Takes the caller's list and turns error highlighting on.
     */
    public void setErrorList(ArrayList<IFParameter> errorList) {
        this.error = true;
        this.errorList = errorList;
    }

    /**
     * Matches by reference (==), not by equals.
     */
    public void removeFromErrorList(IFParameter item) {
        if (!errorList.isEmpty()) {
            for (int i = 0; i < errorList.size(); i++) {
                if (errorList.get(i) == item) {
                    errorList.remove(i);
                }
            }
        }
    }

    /**
     * Skips items already present by equals, so this path never adds the same item twice.
     */
    public void add2ErrorList(IFParameter item) {
        if (!errorList.contains(item)) {
            this.error = true;
            errorList.add(item);
        }
    }

    public void setParaListUI(IFParameterList paraListUI) {
        this.paraListUI = paraListUI;
    }
}
