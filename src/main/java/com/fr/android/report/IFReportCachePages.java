/*
 * Caches rendered report page bitmaps in a static two-level map. The outer key is the report ID
 * plus an orientation suffix read from the device on each call, and the inner key is the page
 * index as decimal text. Caching page 1 also stores a blurred full-size copy under a shared
 * fallback key, which lookups return for pages not yet cached. The size getters give a cached
 * bitmap's target size as a fraction of the screen for the current orientation.
 */
package com.fr.android.report;

import android.graphics.Bitmap;

import com.fr.android.parameter.utils.IFFastBlur;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前报表缓存的图片
 */
public class IFReportCachePages {
    private static final String DEFAULT = "default";
    /**
     * Shared by every caller for the life of the process; outer entries are never removed here,
     * clearing only empties them.
     */
    private static Map<String, Map<String, Bitmap>> reportIDMaps = new HashMap<String, Map<String, Bitmap>>();
    private static final String LANDSCAPE_SUFFIX = "_L";
    private static final String PORTRAIT_SUFFIX = "_P";
    private static final double SCALE_BLUR = 0.5;
    private static final double LAND_WIDTH_SCALE = 0.33;
    private static final double LAND_HEIGHT_SCALE = 0.6;
    private static final double PORT_WIDTH_SCALE = 0.9;
    private static final double PORT_HEIGHT_SCALE = 0.8;

    /**
     * Read again on each call, so a rotation between caching and lookup sends the lookup to the
     * other orientation's map.
     */
    private static String getSuffix(){
        boolean isLandScape = IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext());
        return isLandScape == true ? LANDSCAPE_SUFFIX : PORTRAIT_SUFFIX;
    }

    public static void cacheReportPageBitmap(Bitmap bitmap, int reportPageIndex, String reportID) {
        Map<String, Bitmap> reportMap;
        if (reportIDMaps.containsKey(reportID+getSuffix())) {
            reportMap = reportIDMaps.get(reportID+getSuffix());
        } else {
            reportMap = new HashMap<String, Bitmap>();
            reportIDMaps.put(reportID+getSuffix(), reportMap);
        }
        // Page indexes are stored as text such as "3", so they never collide with the "default"
        // key.
        reportMap.put(""+reportPageIndex, bitmap);
        //只缓存第一页的模糊图片
        if(reportPageIndex == 1){
            int endWidth = bitmap.getWidth();
            int endHeight = bitmap.getHeight();
            // Blurs at half size and stretches back; an 800x600 page is blurred at 400x300 and
            // scaled back to 800x600. A width or height below 2 truncates to 0, which
            // createScaledBitmap rejects.
            Bitmap tmp = Bitmap.createScaledBitmap(bitmap,(int)(endWidth*SCALE_BLUR),(int)(endHeight*SCALE_BLUR),false);
            long start = System.currentTimeMillis();
            Bitmap blurTmp = IFFastBlur.doBlur(tmp, 1, true);
            long end = System.currentTimeMillis();
            IFLogger.error("use blur time is: ---> " + (end-start) + "ms");
            reportMap.put(DEFAULT,Bitmap.createScaledBitmap(blurTmp,endWidth,endHeight,false));
			//回收临时变量
            blurTmp.recycle();
        }
    }

    public static boolean isContainsPageIndex(int reportPageIndex, String reportID) {
        if (reportIDMaps.containsKey(reportID+getSuffix())) {
            Map<String, Bitmap> reportMap = reportIDMaps.get(reportID+getSuffix());
            return reportMap.containsKey(""+reportPageIndex);
        }
        return false;
    }

    public static double getCacheBitmapWidth() {
        double screenWidth = IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext());
        if(IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext())) {
            // e.g. a 2000-pixel-wide landscape screen gives 660, and a 1000-pixel-wide portrait
            // screen gives 900.
            return screenWidth * LAND_WIDTH_SCALE;
        } else {
            return screenWidth * PORT_WIDTH_SCALE;
        }

    }

    public static double getCacheBitmapHeight() {
        double screenHeight = IFDeviceUtils.getScreenHeight(IFContextManager.getDeviceContext());
        if(IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext())) {
            return screenHeight * LAND_HEIGHT_SCALE;
        } else {
            return screenHeight * PORT_HEIGHT_SCALE;
        }
    }

    public static void clearPageCaches(String reportID) {
        // Both orientations are emptied but stay registered, so later lookups find the report with
        // no pages and no fallback.
        if (reportIDMaps.containsKey(reportID+PORTRAIT_SUFFIX)) {
            reportIDMaps.get(reportID+PORTRAIT_SUFFIX).clear();
        }
        if (reportIDMaps.containsKey(reportID+LANDSCAPE_SUFFIX)) {
            reportIDMaps.get(reportID+LANDSCAPE_SUFFIX).clear();
        }
    }

    public static Bitmap getCacheReportBitmap (int reportPageIndex, String reportID) {
        Bitmap result = null;
        if (reportIDMaps.containsKey(reportID+getSuffix())) {
            Map<String, Bitmap> reportMap = reportIDMaps.get(reportID+getSuffix());
            String reportIndexStr = "" + reportPageIndex;
            /*如果不包含当前页，返回一张统一的模糊图片*/
            result = reportMap.containsKey(reportIndexStr)? reportMap.get(reportIndexStr) :reportMap.get(DEFAULT);
        }
        return result;
    }
}
