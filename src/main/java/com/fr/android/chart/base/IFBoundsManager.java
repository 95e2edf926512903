package com.fr.android.chart.base;

import com.fr.android.chart.shape.IFChartRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the bounds of labels already placed, so that overlapping labels can be skipped.
 */
public class IFBoundsManager {
    private final List<IFChartRect> boundsList = new ArrayList<IFChartRect>();

    public void addBounds(IFChartRect bounds) {
        if (bounds != null) {
            boundsList.add(bounds);
        }
    }

    /**
     * Whether the bounds overlap any bounds added so far (touching edges do not count).
     */
    public boolean isInteract(IFChartRect bounds) {
        if (bounds == null) {
            return false;
        }
        for (int i = 0; i < boundsList.size(); i++) {
            IFChartRect r = boundsList.get(i);
            if (bounds.getX() < r.getX() + r.getWidth() && r.getX() < bounds.getX() + bounds.getWidth()
                    && bounds.getY() < r.getY() + r.getHeight() && r.getY() < bounds.getY() + bounds.getHeight()) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        boundsList.clear();
    }
}
