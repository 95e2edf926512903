/*
 * Draws a diagonal-header cell: a rectangle split by lines fanning out from its left edge, with
 * one label per zone taken from the "texts" array of the cell JSON's "value" object. Each draw
 * shrinks the paint's text size, computes one angle per text (generateAngleList) and turns each
 * angle into a line end point on the rect's edge (generateLineEndList). It then strokes each line
 * and places its label along a path, using offsets from generateHOffset. A "backslash" key flips
 * the fan so the lines start at the bottom-left corner instead of the top-left. The angle,
 * end-point and vertical-offset lists are member state rebuilt on every draw and read by the
 * drawing helpers; click and event hooks do nothing.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFBiasTypecell extends IFCellContent {
    private static final float TITLE_GAP = 1;
    private static final float FONT_SIZE_ZOOM = 0.8F;
    /**
     * Factor by which the height is scaled up or down to place the two inner lines of the
     * three-text layout.
     */
    private static final double TAN = 0.6;
    private static final float DEFAULT_GAP = 4;
    /**
     * Horizontal label offsets are tried as 20, 40, 60 and so on, in steps of COUNT_VALUE, until
     * one leaves room for the text.
     */
    private static final int START_VALUE = 20;
    private static final int COUNT_VALUE = 20;

    /**
     * Raw list of Double angles in radians, measured from the horizontal, one per text and in text
     * order.
     */
    private List angleList = new ArrayList();
    /**
     * One end point per angle, at the same index, on the rect's right, top or bottom edge.
     */
    private transient List<PointF> lineEndList = new ArrayList<PointF>();
    //绘制text的路径
    private Path textPath = new Path();
    //正负
    private boolean backSlash = false;
    private float textHeight = 0f;
    // 记录计算出来的偏移值
    private List<Float> realVoffsetList = new ArrayList<Float>();

    private JSONObject options;
    /**
     * Stays null when the JSON has no "texts" array; texts.length() in drawContent then throws,
     * and the catch there logs it.
     */
    private JSONArray texts;



    @Override
    protected void initStateChangeListener(){//暂时木有 响应点击事件...

    }

    public IFBiasTypecell(Context context, org.mozilla.javascript.Context js, Scriptable parentScope,
                          JSONObject jsonObject, Rect rect, String sessionID ) {
        super(context, js, parentScope, jsonObject, rect, sessionID);
        if(jsonObject!=null){
            this.options = jsonObject.optJSONObject("value");
            if(options != null){
                this.texts = options.optJSONArray("texts");
                // Only the presence of the key counts, so "backslash": false also turns on the
                // flipped layout.
                this.backSlash = options.has("backslash");
            }
        }
    }

    public List getAngleList() {
        return angleList;
    }

    public void setAngleList(List angleList) {
        this.angleList = angleList;
    }

    public List<PointF> getLineEndList() {
        return lineEndList;
    }

    public void setLineEndList(List<PointF> lineEndList) {
        this.lineEndList = lineEndList;
    }

    public Path getTextPath() {
        return textPath;
    }

    public void setTextPath(Path textPath) {
        this.textPath = textPath;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public List<Float> getRealVoffsetList() {
        return realVoffsetList;
    }

    public void setRealVoffsetList(List<Float> realVoffsetList) {
        this.realVoffsetList = realVoffsetList;
    }



    @Override
    public void doClick(MotionEvent event){
    }

    @Override
    public void fireEventAfterInit(String eventName) {

    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr){
        try{
            // This changes the caller's paint: the size becomes 80% of its value on entry, e.g. 20
            // becomes 16.
            paint.setTextSize(paint.getTextSize() * FONT_SIZE_ZOOM);
            //记录text的高度
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so descent minus ascent is the full line height, e.g. 4 - (-12)
            // = 16.
            setTextHeight(fm.descent - fm.ascent);
            //生成倾斜角度
            generateAngleList(new Double(rect.width()), new Double(rect.height()));
            //生成直线端点的坐标
            generateLineEndList(rect.width(), rect.height());
            paint.setAntiAlias(true);
            // 画斜线
            drawTextOnBias(canvas, getLineEndList(), paint);
        }catch (Exception e){
            IFLogger.error("error in draw biastypecell: " + e);
        }
    }

    /**
     * 根据文本数量生成线与水平线的夹角
     * @param width
     * @param height
     */
    private void generateAngleList(double width, double height) {
        getAngleList().clear();

        //获得个数
        int textCount = texts.length();

        // One text falls to the default branch and gets a single angle: 90° normally, 0° with
        // backslash.
        switch(textCount) {
            case 0:
                break;
            case 2:
                if (backSlash) {
                    // The first line is the rect's diagonal: for width 100 and height 50,
                    // atan(0.5) ≈ 0.464 rad (26.6°); the second line lies along the bottom edge at
                    // 0.
                    getAngleList().add(new Double(Math.atan(height/width)));
                    getAngleList().add(new Double(0));
                } else {
                    getAngleList().add(new Double(Math.atan(height/width)));
                    // Without backslash, the second line at 90° runs down the left edge.
                    getAngleList().add(new Double(0.5*Math.PI));
                }
                break;
            case 3:
                if (backSlash) {
                    // With backslash the steeper line comes first: for width 100 and height 60,
                    // atan(1.0) = 45°, then atan(0.36) ≈ 19.8°, then 0.
                    getAngleList().add(new Double(Math.atan(height/TAN /width)));
                    getAngleList().add(new Double(Math.atan(height*TAN/width)));
                    getAngleList().add(new Double(0));
                } else {
                    // Without backslash the same two angles come in rising order, 19.8° then 45°,
                    // followed by 90°.
                    getAngleList().add(new Double(Math.atan(height*TAN/width)));
                    getAngleList().add(new Double(Math.atan(height/TAN/width)));
                    getAngleList().add(new Double(0.5*Math.PI));
                }
                break;
            default: {
                for (int i = 1; i <= textCount; i++) {
                    if (backSlash) {
                        // The quarter turn is split into equal steps of 90/n degrees; with
                        // backslash, n = 4 gives 67.5°, 45°, 22.5° and 0°.
                        getAngleList().add(new Double(((float) 90 / textCount) * (textCount - i) / 180 * Math.PI));
                    } else {
                        // Without backslash, n = 4 gives 22.5°, 45°, 67.5° and 90°, so the last
                        // line always runs down the left edge.
                        getAngleList().add(new Double(((float) 90 / textCount) * i / 180 * Math.PI));
                    }
                }
            }
        }
    }


    /**
     * 生成对角线端点坐标。（根据#getAngleList）
     * TODO 右上的时候 有时长度取宽，有时长度取高度。
     */
    private void generateLineEndList(double width, double height) {
        List<PointF> endLineList = getLineEndList();
        // The setter accepts null, so a fresh list is created and stored before filling.
        if(endLineList == null){
            endLineList = new ArrayList<PointF>();
            setLineEndList(endLineList);
        }

        endLineList.clear();

        double x = 0;
        double y = 0;

        // Height over width is the tangent of the diagonal: lines flatter than the diagonal end on
        // the right edge, and steeper ones end on the top or bottom edge.
        double isWider = height / width;

        for (int i = 0; i < getAngleList().size(); i++) {
            double alpha =  (Double) getAngleList().get(i);
            if (isWider > Math.tan(alpha)) {//不一样高
                if (backSlash) {
                    // The right-edge end is tan(alpha) × width away from the starting corner, e.g.
                    // 0.36 × 100 = 36 px from the bottom with backslash.
                    y = rect.bottom - Math.tan(alpha) * width;
                    x = width + rect.left;
                } else {
                    y =  Math.tan(alpha)*width + rect.top;
                    x = width  + rect.left;
                }
            } else {//一样高
                if (backSlash) {
                    y = rect.top;
                    // A top or bottom edge end lies height / tan(alpha) from the left; at 90° this
                    // is about 0, so the line runs along the left edge. At exactly the diagonal
                    // both branches give the opposite corner.
                    x = height/Math.tan(alpha)  + rect.left;
                } else {
                    y = height + rect.top;
                    x = height/Math.tan(alpha)  + rect.left;
                }
            }
            endLineList.add(new PointF((float)x,(float)y));
        }
    }


    /**
     * 绘制相应斜线及文字。斜线从矩形左侧开始，基于斜线开始点、斜线走向绘制文字。
     *
     * 更改 paint的style。
     * @param canvas
     * @param lineEndList
     */
    private void drawTextOnBias(Canvas canvas, List<PointF> lineEndList, Paint paint) {
        // No end points means no angles, e.g. an empty texts array, so nothing is drawn.
        if(lineEndList == null || lineEndList.isEmpty()){
            return;
        }

        int textCount = texts.length();
        float startY = 0f;
        if (backSlash) {
            // With backslash, every line starts at the bottom-left corner; otherwise it starts at
            // the top-left.
            startY = rect.top + rect.height();
        } else {
            startY = rect.top ;
        }

        // Also refills realVoffsetList, so this call must come before any helper reads that list.
        List hoffset = generateHOffset(rect);
        // Counts other than 2 and 3, including 1, use the generic helper.
        switch(textCount) {
            case 2:
                drawTextOnBiasWith2Blocks(canvas, paint, textCount, hoffset, startY, lineEndList);
                break;
            case 3:
                drawTextOnBiasWith3Blocks(canvas, paint, textCount, hoffset, startY, lineEndList);
                break;
            default: {
                drawTextOnBiasWithOtherBlocks(canvas, paint, textCount, hoffset, startY, lineEndList);
            }
        }
    }

    /**
     * 一行斜线 展示两列数据。
     * @param canvas
     * @param paint
     * @param textCount
     * @param hoffset
     * @param startY
     */
    private void drawTextOnBiasWith2Blocks(Canvas canvas, Paint paint, int textCount, List hoffset, float startY, List<PointF> lineEnds) {
        for (int i = 0; i < textCount; i++) {
            // One Path object is reused: it first holds the divider line, which is stroked, and
            // then, for most labels, is reset to the edge the label is drawn along.
            textPath.reset();
            textPath.moveTo(rect.left, startY);

            //计算斜线
            textPath.lineTo(lineEnds.get(i).x, lineEnds.get(i).y);
            String text =  texts.optString(i).trim();
            //画斜线
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(textPath, paint);
            //画文字
            paint.setStyle(Paint.Style.FILL);

            if (backSlash) {
                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top );
                        textPath.lineTo(rect.right, rect.top);
                        // The first label hangs just below the top edge, starting at the left.
                        canvas.drawTextOnPath(text, textPath, 0, TITLE_GAP + getTextHeight(), paint);
                        break;
                    case 1:
                        textPath.reset();
                        textPath.moveTo(rect.left,  rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        // Negative vertical offsets on drawTextOnPath lift the text above the
                        // bottom edge, by the amount computed for this zone.
                        canvas.drawTextOnPath(text, textPath, (Float) hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                }
            } else {
                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left,rect.top);
                        textPath.lineTo(rect.right,rect.top);
                        // The label is placed below the top edge and shifted right by its computed
                        // offset, so it sits inside the first wedge.
                        canvas.drawTextOnPath(text, textPath, (Float) hoffset.get(i), getTextHeight(), paint);
                        break;
                    case 1:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom );
                        textPath.lineTo(rect.right,rect.bottom);
                        // The last label sits on the bottom edge at the left, raised by
                        // DEFAULT_GAP pixels.
                        canvas.drawTextOnPath(text, textPath, 0, -DEFAULT_GAP, paint);
                        break;
                }
            }
        }

    }

    /**
     * 一行斜线，绘制三个小格子。
     * @param canvas
     * @param paint
     * @param textCount
     * @param hoffset
     * @param startY
     */
    private void drawTextOnBiasWith3Blocks(Canvas canvas, Paint paint, int textCount, List hoffset, float startY, List<PointF> lineEnds) {
        for (int i = 0; i < textCount; i++) {
            textPath.reset();
            textPath.moveTo(rect.left, startY);
            // Relies on lineEnds having an entry for every text index; it is not checked here.
            textPath.lineTo(lineEnds.get(i).x,lineEnds.get(i).y);

            String text = texts.optString(i).trim();

            //画斜线
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(textPath, paint);

            //画文字
            paint.setStyle(Paint.Style.FILL);
            if (backSlash) {//斜线
                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top + 0 );
                        textPath.lineTo(rect.right,rect.top + 0);
                        canvas.drawTextOnPath(text, textPath, 0, getTextHeight(), paint);
                        break;
                    case 2:
                        textPath.reset();
                        textPath.moveTo(rect.left,  rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        canvas.drawTextOnPath(text, textPath, (Float) hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                    default:
                        // The middle label is drawn along its own divider line, at its horizontal
                        // offset, lifted by its computed vertical offset.
                        canvas.drawTextOnPath(text, textPath, (Float) hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                }
            }
            else {
                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left,rect.top);
                        textPath.lineTo(rect.right,rect.top);
                        canvas.drawTextOnPath(text, textPath, (Float) hoffset.get(i), getTextHeight(), paint);
                        break;
                    case 2:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right,rect.bottom );
                        // Like the two-text layout, the last label sits at the bottom-left, raised
                        // by DEFAULT_GAP.
                        canvas.drawTextOnPath(text, textPath, 0, -DEFAULT_GAP, paint);
                        break;
                    default:
                        canvas.drawTextOnPath(text, textPath, (Float) hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                }
            }
        }
    }

    /**
     * 绘制其他情况-其中文字列数不等于 2 or 3.
     * @param canvas
     * @param paint
     * @param textCount
     * @param hoffset
     * @param startY
     */
    private void drawTextOnBiasWithOtherBlocks(Canvas canvas, Paint paint, int textCount, List hoffset, float startY, List<PointF> endList) {//绘制文字
        for (int i = 0; i < textCount; i++) {
            textPath.reset();
            textPath.moveTo(rect.left, startY);

            // If there is no end point, the path holds only a start point and the stroke draws no
            // line.
            if (endList != null && i < endList.size()) {
                PointF endPoint = endList.get(i);
                if (endPoint != null) {
                    textPath.lineTo(endPoint.x, endPoint.y);
                }
            }

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(textPath, paint);

            paint.setStyle(Paint.Style.FILL);
            String textData = texts.optString(i);
            // An empty text skips the label; its line is still drawn.
            if(IFStringUtils.isNotEmpty(textData)){
                String text = textData.trim();
                float hoffsetValue = 0f;
                // Missing offsets default to 0, e.g. with one text generateHOffset returns an
                // empty list.
                if (hoffset != null && i < hoffset.size()) {
                    hoffsetValue = (Float) hoffset.get(i);
                }
                float voffsetValue = 0f;
                if (realVoffsetList != null && i < realVoffsetList.size()) {
                    voffsetValue = -realVoffsetList.get(i);
                }

                canvas.drawTextOnPath(text, textPath, hoffsetValue, voffsetValue, paint);
            }
        }
    }

    /**
     * 根据给定的bounds计算水平位置偏移值。反复取以START_VALUE开始，每隔COUNT_VALUE大小的offset.
     * 通过角度及偏移值进行计算，得到对应的垂直值。
     *
     * @param bounds
     * @return 返回一个在绘制直线中不超出bounds的水平offset
     */
    private List<Float> generateHOffset(Rect bounds) {
        List<Float> offsetList = new ArrayList<Float>();
        // 偏移值
        int offset = 0;

        int zones = getAngleList().size();
        // Fewer than two angles return an empty list without clearing realVoffsetList.
        if (zones <= 1) {//少于一个角度。说明不是正常情况。直接返回
            return offsetList;
        }

        // 每次绘制重新计算垂直偏移值
        getRealVoffsetList().clear();

        for (int j = 0; j < zones; j++) {
            double angle;
            if (backSlash) {
                if( j == 0){
                    angle =  Math.PI/2 - (Double) getAngleList().get(j);
                }else{
                    angle =  Math.abs((((Double) getAngleList().get(j -1)) - (Double) getAngleList().get(j)));
                }
            } else {
                if( j == 0){
                    angle = (Double) getAngleList().get(j);
                }else{
                    // Each later wedge is the gap between neighbouring lines, e.g. 45° - 22.5° =
                    // 22.5°.
                    angle = Math.abs((((Double) getAngleList().get(j)) - (Double) getAngleList().get(j -1)));
                }
            }


            for (int i = START_VALUE; i < bounds.width() + bounds.height(); i += COUNT_VALUE) {
                offset = i;
                // Half of what the wedge opening at this offset has left after the text height:
                // with tan = 0.5 and text height 14, offset 20 gives -2 and offset 40 gives 3, so
                // 40 is used.
                float realVoffset = ((float) Math.tan(angle) * offset - getTextHeight()) / 2;
                if (realVoffset > 1) {
                    // Both lists grow together. A zone with no fit below w+h takes the last
                    // offset tried, so indices keep matching zones.
                    getRealVoffsetList().add(realVoffset);
                    offsetList.add(new Float(offset));
                    break;
                }
            }
            // A wedge of 0° never fits. If w + h ≤ 20 the loop never runs, and offset keeps the
            // previous zone's value, or 0 for the first zone.
            if (offsetList.size() <= j) {
                getRealVoffsetList().add(((float) Math.tan(angle) * offset - getTextHeight()) / 2);
                offsetList.add(new Float(offset));
            }
        }
        return offsetList;
    }
}
