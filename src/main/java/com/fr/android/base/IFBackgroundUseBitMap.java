/*
 * Base for backgrounds that draw a bitmap, which subclasses read from the protected field. The
 * JSON constructor builds it from the src string when that is non-empty, else from the image
 * string; null options leave the bitmap null.
 */
package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.chart.IFBackground;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.tools.IFImageTools;

import org.json.JSONObject;

/**
 * 带有背景图的背景
 */
public abstract class IFBackgroundUseBitMap implements IFBackground {
	protected Bitmap bitmap;

	public IFBackgroundUseBitMap(JSONObject options) {
		if (options != null) {
			String src = options.optString("src");
			if (IFStringUtils.isEmpty(src)) {
				this.bitmap = IFImageTools.createBitmapWithString(options.optString("image"));
			} else {
				this.bitmap = IFImageTools.createBitmapWithString(options.optString("src"));
			}
		}
	}

	public IFBackgroundUseBitMap(Bitmap image, IFImagePosition layout) {
		this.bitmap = image;
	}
}
