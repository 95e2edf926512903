/*
 * Builds a phone parameter panel: a vertical column with a toolbar on top, then a parameter list
 * that fills the remaining height and a 40dp reset button below it. Most work is passed to
 * IFParameterList4BI, which parses the JSON, validates, supplies the error message, builds the
 * result JSON and takes indexed editor results. initToolbar runs before initList so the toolbar is
 * added first, and paraList exists only once initList has run; setParameterList, getErrorMsg and
 * getResultObject use it without a null check.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFBroadCastManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 快捷过滤面板的UI
 */
public class IFParameterUI4Phone4BI extends IFParameterUI {

    private IFParameterList4BI paraList;

    public IFParameterUI4Phone4BI(Context context, JSONObject paras, String url, IFReportShowType iReportShowType,
                                  String entryid) {
        super(context, paras, url, iReportShowType, entryid);
        // Vertical so the toolbar stacks above the list layout.
        setOrientation(VERTICAL);

        initToolbar();
        initList(paras);
    }

    private void initList(JSONObject paras) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(layout);

        paraList = new IFParameterList4BI(context);
        paraList.setParameters(paras);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height WRAP_CONTENT with weight 1 gives the list all height left over, keeping the reset
        // button at the bottom.
        layoutParams.weight = 1;
        paraList.setLayoutParams(layoutParams);
        layout.addView(paraList);

        IFParameterResetButton resetButton = new IFParameterResetButton(context);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        resetButton.setLayoutParams(buttonLayoutParams);
        layout.addView(resetButton);

        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paraList != null) {
                    // Resets the values held by the list.
                    paraList.reset();
                }

            }
        });
    }


    public void setParameterList() {
        paraList.setParameterList();
    }

    private void initToolbar() {
        toolbar = new IFParameterToolbar(getContext());
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String parameterSelection = getContext().getString(R.string.fr_bi_parameter_selection);
        toolbar.setTitle(parameterSelection);

        toolbar.setOnCancelListener(new OnClickListener() {// Toolbar's cancel button

            @Override
            public void onClick(View v) {

                // Cancel only notifies the listener; no action bar or context-manager flags are
                // touched here.
                listener.onCancel();
            }
        });

        toolbar.setOnOkListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                IFBroadCastManager.sendBroadCast(getContext(), "back_close_editor" + getContext().toString());
                // Validation uses the list's checkValid, not this class's, which returns true.
                if (paraList.checkValid()) {
                    doParameterOK();
                } else {
                    doParameterError(getErrorMsg());
                }
            }
        });

        addView(toolbar);
    }

    @Override
    public void getEditorResult(int widgetIndex, String result, String m_values) {
        if (paraList != null) {
            // The widget index, result and values go to the list unchanged.
            paraList.getEditorResult(widgetIndex, result, m_values);
        }
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public String getErrorMsg() {
        return paraList.getErrMsg();
    }

    @Override
    public JSONObject getResultObject() {
        return paraList.updateParameters();
    }

    /**
     * 是否实时刷新
     */
    @Override
    public void setRealTime(boolean realTime) {
        super.setRealTime(realTime);
        if (paraList != null) {
            // Passes the isRealTime field rather than the argument, after super.setRealTime has
            // run.
            paraList.setRealTime(isRealTime);
        }
    }

    @Nullable
    public List<IFParameter4BIBase> getParameterList() {
        // Null if the list has not been created.
        return paraList != null ? paraList.getParameters() : null;
    }
}
