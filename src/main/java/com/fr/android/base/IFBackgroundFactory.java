/*
 * Builds an IFBackground from a JSON options object by reflection. The backgroundType string picks
 * a class from a static registry, and that class's public constructor taking a JSONObject is
 * called with the options. Null options or a missing backgroundType fall back to the color
 * background, which is still passed the options unchanged, possibly null. An unregistered type, or
 * any reflection or constructor failure, is logged and yields null.
 */
package com.fr.android.base;

import com.fr.android.chart.IFBackground;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFBackgroundFactory {

	private static Map<String, Class<? extends IFBackground>> maps = new HashMap<String, Class<? extends IFBackground>>();
	static {
		maps.put("ColorBackground", IFColorBackground.class);
		maps.put("IntervalColorBackground", IFIntervalColorBackground.class);
		maps.put("ImageBackground", IFImageBackground.class);
		maps.put("TextureBackground", IFPatternTextureBackground.class);
		// Texture and pattern types share one class, so both keys build the same type.
		maps.put("PatternBackground", IFPatternTextureBackground.class);
		maps.put("GradientBackground", IFGradientBackground.class);
	}

	public static IFBackground createBackground(JSONObject options) {
		if (options == null || !options.has("backgroundType")) {
			try {
				Class<? extends IFBackground> backgroud = maps.get("ColorBackground");
				Constructor<? extends IFBackground> constructor = backgroud.getConstructor(JSONObject.class);
				return constructor.newInstance(options);
			} catch (Exception e) {
				IFLogger.error("error in createBackground : " + e.getMessage(), e);
			}
		} else {
			String backgroundType = options.optString("backgroundType");
			Class<? extends IFBackground> backgroud = maps.get(backgroundType);
			if (backgroud == null) {
				IFLogger.error("Background with type:" + backgroundType + " is not registered!");
				return null;
			}
			try {
				Constructor<? extends IFBackground> constructor = backgroud.getConstructor(JSONObject.class);
				return constructor.newInstance(options);
			} catch (Exception e) {
				IFLogger.error("error in createBackground : " + e.getMessage(), e);
			}
		}
		return null;
	}
}
