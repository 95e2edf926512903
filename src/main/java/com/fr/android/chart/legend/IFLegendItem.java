/*
 * A legend entry that draws a marker icon followed by a label cut to fit its bounds, and shows or
 * hides one plot series when tapped. The owning legend must call setBounds before drawing, because
 * draw does nothing while bounds is null. onClick flips the disable flag and sets the paint state
 * of the series at seriesIndex. Both the icon and the label read that flag and turn gray with
 * reduced alpha. Drag and long-press gestures are handed to the event's legend glyph, so dragging
 * any item moves the whole legend; rotation is refused.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFColorUtils;

import org.json.JSONObject;

public class IFLegendItem implements IFChartHandler{
   
	private String label;// 标题
    /**
     * Zero is the sentinel, so a parsed color whose int value is exactly 0 also falls back to the
     * label font's color.
     */
    private  int fontColor = 0;//分类标签颜色,为0时表示取字体颜色
    private IFLineMarkerIcon lineMarkerIcon;  // 图标
    private IFChartRect bounds;
    private boolean disable = false;// 显示类型，true为disable
    public static final int DISABLE_COLOR = Color.rgb(128, 128, 128);// disable的屏蔽图标的颜色
    /**
     * 255 * 0.8 truncates to 204.
     */
    public static final int DISABLE_ALPHA = (int) (255 * 0.8);//  disable时的alpha值
    /**
     * Index passed to plot.getSeries in onClick; it must be valid for the plot, and it stays 0
     * unless setSeriesIndex is called.
     */
    private int seriesIndex = 0;
    private IFLegendGlyph legendGlyph;  // 父glyph，用于判断这一项legend图标是否支持拖动
    
    private static final int LABEL_MARKER_GAP = 4;
    private transient boolean drawInCut = false;
    
    public IFLegendItem(IFLegendGlyph legendGlyph, JSONObject options) {
		this.legendGlyph = legendGlyph;
		
		if(options != null) {
            label = options.optString("label");
            // If the "lineMarkerIcon" key is absent, the icon is built from null options, so it
            // has neither a marker nor a background and draws nothing.
            lineMarkerIcon = new IFLineMarkerIcon(options.optJSONObject("lineMarkerIcon"));
            fontColor = IFColorUtils.rgb2Color(options.optString("fontColor"));
        }
	}
    
    public IFLegendItem( String label,IFLineMarkerIcon lineMarkerIcon, int color){
		super();
		this.label = label;
		this.lineMarkerIcon = lineMarkerIcon;
		// Needs a non-null icon that already has a marker; otherwise this line or the next throws
		// a NullPointerException.
		this.lineMarkerIcon.setBackground(IFColorBackground.getInstance(color));//初始时将图标和marker设为指定颜色
        this.lineMarkerIcon.getMarker().setBackground(IFColorBackground.getInstance(color));
	}
    
    public void setBounds(IFChartRect bounds){
    	this.bounds = bounds;
    }
    
  
    public void setDrawInCut(boolean drawInCut){
        this.drawInCut = drawInCut;
    }

    public boolean isDrawInCut() {
        return drawInCut;
    }
 
    public int getSeriesIndex(){
    	return seriesIndex;
    }
    
    public void setLabel(String name){
    	label = name;
    }
    
    public void setSeriesIndex(int seriesIndex){
    	this.seriesIndex = seriesIndex;
    }
    
    public void draw(Canvas canvas,Paint paint,IFFont font4Label){
    	
    	if (bounds != null) {
            if (lineMarkerIcon != null) {
                // Sizing the icon to the font size makes it as tall as the label text, which the
                // label's offset in drawLabel relies on.
                lineMarkerIcon.setIconSize(font4Label.getSize());
            }
            // The icon is drawn at the bounds origin first; the label is then placed to its right.
            drawLineMarkerIcon(canvas, paint);
            drawLabel(canvas, paint,font4Label);
        }
    }
    
    private void drawLineMarkerIcon(Canvas canvas, Paint paint) {
        if (lineMarkerIcon != null) {
            lineMarkerIcon.draw(canvas, paint, bounds.getX(), bounds.getY(),disable);
        }
    }
    
    
    
    private void drawLabel(Canvas canvas, Paint paint,IFFont font4Label) {
        if(IFStringUtils.isNotEmpty(label)){
        	canvas.save();
        	// Clears the alpha and stroke state the icon left on the shared paint before the label
        	// colors are applied.
        	paint.reset();
            paint.setAlpha(255);
        	if(fontColor != 0){
        		paint.setColor(fontColor);
        	} else {
        		paint.setColor(font4Label.getColor());
        	}
        	// Applied after the normal color choice so a disabled item is always gray, even with
        	// its own fontColor.
        	if(disable) {
        		paint.setColor(DISABLE_COLOR);
        		paint.setAlpha(DISABLE_ALPHA);
        	}
            paint.setTextSize(font4Label.getSize());
            paint.setTypeface(font4Label.getFont());
            if(font4Label.getFont().isItalic()) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setAntiAlias(true);
        	
        	// The gap is 1.5 times the font size, truncated: size 14 gives 21. That is the icon's
        	// width (the font size) plus half a size of space.
        	float gap = (int)(font4Label.getSize() * 3.0f / 2.0f);
        	String drawString = adjustTitleText(paint, bounds, gap);
    		// The baseline sits 5/6 of the font size below the top; size 12 gives y + 10, which
    		// keeps the glyphs inside the row.
    		canvas.drawText(drawString, (float)bounds.getX() + gap, (float)bounds.getY() + font4Label.getSize() * 5.0f / 6.0f, paint);
    		paint.reset();
    		canvas.restore();
        }
    }
    
    /**
     * Measures the label against the room left after the icon gap and a 4 px right margin. If it
     * is too wide, it keeps the longest prefix that still fits together with an ellipsis. Example:
     * room 50, label 80 wide, ellipsis 8 wide; prefixes are tried from longest to shortest until
     * one is at most 42 wide.
     */
    private String adjustTitleText(Paint paint, IFChartRect rect, float gap){
        String title = label;
        double width = rect.getWidth() - gap - LABEL_MARKER_GAP;
        double textW = paint.measureText(title);
        if(textW > width){
            //先求出省略号的大小
            double ewidth = paint.measureText("…");
            // Starts at length - 1, so at least one character is always dropped once truncation is
            // needed.
            for(int i = title.length() - 1; i >= 0; i--){
                String temp = title.substring(0, i);
                double swidth = paint.measureText(temp) + ewidth;
                if(swidth <= width){
                    title = temp;
                    break;
                }
            }
            title = title + "…";
        }
        return title;
     }
    
   
    /**
     * Width is the text width plus 4 plus size/2 plus the height; for size 12 and text 40 that is
     * 40 + 4 + 6 + 12 = 62. Height + size/2 reproduces drawLabel's 1.5 × size gap, so the full
     * label just fits.
     */
    public IFChartDimension preferredSize(Paint paint,IFFont font4Label){
    	int height = (int)font4Label.getSize();
    	int width = IFLegendItem.this.getStringWidthWithFont(paint,label,font4Label) + height;
    	return new IFChartDimension(width,height);
    }

    private int getStringWidthWithFont(Paint paint,String text,IFFont font) {
        // Resets the caller's paint, so any state on it is lost after measuring.
        paint.reset();
        paint.setTypeface(font.getFont());
        paint.setTextSize(font.getSize());
        paint.setAntiAlias(true);
        int t = (int) paint.measureText(text);
        return t + LABEL_MARKER_GAP + ((int) font.getSize() / 2);
    }
    
	/**
	 * A hit on this item makes the parent legend the drag target, so a move that starts on an item
	 * drags the legend as a whole.
	 */
	public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
		if(bounds!=null&&bounds.isContains(mousePos)){
			event.findWithGlyph(this);
			event.setDragTarget(event.getLegendGlyph());
		}
	}

    @Override
	public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
		// With no plot glyph, only the disable flag flips below.
		if(event.getPlotGlyph()!=null){
        	IFPlotGlyph plot=  event.getPlotGlyph();
        	IFDataSeries dataSeries = plot.getSeries(seriesIndex);
    		// Reads the state before the toggle at the end. A disabled item makes its series
    		// appear, and an enabled one makes it disappear.
    		if(disable) {// 如果当前是隐藏的，则点击后显示该series
                dataSeries.setPaintState(IFChartPaintStateType.APPEAR);
            } else {
                dataSeries.setPaintState(IFChartPaintStateType.DISAPPEAR);
            }
            // After the series state changes, the plot is told to recompute and the event is
            // flagged for a redraw.
            plot.changeCurrentSeries();
            event.setNeedRefreshNoAnimate(true);
            event.setNeedAnimateDraw(true);
        }
        disable = !disable;
	}

	@Override
	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
		event.getLegendGlyph().doOnMove(mouseStart, mouseNow, event);
	}

	@Override
	public void onDragEnd(IFPoint2D mousePos, IFPoint2D cur, IFChartGlyph event) {
		event.getLegendGlyph().onDragEnd(mousePos, cur, event);
	}
	
	@Override
	public void findLongPressDragTargetGlyph(IFChartGlyph event) {
		event.setDragTarget(event.getLegendGlyph());
	}

	@Override
	public void findDragTargetGlyph(IFChartGlyph event) {
		event.setDragTarget(event.getLegendGlyph());
	}

	@Override
	public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
		event.getLegendGlyph().onDragStart(mousePos, event);
	}

	@Override
	public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {}
	
	@Override
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {}

	@Override
	public boolean isSupportRotate(IFPoint2D mousePos, IFChartGlyph event) {
		return false;
	}

	@Override
	public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {}

	@Override
	public boolean isDragEnable() {
		// An item with no parent legend counts as draggable.
		return legendGlyph == null ? true : legendGlyph.isDragEnable();
	}
	
	/**
	 * Recolors the icon and marker backgrounds in place, and only when they are IFColorBackground
	 * instances; any other background type is left unchanged.
	 */
	public void synchronizeLegendColorWithSeries(int color){
        if(lineMarkerIcon!=null){
            if(lineMarkerIcon.getBackground() instanceof IFColorBackground){
                ((IFColorBackground)lineMarkerIcon.getBackground()).setColor(color);
            }
            if(lineMarkerIcon.getMarker() != null){
                IFMarker markerx = lineMarkerIcon.getMarker();
                if(markerx.getBackground() instanceof IFColorBackground){
                    ((IFColorBackground)markerx.getBackground()).setColor(color);
                }
            }
        }
    }
	
	/**
	 * Null until setBounds has been called.
	 */
	public IFChartRect getRect(){
		return bounds;
	}

	public boolean isDisable() {
		return disable;
	}
}
