/*
 * A View that layers the chart info, the tapped point's tip and the title on one canvas. Each is
 * drawn in that order inside its own save and restore, so later ones appear on top. It reuses one
 * reset, anti-aliased Paint per pass, and draws nothing unless chart bounds were supplied.
 */
package com.fr.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.chart.IFChartTitleGlyph;
import com.fr.android.chart.IFGeneralInfo;
import com.fr.android.chart.shape.IFChartRect;

public class IFGisMapTitleTipView extends View {
    private Paint paint = null;
    private IFChartTitleGlyph titleGlyph;
    private IFDataPointTip4Gis dataPointTip4Gis;
    private IFGeneralInfo info;
    private IFChartRect bounds;

    public IFGisMapTitleTipView(Context context, IFChartTitleGlyph titleGlyph,
                                IFDataPointTip4Gis dataPointTip4Gis, IFGeneralInfo info, IFChartRect chartBounds) {
        super(context);
        this.titleGlyph = titleGlyph;
        this.dataPointTip4Gis = dataPointTip4Gis;
        this.info = info;
        this.bounds = chartBounds;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.paint == null) {
            this.paint = new Paint();
        }
        paint.reset();
        paint.setAntiAlias(true);

        // Bounds gate all three layers but are passed only to info.draw; the tip uses its own
        // stored box.
        if (bounds != null) {
            if (info != null) {
                canvas.save();
                info.draw(canvas, paint, bounds);
                canvas.restore();
            }

            if (dataPointTip4Gis != null) {
                canvas.save();
                dataPointTip4Gis.drawChooseTips(canvas, paint);
                canvas.restore();
            }

            if (titleGlyph != null) {
                canvas.save();
                titleGlyph.draw(canvas, paint);
                canvas.restore();
            }

        }
    }
}
