/*
 * Cell for a password field that draws one asterisk per character of its text instead of the text
 * itself.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.fr.android.write.IFSubmitTypeCell;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitPasswordCell extends IFSubmitTypeCell {

    public IFSubmitPasswordCell(Context context,
                                org.mozilla.javascript.Context cx, Scriptable Scope, JSONObject o,
                                Rect backRect, String sessionId) {
        super(context, cx, Scope, o, backRect, sessionId);
    }

    @Override
    protected void drawString(Canvas canvas, Paint paint) {
        // The text field is overwritten with the mask before the superclass draws it, so later
        // draws mask an already masked string; for example, "abc" becomes "***". Empty or null
        // text is drawn as is.
        if(!TextUtils.isEmpty(text)){
            String pw = "";
            for (int i = 0; i < text.length(); i++) {
                pw+= "*";
            }
            text = pw;
        }
        super.drawString(canvas, paint);
    }
}
