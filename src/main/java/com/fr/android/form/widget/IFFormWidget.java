/*
 * Holds the state and behaviour shared by form parameter widgets: a display string value, the
 * visible and enable flags, and an optional attacher view that mirrors the value. setValue
 * normalises incoming text and compares it with the current submit value. On a change, it marks
 * the widget for refresh, pushes the text to the attacher and fires a value change. Subclasses
 * override getValueForSubmit and getAttacher, while getValue and getText wrap the submit values as
 * JavaScript objects for scripts.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher4Pad;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFFormWidget extends IFWidget {

    protected String value;

    @Keep
    public IFJSOptions options;

    public IFFormWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, appRelayout);
        // Runs after the superclass constructor but before any subclass fields are initialised, so
        // an override of initValue sees those fields unset.
        initValue(options);
    }

    public IFFormWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID, boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, appRelayout);
        initValue(options);
    }

    public IFFormWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight, appRelayout);
        initValue(options);
    }

    protected void initValue(JSONObject object) {
        if (object == null) {
            return;
        }
        // Fills value only when it is empty, preferring "value" and falling back to "text"; for
        // example {"text":"OK"} gives "OK", and neither key gives "".
        if (IFStringUtils.isEmpty(value)) {
            value = object.optString("value");
            if (IFStringUtils.isEmpty(value)) {
                value = object.optString("text", "");
            }
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            setVisibility(View.VISIBLE);
            setEnable(enable);
        } else {
            // INVISIBLE keeps the widget's layout space, and the stored enable flag is left alone
            // so that showing the widget again restores its former state.
            setVisibility(View.INVISIBLE);
            setViewEnabled(false);
        }
    }

    public void setViewEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
        // While the widget is hidden, the view stays disabled and only the flag and alpha change;
        // setVisible(true) applies the flag later.
        if (visible) {
            super.setEnabled(enable);
        }
        if (enable) {
            setAlpha(1.0F);
        } else {
            setAlpha(0.4F);
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public void reset() {
        setValue("");
    }

    public void setText(String text) {
        setNeedRefresh(true);
        setValue(text);
    }

    public void setValue(String valueString) {
        String oldValue = IFStringUtils.toString(getValueForSubmit());
        // The new text is compared with the current submit value, so a subclass whose
        // getValueForSubmit differs from the value field decides what counts as a change; equal
        // text fires nothing.
        value = IFWidgetUtils.formatAsDisplayText(valueString);
        if (!IFComparatorUtils.equals(oldValue, value)) {
            setNeedRefresh(true);
            if (getAttacher() != null) {
                getAttacher().setValue(value);
            }
            fireValueChange();
        }
    }

    public Object getValue() {
        return IFMozillaJSUtils.string2JSObject(getValueForSubmit(), jsCx, parentScope);
    }

    public Object getText() {
        return IFMozillaJSUtils.string2JSObject(getTextForSubmit(), jsCx, parentScope);
    }

    public Object getValueForSubmit() {
        // Never returns null, so comparison and submission see "" for an unset value.
        return (value == null) ? "" : value;
    }

    public Object getTextForSubmit() {
        return getValueForSubmit();
    }

    public String getTextForDisplay() {
        return IFWidgetUtils.formatAsDisplayText(getTextForSubmit());
    }

    public IFAbsFormParaWidgetAttacher getAttacher() {
        return null;
    }

    public void resize(int width, int height) {
        IFAbsFormParaWidgetAttacher attacher = getAttacher();
        if (attacher != null) {
            if (attacher instanceof IFAbsFormParaWidgetAttacher4Pad) {
                ((IFAbsFormParaWidgetAttacher4Pad)attacher).setRefresh(true);
            }
            // Assumes the attacher already has layout params; each subclass in this package that
            // returns an attacher sets them when it creates it.
            ViewGroup.LayoutParams layoutParams = attacher.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            attacher.setLayoutParams(layoutParams);
        }
    }

}
