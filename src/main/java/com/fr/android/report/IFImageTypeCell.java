/*
 * Draws an image cell from its JSON value and can add the upload widget behaviour of
 * IFSubmitUpLoadFileCell. The constructor builds the preview background from the value's
 * imageLayout and encoded image string. Widget flags are read only when the value object exists.
 * Cells without a widget ignore clicks and draw only the preview. Single-select widgets draw the
 * preview plus an icon, multi-select widgets use the parent's drawing, and after a single-select
 * submit the preview is replaced by the returned names.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFImageBackground;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.tools.IFImageTools;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFImageTypeCell extends IFSubmitUpLoadFileCell {

    private IFImagePosition imageLayout;
    private boolean hasWidget;

    public IFImageTypeCell(Context context, org.mozilla.javascript.Context rhino, Scriptable scriptable, JSONObject celljson, Rect rect, String sessionID) {
        super(context, rhino, scriptable, celljson, rect, sessionID);
        hasWidget = false;
        // hasWidget becomes true only when both "value" and "widget" objects are present; a widget
        // without a value is treated as no widget.
        if (celljson != null) {
            JSONObject value = celljson.optJSONObject("value");
            if (value != null) {
                imageLayout = IFImagePosition.parse(value.optInt("imageLayout"));
                Bitmap bitmap = IFImageTools.createBitmapWithString(value.optString("value"));
                previewImageBackground = new IFImageBackground(bitmap, imageLayout);
                JSONObject widget = celljson.optJSONObject("widget");
                if(widget != null){
                    hasWidget = true;
                    // Only a maxlength of exactly 1 means single select. A missing key reads as 0
                    // and gives multi-select.
                    singleSelect = widget.optInt("maxlength") == 1;
                    disable = widget.optBoolean("disabled");
                    invisible = widget.optBoolean("invisible");
                }
            }
        }
    }

    @Override
    public void doClick(MotionEvent event) {
        if(hasWidget){
            super.doClick(event);
        }
    }

    @Override
    public void doOneClick4Test() {
        if(hasWidget){
            super.doOneClick4Test();
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr chartTextAttr) {
        // Cases: no widget, or a single-select widget, draws the preview here; a multi-select
        // widget uses the parent's drawing. Invisible cells draw nothing in the first branch.
        if(singleSelect || !hasWidget){
            if(!invisible){
                if (previewImageBackground != null) {
                    previewImageBackground.paint(canvas, paint, getImageRect());
                }
                // The icon is drawn only for an enabled widget whose parameter exists and is
                // visible. It sits flush with the right edge, centred vertically, e.g. top 100,
                // height 40 and a 20 px icon give y = 110.
                if(!disable && hasWidget){
                    Bitmap btm = scaleIcon();
                    if(parameter != null && parameter.isVisible()){
                        int width = btm.getWidth();
                        canvas.drawBitmap(btm, rect.right - width, rect.top + (rect.height() - btm.getHeight())/2, paint);
                    }
                }
            }
        } else {
            super.drawContent(canvas, paint, chartTextAttr);
        }

    }

    @Override
    public void getSubmitResult(String savePhotoNames, String attachIds, IFAbstractGrid grid) {
        super.getSubmitResult(savePhotoNames, attachIds, grid);
        if(singleSelect){
            // Attachment ids are cleared first. Brackets are then stripped, e.g. "[a.png]" becomes
            // "a.png", while null or empty names pass through unchanged. Then the icon and
            // lastStatus are reset and the grid is redrawn.
            imageAttachid.clear();
            savePhotoNames = IFStringUtils.isNotEmpty(savePhotoNames)
                    ? savePhotoNames.replace("[", "").replace("]", "") : savePhotoNames;
            resetPreviewImageBackground(savePhotoNames);
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_normal);
            lastStatus = true;
            grid.refreshUI();
        }
    }


}
