package com.fr.android.chart.shape;

import com.fr.android.stable.IFPosition;

/**
 * Data tip button of category plots: it can be dragged along its track.
 */
public class IFDataTipButton4Bar extends IFDataTipButton {

    public IFDataTipButton4Bar() {
    }

    public IFDataTipButton4Bar(IFPosition position) {
        super(position);
    }

    /**
     * Moves the button by the drag step along its track, never past either end of it.
     */
    public void makeSure4Drag(double stepX, double stepY) {
        if (isHorizontal()) {
            setCenterX(clamp(getCenterX() + stepX, getAxisX(), getAxisX() + getAxisLength()));
        } else {
            setCenterY(clamp(getCenterY() + stepY, getAxisY(), getAxisY() - getAxisLength()));
        }
    }

    private static double clamp(double value, double end1, double end2) {
        return Math.max(Math.min(end1, end2), Math.min(Math.max(end1, end2), value));
    }
}
