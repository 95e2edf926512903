/*
 * Abstract drawer for one side of a cell's border. The constructor reads width ("w"), style ("s")
 * and color ("c") from the options entry named by the subclass's getBorderFlag(). drawEachBorder
 * prepares the paint and hands the actual line to drawBorderLine. The scale set through
 * ajustEveryCellBorderWithScale shrinks the device minimum stroke width as the view is scaled.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFDeviceUtils;

import org.json.JSONObject;

public abstract class IFCellEachBorder {


    /**
     * Style codes as they appear in "s"; isDot compares against the two dash-dot codes.
     */
    private static final String LINE_DOT                  = "dt";
    private static final String LINE_DASH_DOT             = "dadt";
    private static final String LINE_DASH_DOT_DOT         = "ddd";
    private static final String LINE_MEDIUM               = "m";
    private static final String LINE_THICK                = "tk";
    private static final String LINE_DOUBLE               = "de";
    private static final String LINE_THIN                 = "t";



    //start x,y ,end x,y
    protected Rect cellRect;

    /**
     * Divisor for the minimum stroke width; stays 1 until ajustEveryCellBorderWithScale is called.
     */
    private float scale = 1.0f;

    protected float borderWidth;

    //store type
    protected String style;


    private int borderColor;


    /**
     * Null options or rect, or a missing flag object, leave width and color at 0, so
     * drawEachBorder later draws nothing.
     */
    public IFCellEachBorder(JSONObject cellOptions, Rect cellRect){



        if(cellOptions == null || cellRect == null){
            return;
        }
        this.cellRect = cellRect;

        JSONObject flagJSON = cellOptions.optJSONObject(getBorderFlag());
        if(flagJSON != null){
            // optInt gives 0 when "w" is absent, which also suppresses drawing.
            borderWidth = flagJSON.optInt("w");
            style = flagJSON.optString("s");
            String colorOption = flagJSON.optString("c");
            if(IFStringUtils.isNotEmpty(colorOption)){

                // An empty color string falls back to black.
                borderColor = IFColorUtils.rgb2Color(colorOption);
            }else{
                borderColor = Color.BLACK;
            }
        }
    }

    public void drawEachBorder(Canvas canvas, Paint paint){

        // A color of 0 (fully transparent) or a non-positive width skips drawing.
        if(paint == null || borderWidth <= 0 || borderColor == 0){
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        // The stroke is never thinner than the device border limit divided by scale. For example,
        // a 3px limit at scale 1 turns width 1 into 3, and at scale 3 width 1 stays 1.
        paint.setStrokeWidth(Math.max(borderWidth, IFDeviceUtils.getDimensionPx(IFContextHelper.getDeviceContext(), R.dimen.fr_border_limit_width) / scale));

        // Checked after the paint is set up, so a shared paint already carries the new style,
        // color and width even when nothing is drawn.
        if (cellRect == null || canvas == null) {
            return;
        }

        if(isDot()){
            //点虚线

            if(IFComparatorUtils.equals("dash", style)){
                // Only "dash" gets this 6-on, 2-off pattern with phase 2; for the dash-dot codes
                // the paint keeps whatever path effect it already had.
                PathEffect effects = new DashPathEffect(new float[]{6, 2}, 2);
                paint.setPathEffect(effects);

            }
        }

        drawBorderLine(canvas, paint);
    }

    private boolean isDot(){
        return IFComparatorUtils.equals("dash", style)
                || IFComparatorUtils.equals(LINE_DASH_DOT, style)
                || IFComparatorUtils.equals(LINE_DASH_DOT_DOT, style);
    }


    public float getBorderWidth(){
        return borderWidth;
    }

    public void ajustEveryCellBorderWithScale(float endScale){
        this.scale = endScale;
    }


    protected abstract void drawBorderLine(Canvas canvas, Paint paint);

    protected abstract String getBorderFlag();


}
