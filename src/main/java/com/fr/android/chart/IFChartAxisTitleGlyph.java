/*
 * Draws an axis title, one line at a time, inside the glyph's bounds. Lines are stacked downward
 * for horizontal titles. When the text attribute's alignment is 1, lines are placed side by side
 * and each is drawn rotated a quarter turn counter-clockwise.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

public class IFChartAxisTitleGlyph extends IFChartTextGlyph {

	public IFChartAxisTitleGlyph(JSONObject description) {
		super(description);
	}
	
	@Override
	protected void drawText(Canvas canvas, Paint paint) {
		// Nothing is drawn until layout has assigned bounds or when the text is empty.
		if (getBounds() == null || !IFStringUtils.isNotEmpty(text)) {
			return;
		}
		
		String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(text);
		
		String[] lines = relineNormalResult.split("\n");
		
		IFFont font = textAttr.getFont();

		// With no font, the paint keeps whatever size, color and typeface it already had.
		if (font != null) {
			paint.setTextSize(font.getSize());
			paint.setColor(font.getColor());
			paint.setTypeface(font.getFont());
		}
		
		for (int i = 0; i < lines.length; i++) {
		    IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(lines[i], textAttr);
		    
		    double textLabelX = getHorizontalLabelX(getBounds(), dim);
		    // Each line is offset by its own measured height times its index; for example, with
		    // 20-unit lines the third line (i = 2) starts 40 below the top.
		    double textLabelY = dim.getHeight() * i;
		    // Vertical mode moves lines sideways instead, so line i starts its width times i to
		    // the right.
		    if (textAttr != null && textAttr.getAlignText() == 1) {
		    	textLabelX = dim.getWidth() * i;
		    	textLabelY = 0;
			}
		    
		    IFChartRect bound = new IFChartRect(bounds.getX() + textLabelX, bounds.getY() + textLabelY, dim.getWidth(), dim.getHeight());
	
		    //竖排的标题旋转后绘制
		    if (textAttr.getAlignText() == 1) {
				// The rotate back uses the same pivot with the opposite angle, which returns the
				// canvas to its prior state for the next line and later drawing.
				canvas.rotate(-90, (float)(bound.getX() + bound.getWidth()), (float)(bound.getY() + bounds.getHeight()));
				canvas.drawText(lines[i], (float)(bounds.getX() + bounds.getWidth()), (float)(bounds.getY() + bounds.getHeight()), paint);
				canvas.rotate(90, (float)(bound.getX() + bound.getWidth()), (float)(bound.getY() + bounds.getHeight()));
			} else {
			    IFGlyphUtils.drawStrings(canvas, paint, lines[i], textAttr, bound);
			}
		}
	}
}
