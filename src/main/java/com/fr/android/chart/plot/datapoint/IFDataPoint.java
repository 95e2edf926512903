/*
 * Models one chart data point (a bar, a pie slice, and so on): its series and category indices and
 * names, its value, percent and null flag, a label glyph, and a drawing glyph (drawImpl) that
 * handles shape, drawing and animation. A point is built from plain arguments or from a JSON
 * object, and addDataPoint can merge another point into it. drawChooseTips draws the selection
 * tooltip. It first copies the font and colour into textAttr, then lays out a category line and a
 * series/value line inside the given bounds, shortening the series name with an ellipsis when
 * space runs out. Touch, drag and rotate events are forwarded to the plot glyph, the series or the
 * chart delegate taken from the event.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBaseDataPoint;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFShapeGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

import java.text.Format;

import org.json.JSONObject;

/**
 * 数据点(柱形图中柱子, 饼图中扇形等)
 */
public class IFDataPoint extends IFSpecialGlyph implements IFChartHandler,IFBaseDataPoint{

    /**
     * Separator that getDataTipValue puts between the value text and the percent text when both
     * are shown.
     */
    protected static final String COMMA = " , ";
    protected static final String COLON = ":";
    protected static final String LEFT_BRACE = "(";
    protected static final String RIGHT_BRACE = ")";
    /**
     * Light grey at alpha 38 of 255, used to fill the tooltip background panels.
     */
    protected static final int BACK_COLOR = Color.argb(38,180,180,180);  //数据点图层背景色
    /**
     * Size in dp; initData converts it to pixels for backGap and textGap.
     */
    protected static final int TEXT_GAP = 2;

    /**
     * Together with categoryIndex this identifies the point: isSelf compares both, and onClick
     * passes both to the plot's dealDataTip.
     */
    protected int seriesIndex;
    protected int categoryIndex;
    /**
     * Summed by addDataPoint and printed when the label or tip flags contain VALUE.
     */
    private double value;
    private double percentValue;
    /**
     * When true, drawLabel skips the label. A merge keeps it true only if both merged points are
     * null-valued.
     */
    private boolean valueIsNull = false;
    protected String seriesName;
    protected String categoryName;
    /**
     * Shape, draw and animation calls all go through this glyph; without it they do nothing,
     * return null or return NONE.
     */
    protected IFGlyph drawImpl; //绘制真正图元.柱形图中是Rect
    protected IFChartTextGlyph dataLabel;
    protected IFChartTextAttr textAttr;
    /**
     * getCategoryBounds also uses this value as the category line's top offset inside the tooltip
     * bounds.
     */
    protected int labelGap; //数据标签与绘制图元之间的间距.
    protected int backGap; //数据标签背景与图元之间的间距
    protected int textGap; //数据标签背景与文字之间的间距.
    //联动相关.
    private String seriesOriginalName;
    private String categoryOriginalName;
    /**
     * Only stored and returned here; nothing in this class reads it for drawing.
     */
    private IFChartStyle dataPointStyle;
    private String secondCate;
    private String thirdCate;
    /**
     * Cleared by addDataPoint, because a merged point no longer matches a single tooltip.
     */
    private String tooltip = null;

    /**
     * Passed to event.getClickAttr when the point is tapped.
     */
    protected String hyperlink = null;
    /**
     * Set on every drawChooseTips call. It switches tooltip layout between one row (category on
     * the left half, series on the right half) and two rows (category above series/value).
     */
    protected boolean isSingleLineTip = false;

    /**
     * Indices stay 0 and names stay null, and no label is created; only initData runs.
     */
    public IFDataPoint(){
        initData();
    }

    /**
     * A label glyph with default text attributes is created only when the raw head value is
     * non-null; otherwise dataLabel stays null and drawLabel draws nothing.
     */
    public IFDataPoint(int parmSIndex,int parmCindex, String parmRawHeadValue,
                       double parmValue, String parmSeriedName, String parmCategoryName){
        this.seriesIndex = parmSIndex;
        this.categoryIndex = parmCindex;
        this.value = parmValue;
        this.seriesName = parmSeriedName;
        this.categoryName = parmCategoryName;
        if(parmRawHeadValue != null){
            dataLabel = new IFChartTextGlyph(parmRawHeadValue, new IFChartTextAttr());
        }
        initData();
    }

    /**
     * With org.json opt getters, a missing key gives 0 for ints, "" for strings, NaN for doubles
     * and false for booleans. When the object itself is null, initData is skipped, so textAttr
     * stays null and the gaps stay 0.
     */
    public IFDataPoint(JSONObject dataPointObject) {
        if(dataPointObject != null){
            this.categoryIndex = dataPointObject.optInt("categoryIndex");
            this.categoryName = dataPointObject.optString("categoryName");
            this.categoryOriginalName = dataPointObject.optString("categoryOriginalName");
            this.seriesIndex = dataPointObject.optInt("seriesIndex");
            this.seriesName = dataPointObject.optString("seriesName");
            this.value = dataPointObject.optDouble("value");
            this.percentValue = dataPointObject.optDouble("percentValue");
            this.valueIsNull = dataPointObject.optBoolean("valueIsNull");
            this.secondCate = dataPointObject.optString("secondCate");
            this.thirdCate = dataPointObject.optString("thirdCate");

            JSONObject dataLabelObject = dataPointObject.optJSONObject("dataLabel");
            this.dataLabel = dataLabelObject == null ? null : new IFChartTextGlyph(dataLabelObject);
            this.hyperlink = dataPointObject.optString("hyperlink");
            this.tooltip = dataPointObject.optString("tooltip");

            // Runs only inside the null check, so tooltip drawing on a point built from a null
            // object returns early, because textAttr is null.
            initData();
        }
    }

    /**
     * Gives each point its own text attributes and converts the dp gaps to pixels. labelGap is
     * 6dp; backGap and textGap are TEXT_GAP dp.
     */
    private void initData(){
        textAttr = new IFChartTextAttr();
        labelGap = IFHelper.dip2px4Chart(6f);
        backGap = IFHelper.dip2px4Chart(TEXT_GAP);
        textGap = IFHelper.dip2px4Chart(TEXT_GAP);
    }

    public void createHotTooltip(IFChartAttrContents attrContents) {

    }

    /**
     * Merges another point into this one, as for stacked or combined points. Example: value 3 plus
     * 5 gives 8, and series names "A" and "B" become "A&B". Labels "3" and "5" become "3&5". A
     * null argument leaves this point unchanged.
     */
    public void addDataPoint(IFDataPoint dataPoint) {
        if (dataPoint == null) {
            return;
        }

        // The merged point counts as null only when both inputs were null-valued.
        valueIsNull = valueIsNull && dataPoint.valueIsNull;
        value += dataPoint.value;
        percentValue += dataPoint.percentValue;
        seriesName += "&" + dataPoint.seriesName;
        if (dataLabel != null || dataPoint.dataLabel != null) {
            String labelText = "";
            if (dataLabel != null && IFStringUtils.isNotEmpty(dataLabel.getText())) {
                labelText += dataLabel.getText();
            }
            // The "&" is always added, so when only one side has label text the result looks like
            // "3&" or "&5".
            labelText += "&";
            if (dataPoint.dataLabel != null && IFStringUtils.isNotEmpty(dataPoint.dataLabel.getText())) {
                labelText += dataPoint.dataLabel.getText();
            }
            // When this point had no label it takes the other point's glyph object, so the setText
            // below also changes the text that glyph shows for the other point.
            dataLabel = dataLabel == null ? dataPoint.dataLabel : dataLabel;
            dataLabel.setText(labelText);
        }

        // 累加后tooltip取消
        this.tooltip = null;
    }

    @Override
    public IFShape getShape(){
        // Null when no drawing glyph has been set, so callers such as onClick and findOnMoveGlyph
        // treat the point as not hittable.
        return drawImpl == null ? null : drawImpl.getShape();
    }

    @Override
    public void setAnimationType(IFAnimationType type){
        if(drawImpl != null){
            drawImpl.setAnimationType(type);
        }
    }

    @Override
    public IFAnimationType getAnimationType(){
        // With no drawing glyph there is nothing to animate, so NONE is reported.
        return drawImpl == null ? IFAnimationType.NONE : drawImpl.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject(){
        return drawImpl == null ? null: drawImpl.getAnimationObject();
    }
    /**
     * 柱形图,折线图生成Rect.
     * @param parmRect 图元形状.如果是柱形图,就是柱子所在的Rect
     */
    public void setShape(IFShape parmRect) {
        // Replaces any glyph set earlier through setDrawImpl with a plain shape glyph around the
        // given shape.
        drawImpl = new IFShapeGlyph(parmRect);
    }

    public void setDataLabel(IFChartTextGlyph parmDataLabel) {
        dataLabel = parmDataLabel;
    }

    /**
     * 数据点标签.
     */
    public IFChartTextGlyph getDataLabel() {
        return dataLabel;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(drawImpl != null){
            drawImpl.draw(canvas, paint);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        if(drawImpl != null){
            drawImpl.draw(canvas, paint,alpha);
        }
    }

    public void setCategoryIndex(int parmCategoryIndex){
        this.categoryIndex = parmCategoryIndex;
    }

    @Override
    public int getCategoryIndex(){
        return this.categoryIndex;
    }

    public void setSeriesIndex(int parmSerieIndex){
        this.seriesIndex = parmSerieIndex;
    }

    @Override
    public int getSeriesIndex(){
        return this.seriesIndex;
    }

    public void setSecondCate(String secondCate){
        this.secondCate = secondCate;
    }

    public void setThirdCate(String thirdCate){
        this.thirdCate = thirdCate;
    }

    public void setValue(double parmValue){
        this.value = parmValue;
    }

    public double getValue(){
        return value;
    }

    /**
     * Both return 0 in this class; a point here carries only a category position and a single
     * value.
     */
    public double getX(){
        return 0.0;
    }
    public double getSizeValue(){
        return 0.0;
    }


    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setValueIsNull(boolean valueIsNull) {
        this.valueIsNull = valueIsNull;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

    public void setCategoryName(String categoryName){
        this.categoryName = categoryName;
    }

    public String getCategoryName(){
        return this.categoryName;
    }

    public String getCategoryOriginalName(){
        return this.categoryOriginalName;
    }

    public void setCategoryOriginalName(String categoryOriginalName){
        this.categoryOriginalName = categoryOriginalName;
    }

    public void setSeriesName(String parmSeries){
        this.seriesName = parmSeries;
    }

    public String getSeriesName(){
        return this.seriesName;
    }

    public String getSeriesOriginalName(){
        return this.seriesOriginalName;
    }

    public void setSeriesOriginalName(String parmSeriesOriginalName){
        this.seriesOriginalName = parmSeriesOriginalName;
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setLeadLine(IFChartFoldLine leadLine) {

    }

    public void setTooltip(String tooltip) {
    	this.tooltip = tooltip;
    }

    public IFChartStyle getDataPointStyle() {
        return dataPointStyle;
    }

    public void setDataPointStyle(IFChartStyle dataPointStyle) {
        this.dataPointStyle = dataPointStyle;
    }

    public void setDrawImpl(IFGlyph drawImpl){
        this.drawImpl = drawImpl;
    }

    public IFGlyph getDrawImpl(){
        return drawImpl;
    }

    /**
     * The label is skipped for null-valued points even when a label glyph exists.
     */
    public void drawLabel(Canvas canvas, Paint paint) {
        if (!valueIsNull && dataLabel != null) {
            dataLabel.draw(canvas, paint);
        }
    }

    /**
     * hotTooltipStyle is dereferenced without a null check, so callers must pass a style. The font
     * is copied only when the style has both text attributes and a font.
     */
    protected void setDataTipAttr(IFChartAttrContents hotTooltipStyle) {
        if (hotTooltipStyle.getTextAttr() != null && hotTooltipStyle.getTextAttr().getFont() != null) {
            textAttr.setFont(hotTooltipStyle.getTextAttr().getFont());
        }
        if (getDrawImpl() != null) {
            // The tip text takes the point's fill colour so it matches the bar or slice. A
            // transparent fill falls back to a fixed blue. With no drawing glyph the font colour
            // is left unchanged.
            if (getDrawImpl().getBackgroundColor() != Color.TRANSPARENT) {
                textAttr.getFont().setColor(getDrawImpl().getBackgroundColor());
            } else {
                textAttr.getFont().setColor(Color.rgb(0x03,0x73,0xca));
            }
        }
    }

    /**
     * Returns at once for null bounds. Font and colour are prepared first, and the single-line
     * flag is stored, because every bounds helper below reads textAttr and isSingleLineTip.
     */
    public void drawChooseTips(Canvas canvas, Paint paint, IFChartRect tipBounds,
                               IFChartAttrContents hotTooltipStyle, boolean isSingleLineTip){
        if(tipBounds == null){
            return;
        }

        setDataTipAttr(hotTooltipStyle);
        this.isSingleLineTip = isSingleLineTip;

        // The grey background panels are drawn only when the device check reports a pad.
        if(IFDeviceUtils.isPad()){
            drawDataTipBackground(canvas, paint, tipBounds);
        }
        drawDataTipCate(canvas, paint, tipBounds);
        drawDataTipSeriesValue(canvas, paint, tipBounds, hotTooltipStyle);
        drawLineInMap(canvas, paint, tipBounds);
    }

    /**
     * Category text is drawn in black, and the earlier font colour is restored afterwards so the
     * series/value line keeps the colour set by setDataTipAttr.
     */
    protected void drawDataTipCate(Canvas canvas, Paint paint, IFChartRect tipBounds) {
        if(textAttr == null){
            return;
        }
        int oldColor = this.textAttr.getFontColor();
        this.textAttr.setFontColor(Color.BLACK);

        //分类
        IFChartRect cateRect = getCategoryBounds(tipBounds);
        // Right limit for the category text. In single-line mode it ends at the left panel (half
        // the width minus 3); otherwise it may use the whole tip width. Example: width 200 in
        // single-line mode gives a limit of x + 97.
        double rightPadding = isSingleLineTip ? getTwoPartSingleWidth(tipBounds) : tipBounds.getWidth();
        adjustTipWithBounds(canvas, paint, getCateTip(), cateRect, cateRect.getX() + rightPadding);
        this.textAttr.setFontColor(oldColor);
    }

    /**
     * Joins the optional third and second levels before the category, each followed by a space.
     * Example: thirdCate "East", secondCate "North", category "Q1" give "East North Q1".
     */
    protected String getCateTip(){
        String result = "";
        if(IFStringUtils.isNotEmpty(thirdCate)){
            result += thirdCate + " ";
        }
        if(IFStringUtils.isNotEmpty(secondCate)){
            result += secondCate + " ";
        }
        result += categoryName;
        return result;
    }

    protected void drawDataTipSeriesValue(Canvas canvas, Paint paint, IFChartRect tipBounds,
                                          IFChartAttrContents hotTooltipStyle) {
        if(textAttr == null){
            return;
        }

        // The value rect is computed before the series name is drawn, because the name is
        // truncated at the value's left edge so the two never overlap.
        IFChartRect seriesRect = getSeriesBounds(tipBounds);
        String dataTipValue = getDataTipValue(hotTooltipStyle);
        IFChartRect valueRect = getValueBounds(dataTipValue, tipBounds);
        adjustTipWithBounds(canvas, paint, seriesName, seriesRect, valueRect.getX());

        //值
        IFGlyphUtils.drawStrings(canvas, paint, dataTipValue, textAttr, valueRect);
    }

    /**
     * Returns "" for a null style. getSeriesLabel is otherwise used without a check and must not
     * be null. Only the VALUE and PERCENT flags count here; category and series are drawn
     * separately.
     */
    protected String getDataTipValue(IFChartAttrContents hotTooltipStyle){
        if(hotTooltipStyle == null){
            return "";
        }

        String seriesLabel = hotTooltipStyle.getSeriesLabel();
        Format vFormat = getValueFormatFromHotStyle(hotTooltipStyle);
        Format pFormat = getPercentFormatFromHotStyle(hotTooltipStyle);

        String valueString = "";
        String percentString = "";

        // 是否显示值
        if (seriesLabel.contains("VALUE")) {
            if (vFormat != null) {
                valueString += vFormat.format(value);
            } else {
                valueString += IFStableUtils.convertNumberStringToString(value, true);
            }
        }

        // 是否显示百分比
        if (seriesLabel.contains("PERCENT")) {
            if (pFormat != null) {
                percentString = pFormat.format(getPercentValue());
            } else {
                percentString += IFStableUtils.convertNumberStringToString(getPercentValue(), true);
            }

            // Both parts are joined with " , ". Example: value text "12" and percent text "25%"
            // give "12 , 25%"; with only PERCENT set the result is "25%".
            valueString += IFStringUtils.isEmpty(valueString) ? percentString : COMMA + percentString;
        }

        return valueString;
    }

    /**
     * Returns the style's value format, or null when there is no style or no format; a null format
     * makes the caller fall back to IFStableUtils number conversion.
     */
    protected Format getValueFormatFromHotStyle(IFChartAttrContents hotTooltipStyle){
        return hotTooltipStyle == null ? null :
                hotTooltipStyle.getFormat() == null ? null : hotTooltipStyle.getFormat();
    }

    /**
     * Falls back to the pattern "#.##%" when there is no style or no percent format, so the
     * percent branches normally get a non-null format.
     */
    protected Format getPercentFormatFromHotStyle(IFChartAttrContents hotTooltipStyle){
        return hotTooltipStyle == null || hotTooltipStyle.getPercentFormat() == null ?
                IFFormatFactory.string2Format("#.##%"): hotTooltipStyle.getPercentFormat();
    }

    protected void drawLineInMap(Canvas canvas, Paint paint, IFChartRect tipBounds){
        return;
    }

    /**
     * Rebuilds the label text from the flags in the series label, always in the order category,
     * series, value, percent, whatever order the flags appear in. Nothing changes when the flags
     * are null or empty. The splitter "BR" is written out as a newline.
     */
    public void updateLabel4ConditionAttr(IFChartAttrContents attrContents, String labelSplitter){
        if(attrContents == null || IFStringUtils.isEmpty(attrContents.getSeriesLabel())){
            return;
        }
        String tmpLabelSplitter = labelSplitter;
        if(IFComparatorUtils.equals(labelSplitter, "BR")){
            tmpLabelSplitter = "\n";
        }
        String seriesLabel = attrContents.getSeriesLabel();
        Format vFormat = attrContents.getFormat();
        Format pFormat;
        if(attrContents.getPercentFormat() == null){
            pFormat = IFFormatFactory.string2Format("#.##%");
        }else{
            pFormat = attrContents.getPercentFormat();
        }

        // Number of splitters to emit: the pieces the label splits into, minus one. Example:
        // "CATEGORY,VALUE" with "," gives 2 pieces and count 1, so the result is "Q1" + "," +
        // value with no trailing splitter. String.split treats the splitter as a regular
        // expression, and the raw "BR" is used here, not the newline.
        int count = seriesLabel.split(labelSplitter).length - 1;//分隔符的个数.

        String resultString = "";

        // 是否显示分类
        if (seriesLabel.contains("CATEGORY")) {
            resultString += categoryName;//不过滤,全显示.
            if(count > 0){
                resultString += tmpLabelSplitter;
            }
            // Each shown part uses up one splitter, so the last shown part gets none. The percent
            // part never adds one.
            count--;
        }

        // 是否显示系列
        if (seriesLabel.contains("SERIES")) {
            resultString += seriesName;//不过滤,全显示.
            if( count > 0 ){
                resultString += tmpLabelSplitter;
            }
            count--;
        }

        // 是否显示值
        if (seriesLabel.contains("VALUE")) {
            if (vFormat != null) {
                resultString += vFormat.format(value);
            } else {
                resultString += IFStableUtils.convertNumberStringToString(value, true);
            }
            if( count > 0 ){
                resultString += tmpLabelSplitter;
            }
            count--;
        }

        // 是否显示百分比
        if (seriesLabel.contains("PERCENT")) {
            if (pFormat != null) {
                resultString += pFormat.format(getPercentValue());
            } else {
                resultString += IFStableUtils.convertNumberStringToString(getPercentValue(), true);
            }
        }

        // Text and attributes are updated only when a label glyph already exists; attributes are
        // replaced only when the style supplies them.
        if(dataLabel != null){
            dataLabel.setText(resultString);
            if (attrContents.getTextAttr() != null) {
                dataLabel.setTextAttr(attrContents.getTextAttr());
            }
        }
    }

    protected void drawDataTipBackground(Canvas canvas, Paint paint, IFChartRect tipBounds) {
        // Always draws the two-panel background, whether or not the tip is in single-line mode.
        drawDataTipSingleTwoPartBackground(canvas, paint, tipBounds); //显示双列
    }

    /**
     * Fills the whole tip bounds with BACK_COLOR; empty or null bounds draw nothing.
     */
    protected void drawDataTipSingleLineBackground(Canvas canvas, Paint paint, IFChartRect tipBounds) {
        if(tipBounds == null || tipBounds.getWidth() <= 0 || tipBounds.getHeight() <= 0){
            return;
        }

        paint.setColor(BACK_COLOR);
        tipBounds.paint(canvas,paint);
    }

    protected void drawDataTipSingleTwoPartBackground(Canvas canvas, Paint paint, IFChartRect tipBounds) {
        if(tipBounds == null || tipBounds.getWidth() <= 0 || tipBounds.getHeight() <= 0){
            return;
        }

        paint.setColor(BACK_COLOR);
        // Each panel is half the width minus 3. Example: width 200 gives two 97-wide panels at
        // x..x+97 and x+103..x+200, with a 6px gap between them.
        double backgroundWidth = getTwoPartSingleWidth(tipBounds);

        IFChartRect backgroundLeft = new IFChartRect(tipBounds.getX(), tipBounds.getY(),
                backgroundWidth, tipBounds.getHeight());
        backgroundLeft.paint(canvas, paint);

        IFChartRect backgroundRight = new IFChartRect(tipBounds.getX() + tipBounds.getWidth() - backgroundWidth,
                tipBounds.getY() , backgroundWidth, tipBounds.getHeight());
        backgroundRight.paint(canvas, paint);
    }

    protected double getTwoPartSingleWidth(IFChartRect tipBounds){
        // Shared by the background, the category limit and the single-line series x, so these
        // three stay aligned.
        return tipBounds == null ? 0 : tipBounds.getWidth()/2 - 3;
    }

    /**
     * Draws text inside textRect, shortening it to a prefix plus "…" plus two spaces when the
     * rect's right edge passes limitBoundX. When shortening happens, textRect's width is
     * overwritten with the new text width. paint.reset clears colour and style left by earlier
     * drawing.
     */
    protected void adjustTipWithBounds(Canvas canvas, Paint paint, String seriesCurrentName,
                                       IFChartRect textRect, double limitBoundX){
        paint.reset();

        if(textRect.getX() + textRect.getWidth() > limitBoundX) {
            //省略号
            double reservedWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation("\u2026", textAttr).getWidth();
            double temp = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesCurrentName, textAttr).getWidth();
            // When the full text is no wider than the ellipsis, shortening cannot help, so the
            // text is drawn as is.
            if (temp <= reservedWidth) {//此时直接画图就行了.. 这么短..画布估计也不够长.
                IFGlyphUtils.drawStrings(canvas, paint, seriesCurrentName, textAttr, textRect);
                return;
            }//后面有兼容,此处不判定能容纳0个字了.

            String seriesCutName = "";
            // Grows the prefix one char at a time and measures it before adding the next char.
            // Example: 50px free, an 8px ellipsis and 10px chars. Prefix "abcd" measures 48 and
            // fits, so "e" is added; "abcde" then measures 58, so it is cut back to "abcd". If the
            // loop ends without overflowing, the whole text gets the ellipsis.
            for (int i = 0; i < seriesCurrentName.length(); i++) {
                temp = reservedWidth + IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesCutName.toString(), textAttr).getWidth();
                if (temp > limitBoundX - textRect.getX()) {
                    // A one-char prefix is kept rather than emptied, so at least one character
                    // shows before the ellipsis.
                    if (seriesCutName.length() == 1) {
                        seriesCutName = seriesCutName.substring(0, 1);
                    } else if (seriesCutName.length() > 0) {
                        seriesCutName = seriesCutName.substring(0, seriesCutName.length() - 1);//总长度-1
                    }
                    break;
                }
                seriesCutName += seriesCurrentName.charAt(i);
            }

            seriesCutName += "\u2026" + "  ";
            double newTextWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                    seriesCutName.toString(), textAttr).getWidth();
            textRect.setRect(textRect.getX(), textRect.getY(), newTextWidth, textRect.getHeight());
            IFGlyphUtils.drawStrings(canvas, paint,seriesCutName,textAttr, textRect);
        }else{
            IFGlyphUtils.drawStrings(canvas, paint, seriesCurrentName, textAttr, textRect);
        }
    }

    /**
     * The series rect is tested before the category rect, so where they overlap the series handler
     * wins. Bounds are rebuilt from the current text attributes, so they match the last drawn tip
     * only when isSingleLineTip and textAttr are unchanged.
     */
    public void findOnMoveDataTips(IFPoint2D mousePosition, IFChartGlyph event, IFChartRect dataTipsBounds, IFChartHandler seriesHandler, IFChartHandler categoryHandler) {
        if(dataTipsBounds != null){
            IFChartRect seriesRect = getSeriesBounds(dataTipsBounds);
            if(seriesRect != null && seriesRect.isContains(mousePosition)){
                event.findWithGlyph(seriesHandler);
            }else{
                IFChartRect categoryRect = getCategoryBounds(dataTipsBounds);
                if(categoryRect != null && categoryRect.isContains(mousePosition)){
                    event.findWithGlyph(categoryHandler);
                }
            }
        }
    }
    public void findOnMoveDataTips(IFPoint2D mousePosition, IFChartGlyph event, IFChartRect dataTipsBounds, IFChartHandler linkSeriesHandler) {}

    protected IFChartRect getCategoryBounds(IFChartRect tipBounds){
        // Placed at the tip's left inset (textGap) and labelGap down. Both labelGap and
        // getTipLineGap are 6dp, so the category sits on the same row as single-line series and
        // value text.
        IFChartDimension categoryDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(getCateTip(), textAttr);

        return new IFChartRect(tipBounds.getX() + textGap, tipBounds.getY() + labelGap,
                categoryDim.getWidth(), categoryDim.getHeight());
    }

    protected IFChartRect getSeriesBounds(IFChartRect tipBounds){
        IFChartDimension seriesDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr);

        // Single-line mode keeps series on the first row; two-line mode moves it down by one row
        // height (getSingleHeight).
        double seriesY = getTipLineGap() + (isSingleLineTip ? 0 : getSingleHeight());
        // In single-line mode the series starts where the right background panel begins; otherwise
        // it uses the left inset like the category.
        double seriesX = isSingleLineTip ? tipBounds.getX() + tipBounds.getWidth() - getTwoPartSingleWidth(tipBounds) :
                tipBounds.getX() + textGap;
        return new IFChartRect(seriesX, tipBounds.getY() + seriesY,
                seriesDim.getWidth(), seriesDim.getHeight());
    }

    protected IFChartRect getValueBounds(String dataTipValues, IFChartRect tipBounds){
        IFChartDimension valueDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(dataTipValues, textAttr);

        double valueY =  getTipLineGap() + (isSingleLineTip ? 0 : getSingleHeight());

        // Right-aligned: the value's right edge sits textGap inside the tip's right edge, and its
        // x is the truncation limit for the series name.
        return new IFChartRect(tipBounds.getX() + tipBounds.getWidth() - valueDim.getWidth() - textGap, tipBounds.getY() + valueY,
                valueDim.getWidth(), valueDim.getHeight());
    }

    /**
     * Always first-row variants: series at the left inset and value right-aligned, ignoring
     * isSingleLineTip.
     */
    protected IFChartRect getSeriesBoundsOnlySingleLine(IFChartRect tipBounds) {
        IFChartDimension seriesDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr);

        return new IFChartRect(tipBounds.getX() + textGap, tipBounds.getY() + getTipLineGap(),
                seriesDim.getWidth(), seriesDim.getHeight());
    }

    protected IFChartRect getValueBoundsOnlySingleLine(String dataTipValues, IFChartRect tipBounds) {
        IFChartDimension valueDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(dataTipValues, textAttr);

        return new IFChartRect(tipBounds.getX() + tipBounds.getWidth() - valueDim.getWidth() - textGap, tipBounds.getY() + getTipLineGap(),
                valueDim.getWidth(), valueDim.getHeight());
    }

    protected double getTipLineGap(){
        // Top padding of a tip row, 6dp in pixels.
        return IFHelper.dip2px4Chart(6);
    }

    protected double getSingleHeight(){
        // Row height: the font size plus 6dp of padding above and below. Example: a size-14 font
        // at a density factor of 1 gives 26.
        return textAttr.getFont().getSize() + IFHelper.dip2px4Chart(6) * 2;
    }

    /**
     * This is an overload taking IFDataPoint, not an override of Object.equals, and it returns
     * false for any argument. Use isSelf for an index comparison.
     */
    public boolean equals(IFDataPoint point){
        return false;
    }

    /**
     * 找到当前滑动的数据点(柱,折线点,扇形等)的相关glyph
     * @param moveMousePosition 滑动点的坐标
     * @param result    找到的glyph需要保存到此对象中
     */
    public void findOnMoveGlyph(IFPoint2D moveMousePosition, IFChartGlyph result) {
        // A hit requires both a drawing glyph and a shape containing the point. The point then
        // registers itself as the found glyph and, when a delegate exists, reports the choice to
        // it.
        if(drawImpl != null){
            IFShape shape = getShape();
            if(shape != null && shape.isContains(moveMousePosition)){
                result.findWithGlyph(this);
                if(result.getChartDelegate() != null){
                    result.getChartDelegate().oneChooseDataPoint(this);
                }
            }
        }
    }

    @Override
    public void onClick(IFPoint2D clickPoint, IFChartGlyph event) {
        // Steps run in order: notify the delegate, let the plot translate the click point, apply
        // the hyperlink click attributes, then, when the plot supports data tips, request an
        // animated redraw, show the click button and let the plot build the tip for this series
        // and category.
        if(getShape() != null){
            if(event.getChartDelegate() != null){
                event.getChartDelegate().singleTap(this);
            }
            IFPlotGlyph plotGlyph = event.getPlotGlyph();
            plotGlyph.getTranslatePoint(clickPoint);

            event.getClickAttr(hyperlink);

            plotGlyph = event.getPlotGlyph();
            if (plotGlyph.isSupportDataTip()) {
                //给个动画效果..
                event.setActionModel(IFChartActionModel.ANIMATE);
                event.setNeedAnimateDraw(true);

                //点击出button按钮
                if (plotGlyph != null) {
                    plotGlyph.setShowDataClickButtonView(true);
                }
                if (plotGlyph.getDataTip() != null) {
                    plotGlyph.dealDataTip(seriesIndex, categoryIndex, event);
                }
            }
        }
    }

    public void doOnLink(IFChartGlyph event) {
    }

    @Override
    public void doOnMove(IFPoint2D startPoint, IFPoint2D endPoint, IFChartGlyph event) {
        // A move on a point rotates the plot, for example a pie, and then refreshes without a new
        // layout or axis change.
        IFPlotGlyph plotGlyph = event.getPlotGlyph();
        plotGlyph.onRotate(startPoint, endPoint, event);
        event.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragEnd(IFPoint2D startPoint, IFPoint2D endPoint,
                          IFChartGlyph event) {
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // Long-press dragging is handled by the series at this point's series index; nothing
        // happens when the plot has no such series.
        IFDataSeries dataSeries = event.getPlotGlyph().getSeries(seriesIndex);
        if(dataSeries != null){
            dataSeries.findLongPressDragTargetGlyph(event);
        }
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        // Ordinary dragging is handled by the plot as a whole, not by the point.
        event.getPlotGlyph().findDragTargetGlyph(event);
    }

    @Override
    public void onDragStart(IFPoint2D mousePosition, IFChartGlyph event) {
    }


    @Override
    public void longDragStart(IFPoint2D moveMousePosition, IFChartGlyph event) {
    }

    @Override
    public void onRotateStart(IFPoint2D mousePosition, IFChartGlyph event) {
        // Rotation start, support check and end are all forwarded to the plot glyph, which holds
        // the rotation state.
        event.getPlotGlyph().onRotateStart(mousePosition, event);
    }

    @Override
    public boolean isSupportRotate(IFPoint2D mousePosition, IFChartGlyph event) {
        return event.getPlotGlyph().isSupportRotate(mousePosition, event);
    }

    @Override
    public void onRotateEnd(IFPoint2D startPoint, IFPoint2D endPoint,
                            IFChartGlyph event) {
        event.getPlotGlyph().onRotateEnd(startPoint, endPoint, event);
    }

    @Override
    public boolean isDragEnable() {
        // Every point reports dragging as enabled; the actual drag target is chosen by the plot or
        // series.
        return true;
    }


    /**
     * Replaces the attributes used to measure and draw the tooltip text; setDataTipAttr then
     * changes this object's font and colour.
     */
    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public boolean isSelf(IFDataPoint mControlPoint){
        // Matches on both indices only, so a merged or rebuilt point with the same series and
        // category indices counts as the same point; null gives false.
        return mControlPoint != null && categoryIndex == mControlPoint.categoryIndex
                && seriesIndex == mControlPoint.seriesIndex;
    }

    public String getHyperlink(){
        return this.hyperlink;
    }
}
