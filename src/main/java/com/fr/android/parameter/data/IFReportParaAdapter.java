/*
 * Adapts a list of IFParameter objects to a list view, one IFParaListItem row each, showing an
 * image, a label and either the value or a light watermark. getView styles each row from the
 * parameter's visibility and enabled state. It then attaches a click listener that passes the
 * row's position, the Rhino context and the scope to the parameter's didClickItem. After
 * setErrorList supplies flagged positions, those rows draw their value in red until
 * removeFromErrorList drops them.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

/**
 * 普通表单的参数项
 * 
 */
public final class IFReportParaAdapter extends BaseAdapter {
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;
    private List<IFParameter> parameters;
    private Context context;
    /**
     * Positions of rows flagged as errors; this list is consulted only once error is true.
     */
    private ArrayList<Integer> errorList;
    /**
     * Set by setErrorList and never cleared here, so red marking stays active for the adapter's
     * lifetime.
     */
    private boolean error;
    
    public IFReportParaAdapter(Context context, org.mozilla.javascript.Context jsCx,
            Scriptable parentScope, List<IFParameter> parameters) {
        this.context = context;
        this.parameters = parameters;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.errorList = new ArrayList<Integer>();
        this.error = false;
    }
    
    @Override
    public int getCount() {
        return parameters.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the parameter's value, not the IFParameter itself.
        return parameters.get(position).getValue();
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag, so a recycled row skips looking up its three
        // child views again.
        IFParaViewHolder holder;
        if (convertView == null) {
            holder = new IFParaViewHolder();
            IFParaListItem convertViewVar = new IFParaListItem(context);
            holder.imageView = convertViewVar.getImageView();
            holder.textView = convertViewVar.getTextView();
            holder.valueView = convertViewVar.getValueView();
            convertView = convertViewVar;
            convertView.setTag(holder);
        } else {
            holder = (IFParaViewHolder) convertView.getTag();
        }
        IFParameter parameter = parameters.get(position);
        if(parameter.isEmptyValue()){
            holder.valueView.setText(parameter.getWatermark());
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        } else {
            holder.valueView.setText(parameter.getValue());
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
        
        holder.textView.setText(parameter.getText());
        holder.imageView.setImageResource(parameter.getImage(context));
        if (parameter.isVisible()) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, and the method returns before any
            // click listener or error colour is applied.
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // A disabled row is greyed out and returns before a click listener is attached.
        if (!parameter.isEnabled()) {
            convertView.setClickable(false);
            convertView.setEnabled(false);
            holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            return convertView;
        } else {
            // Reset on every call because a recycled row may have been disabled while showing
            // another parameter.
            convertView.setEnabled(true);
            holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
        
        // A new listener is made on each call so it binds the position this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                didItemClick(position);
            }
        });
        // A flagged row keeps the red value colour and returns before the normal colour below can
        // override it.
        if(error){
            if(errorList.contains(position)){
                holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_RED);
                return convertView;
            }
        } 
        // An empty value keeps the light watermark color set above.
        if (!parameter.isEmptyValue()) {
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
        return convertView;
    }
    
    private void didItemClick(int position) {
        IFParameter parameter = parameters.get(position);
        parameter.didClickItem(context, jsCx, parentScope, position);
    }

    public void setErrorList(ArrayList<Integer> eList) {
        error = true;
        // The caller's list is kept as given, so changes the caller makes to it later show on the
        // next redraw.
        errorList = eList;
    }

    public void removeFromErrorList(int i) {
        if(!errorList.isEmpty()){
            for(int j=0; j<errorList.size(); j++){
                if(errorList.get(j).equals(i)){
                    // remove(j) with an int argument removes by index, and equals(i) boxes i so
                    // that values are compared rather than Integer identities.
                    errorList.remove(j);
                }   
            }
        }
    }
}
