/*
 * Keeps page item views keyed by position through soft references and pushes a horizontal chart
 * scale to each view that is still reachable; views the garbage collector has cleared are skipped
 * silently.
 */
package com.fr.android.report;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IFCallBackMapView {

    private Map<Integer, SoftReference<IFPageItemView>> callbacks = new HashMap<Integer, SoftReference<IFPageItemView>>();

    public void callBackScaleX(float x) {
        Iterator iterator = callbacks.keySet().iterator();

        while (iterator.hasNext()) {
            // The Integer key is turned into its string form and parsed back to look the entry up
            // again.
            String key = iterator.next().toString();
            SoftReference<IFPageItemView> item = callbacks.get(Integer.parseInt(key));
            IFPageItemView view = item == null ? null : item.get();
            if (view == null) {
                continue;
            }
            view.scaleChartX(x);
        }
    }

    /**
     * A later put for the same position replaces the earlier reference.
     */
    public void putMap(int postion, IFPageItemView pageItemView) {
        callbacks.put(postion, new SoftReference<IFPageItemView>(pageItemView));
    }
}
