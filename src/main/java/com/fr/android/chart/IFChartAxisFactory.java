/*
 * Maps axis type names to axis glyph classes and builds axis glyphs from a JSON description by
 * reflection. The static block fills the map once, when the class loads. On a pad device it
 * registers the pad variants for the category and value axes. The radar, range and date axes use
 * the same class on every device. createAxisGlyph looks up the class for the given name and calls
 * its constructor that takes a JSONObject.
 */
package com.fr.android.chart;

import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph4Pad;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.axis.IFRangeAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph4Pad;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFChartAxisFactory {
	
	/**
	 * Holds exactly five keys after class loading. Since the device check runs only once, the pad
	 * or phone choice is fixed for the life of the process.
	 */
	private static Map<String,Class<? extends IFAxisGlyph>> maps=new HashMap<String,Class<? extends IFAxisGlyph>>();
	static{
		if (IFDeviceUtils.isPad()) {//pad上使用单独的坐标轴实现
			maps.put("CategoryAxisGlyph",IFCategoryAxisGlyph4Pad.class);
			maps.put("ValueAxisGlyph",IFValueAxisGlyph4Pad.class);
		} else {
			maps.put("CategoryAxisGlyph",IFCategoryAxisGlyph.class);
			maps.put("ValueAxisGlyph",IFValueAxisGlyph.class);
		}
		maps.put("RadarAxisGlyph",IFRadarAxisGlyph.class);
		maps.put("RangeAxisGlyph",IFRangeAxisGlyph.class);
		maps.put("DateAxisGlyph",IFDateAxisGlyph.class);
	}

	/**
	 * Returns null when axisType is unknown or null, or when construction fails; failures are only
	 * logged, so callers must handle a null axis.
	 */
	public static IFAxisGlyph createAxisGlyph(JSONObject axisInfo,String axisType){
		Class<? extends IFAxisGlyph> glaphCls=maps.get(axisType);
        if(glaphCls != null){
            try {
                // getConstructor finds only public constructors, so each registered class needs a
                // public constructor taking one JSONObject.
                Constructor<? extends IFAxisGlyph> constructor=glaphCls.getConstructor(JSONObject.class);
                return  constructor.newInstance(axisInfo);
            } catch (NoSuchMethodException e) {
            	IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
            	// Wraps any exception thrown inside the glyph's own constructor, such as a JSON
            	// parsing error.
            	IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
            	IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
            	IFLogger.error(e.getMessage(), e);
            }
        }
		return null;
	}
}
