/*
 * Renders a form button as a full-size attacher view, in a pad or phone variant, and on click
 * checks every parameter widget registered for the same session before it fires the button's
 * "click" script event. The click handler reads the inherited enable flag at click time, so later
 * setEnable calls take effect without rebuilding the view. When the app is offline, a click only
 * shows a toast. If any widget is invalid, a click shows one error dialog listing every failure
 * instead of firing the event.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher4Pad;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFLinkManager;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFButton extends IFFormWidget {

    /**
     * Null until createRenderer runs, and setClickable, setIcon and getAttacher all use it, so
     * they need the renderer built first.
     */
    private IFAbsFormParaWidgetAttacher button;

    private LinearLayout root;

    private NestedScrollView labelScrollView;

    public IFButton(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Built only once; later calls return the same view without resetting its text or its
        // listener.
        if (button == null) {
            if (usePadLayoutView()) {
                button = new IFFormParaButtonAttacher4Pad(context);
            } else {
                button = new IFFormParaButtonAttacher(context);
            }
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setText(options.optString("text"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enable) {
                        if (IFAppConfig.isOfflineUse()) {
                            IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_widget_disabled), 300);
                        } else {
                            // If no widget list is registered for this session, the click does
                            // nothing: no event fires and no message appears.
                            List<IFBaseWidget> widgets = IFLinkManager.getWidgetList(getSessionID());
                            if (widgets != null) {
                                boolean bValid = true;
                                String errMsg = "";
                                // The loop does not stop at the first failure, so errMsg gathers
                                // every invalid widget; makeWrapStr appends each submitted value
                                // and its check message to the text gathered so far.
                                for (IFBaseWidget widget : widgets) {
                                    String checkResult = IFParaValidator.checkValid(IFStringUtils.toString(widget.getValueForSubmit()), widget.getWidgetOptions());
                                    if (IFStringUtils.isNotEmpty(checkResult)) {
                                        errMsg = IFUIHelper.makeWrapStr(errMsg, IFStringUtils.toString(widget.getValueForSubmit()), checkResult);
                                        bValid = false;
                                    }
                                }
                                // Only a set of widgets that all pass the check fires the click
                                // event.
                                if (bValid) {
                                    fireEventWithThisChange("click");
                                } else {
                                    String parameterIncorrect = IFResourceUtil.getStringById(R.string.fr_parameter_incorrect);
                                    IFUIMessager.error(context, parameterIncorrect, errMsg);
                                }
                            }
                        }
                    }
                }
            });
        }
        return button;
    }


    public int getWidgetMinimumInitHeight() {
        // Returns 40 dp converted to pixels for this device's density.
        return IFHelper.dip2px(getContext(), 40);
    }

    public void setClickable(boolean clickable) {
        button.setClickable(clickable);
    }

    public void setIcon(int resId) {
        button.setBackgroundResource(resId);
    }

    public boolean isPlain() {
        return true;
    }

    public boolean concretHeight() {
        return true;
    }

    @Override
    public IFAbsFormParaWidgetAttacher getAttacher() {
        return button;
    }
}
