/*
 * Turns image sources into Bitmaps and fills a cover ImageView. Files are first decoded for bounds
 * only, which sets a sample size, and Base64 strings are decoded either whole or downsampled to a
 * requested size. initCorverBitmap4CircleImageView tries four sources in order: a local cover
 * file, a bundled drawable looked up in the static map, a Base64 image kept in the cover cache,
 * and finally an asynchronous server download through loadCoverWithUrl. The map and FINE_SIZE are
 * static, and the map is filled once when the class loads.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFFileDealer;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFImageHelper {

	/**
	 * A bitmapUrl shorter than this, together with a cover name, makes the cover method try a
	 * local cover file first.
	 */
	private static final int MIN_URL_LENGTH = 5;

	/**
	 * Scales the decoded file so its longer side comes near FINE_SIZE (600 px). It returns null
	 * for an empty name, and otherwise whatever BitmapFactory yields, which is null for a file it
	 * cannot decode.
	 */
	public static Bitmap createFineBitmapWithString(String fileName, Bitmap.Config config) {
		Bitmap bitmap = null;
		if (IFStringUtils.isEmpty(fileName)) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// This first pass only fills outWidth and outHeight, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		if (options.outHeight > FINE_SIZE || options.outWidth > FINE_SIZE) {
			// Integer division sets the factor. For example, 1300x900 gives max(2, 1) + 1 = 3, and
			// 700x500 gives max(1, 0) + 1 = 2, so any side just over 600 already leaves a factor
			// of 1 behind.
			options.inSampleSize = Math.max(options.outHeight / FINE_SIZE, options.outWidth / FINE_SIZE) + 1;
		}
		//防止图片偏色
		if (config == Bitmap.Config.RGB_565) {
			// Dithering softens the banding that the 16-bit RGB_565 format can show.
			options.inDither = true;
		}
		options.inPreferredConfig = config;
		//再进行真正的解析
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(fileName, options);
		return bitmap;
	}

	/**
	 * 根据SampleSize解码图片
	 */
	public static Bitmap createBitmapDecodeWithSampleSize(String imageStr, int reqWidth, int reqHeight) {
		// Decodes the Base64 data twice: once for bounds only, then with the factor from
		// calculateInSampleSize. Any exception, such as invalid Base64, is logged and null is
		// returned. Unlike createBitmapFromString, it does not strip a data URI prefix.
		Bitmap bitmap = null;

		try {
			byte[] imageByte = Base64.decode(imageStr, Base64.DEFAULT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// With inJustDecodeBounds set, this call yields no bitmap and only fills options;
			// bitmap is overwritten below.
			bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);

			//Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;

			//Decode bitmap with inSampleSize set
			bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);


		} catch (Exception e) {
			IFLogger.error("Error in createBitmapDecodeWithSampleSize: " + e.getLocalizedMessage());
		}


		return bitmap;
	}

	/**
	 * Derives the factor from the shorter raw side. For a landscape image it compares height with
	 * reqHeight, otherwise width with reqWidth. Example: raw 2000x1000 with req 300x300 gives
	 * round(1000/300) = 3, while an image within both limits keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		//Raw height and width of image
		final int rawHeight = options.outHeight;
		final int rawWidth = options.outWidth;
		int inSampleSize = 1;
		if (rawHeight > reqHeight || rawWidth > reqWidth) {

			if (rawWidth > rawHeight) {
				inSampleSize = Math.round((float) rawHeight / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) rawWidth / (float) reqWidth);
			}

		}

		return inSampleSize;
	}


	/**
	 * Strips a JPEG or PNG data URI prefix and decodes the Base64 at full size. It returns null
	 * for blank input or when decoding throws.
	 */
	public static Bitmap createBitmapFromString(String str) {
		if (IFStringUtils.isNotBlank(str)) {
			try {
				byte[] bitmapArray;
				str = removeDataURIHead(str);
				bitmapArray = Base64.decode(str, Base64.DEFAULT);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
			} catch (Exception e) {
				IFLogger.error("Error in creaateDrawable: " + e.getLocalizedMessage());
			}
		}
		return null;
	}

	/**
	 * Only these two prefixes are removed; any other data URI header stays in the string and goes
	 * to Base64 decoding as is.
	 */
	private static String removeDataURIHead(String str) {

		if (IFStringUtils.isNotEmpty(str)) {
			str = str.replace("data:image/jpeg;base64,", "");
			str = str.replace("data:image/png;base64,", "");
		}
		return str;
	}

    /**
     * 设置封面：优先使用本地封面文件，其次内置图片、缓存中的封面，最后从服务器下载。
     */
    public static void initCorverBitmap4CircleImageView(Context context, ImageView circleImageView, String bitmapUrl, String coverName) {
        // The view is cleared first so an old cover is not left showing while a new one is chosen.
        circleImageView.setImageBitmap(null);

        Bitmap corverBitmap;
        // Only short values that come with a cover name try the local file. If the file is
        // unreadable or does not decode, the lookup continues below. bitmapUrl must not be null
        // here, since length() is called on it.
        if (bitmapUrl.length() < MIN_URL_LENGTH && IFStringUtils.isNotEmpty(coverName)) {
            File file = IFFileDealer.getCover(context, coverName);
            if (file.canRead()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                if (bmp != null) {
                    circleImageView.setImageBitmap(bmp);
                    return;
                }
            }
        }

        if (IFStringUtils.isEmpty(bitmapUrl)) {
            // An empty url falls back to the drawable registered under key "a" in map.
            corverBitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(R.drawable.a)).getBitmap();
            circleImageView.setImageBitmap(corverBitmap);
        } else if (map.containsKey(bitmapUrl)) {
            // Keys in map name bundled drawables, so this branch needs no cache or network access.
            corverBitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(map.get(bitmapUrl))).getBitmap();
            circleImageView.setImageBitmap(corverBitmap);
        } else {
            // For each cover name the cache holds the url it was stored for and a Base64 image.
            // That image is used only when the stored url matches bitmapUrl.
            IFCacheManager manager = new IFCacheManager(context);
            JSONObject jsonObj = manager.getCoverById(coverName);
            String url = jsonObj.optString("url", "");

            if (IFStringUtils.isNotEmpty(url)) {
                // 用原来文件中的封面而不是下载图片
                if (IFComparatorUtils.equals(url, bitmapUrl)) {
                    String image = jsonObj.optString("image", "");
                    // The cached image is sampled toward a square of 100 dp converted to pixels.
                    int size = IFHelper.dip2px(context, 100.0F);
                    corverBitmap = IFImageHelper.createBitmapDecodeWithSampleSize(image, size, size);
                    if (corverBitmap != null) {
                        circleImageView.setImageBitmap(corverBitmap);
                    } else {
                        // A cached image that fails to decode falls back to a download.
                        loadCoverWithUrl(context, circleImageView, bitmapUrl);
                    }
                } else {
                    loadCoverWithUrl(context, circleImageView, bitmapUrl);
                }
            } else {
                loadCoverWithUrl(context, circleImageView, bitmapUrl);
            }
            // Closed after every branch of the cache lookup; loadCoverWithUrl only starts an
            // asynchronous load and does not use this manager.
            manager.closeDB();
        }
    }

	/**
	 * Shows the bundled placeholder while the cover is fetched asynchronously from the server's
	 * get_report_cover action, with bitmapUrl as the id. The callback shows the loaded bitmap, or
	 * the drawable under key "a" on failure.
	 */
	private static void loadCoverWithUrl(Context context, final ImageView circleImageView, String bitmapUrl) {
		circleImageView.setImageBitmap(null);
		final Bitmap tmpBitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(R.drawable.fr_load_defaultcover2x))
				.getBitmap();
		// The placeholder is set only while it is still usable, since a recycled bitmap cannot be
		// drawn.
		if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
			circleImageView.setImageBitmap(tmpBitmap);
		}
		Map<String, String> others = new HashMap<String, String>();
		others.put("id", bitmapUrl);
		IFNetworkHelper.loadBitmap(circleImageView, IFLoginInfo.getInstance(context).getServerUrl(),
				"fs_mobile_main", "get_report_cover", others, new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView endImageView,
					                            String uri, Bitmap bitmap, BitmapDisplayConfig config,
					                            BitmapLoadFrom from) {
						endImageView.setImageBitmap(null);
						endImageView.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView view, String uri,
					                         Drawable drawable) {
						view.setImageBitmap(null);
						view.setImageBitmap(((BitmapDrawable) IFResourceUtil
								.getDrawableById(R.drawable.a)).getBitmap());
					}
				}, context);
	}

	/**
	 * Maps cover keys to bundled drawable ids; it is filled once in the static block and only read
	 * afterwards.
	 */
	private static Map<String, Integer> map = new HashMap<String, Integer>();

	//该值越低压缩越高,画质越差
	private static final int FINE_SIZE = 600;


	static {
		map.put("a", R.drawable.a);
		map.put("b", R.drawable.b);
		map.put("c", R.drawable.c);
		map.put("d", R.drawable.d);
		map.put("e", R.drawable.e);
		map.put("f", R.drawable.f);
		map.put("g", R.drawable.g);
		map.put("h", R.drawable.h);
		map.put("i", R.drawable.i);
		map.put("j", R.drawable.j);
		map.put("k", R.drawable.k);
		map.put("l", R.drawable.l);
		map.put("m", R.drawable.m);
		map.put("n", R.drawable.n);
		map.put("o", R.drawable.o);
		map.put("p", R.drawable.p);
		map.put("q", R.drawable.q);
		map.put("r", R.drawable.r);
		map.put("s", R.drawable.s);
		map.put("t", R.drawable.t);
		map.put("u", R.drawable.u);
		map.put("v", R.drawable.v);
		map.put("w", R.drawable.w);
		map.put("x", R.drawable.x);
		map.put("y", R.drawable.y);
		map.put("z", R.drawable.z);

		map.put("fr_cover_home", R.drawable.fr_cover_home);

	}

}
