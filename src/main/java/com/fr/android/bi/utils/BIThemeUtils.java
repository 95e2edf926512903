/*
 * Works out and applies the look of BI templates and widgets on Android views. Backgrounds are
 * resolved from the most specific source to the least: widget settings, then the template's
 * GlobalStyle, then its PlateConfig, keeping only items that pass checkBgItemValid.
 * applyBackground paints a resolved BgItem as a parsed solid color or as an uploaded image. That
 * image comes from a small static cache of weak references or is fetched from the server and
 * stored there. A separate path copies the global style into chart option JSON, adding legacy
 * settings for servers below version 402.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.model.style.FontItem;
import com.fr.android.bi.model.style.GlobalStyle;
import com.fr.android.bi.model.style.PlateConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIThemeUtils {

    /**
     * Fallback colors per theme for text, page and widget backgrounds; the light widget color is
     * also the default handed to ColorUtils.parse in applyBackground.
     */
    public static final int DEFAULT_DARK_TEXT_COLOR = Color.parseColor("#ff1a1a1a");
    public static final int DEFAULT_LIGHT_TEXT_COLOR = Color.parseColor("#ffffffff");
    public static final int DEFAULT_LIGHT_THEME_COLOR = Color.parseColor("#ffe9e9ee");
    public static final int DEFAULT_DARK_THEME_COLOR = Color.parseColor("#FF191B2B");
    public static final int DEFAULT_DARK_WIDGET_COLOR = Color.parseColor("#ff242640");
    public static final int DEFAULT_LIGHT_WIDGET_COLOR = Color.WHITE;


    private BIThemeUtils() {

    }

    /**
     * Global style first, then plate config; null when the model is null or neither source holds a
     * valid item.
     */
    public static BgItem getMainBg(TemplateModel mTemplateInfo) {
        BgItem res;
        if (mTemplateInfo == null) {
            res = null;
        } else {
            GlobalStyle globalStyle = mTemplateInfo.getGlobalStyle();
            res = globalStyle.getMainBg();
            if (!checkBgItemValid(res)) {
                PlateConfig plateConfig = mTemplateInfo.getPlateConfig();
                res = plateConfig.getMainBg();
                res = checkBgItemValid(res) ? res : null;
            }
        }
        return res;
    }

    /**
     * Same fallback one level deeper: the widget's own settings, then the owning template's global
     * style, then its plate config. Null when the widget or its template model is missing, or no
     * level is valid.
     */
    public static BgItem getWidgetBg(IFBIBaseWidgetModel model) {
        BgItem widgetBg;

        if(model == null) {
            widgetBg = null;
        } else {
            IFBIBaseWidgetModel.Settings settings = model.getSettings();
            widgetBg = settings.getWidgetBg();
            if(!checkBgItemValid(widgetBg)) {
                TemplateModel templateModel = model.getTemplateModel();
                if(templateModel == null) {
                    widgetBg = null;
                } else {
                    GlobalStyle globalStyle = templateModel.getGlobalStyle();
                    widgetBg = globalStyle.getWidgetBg();
                    if(!checkBgItemValid(widgetBg)) {
                        PlateConfig plateConfig = templateModel.getPlateConfig();
                        widgetBg = plateConfig.getWidgetBg();
                        widgetBg = checkBgItemValid(widgetBg) ? widgetBg : null;
                    }
                }
            }
        }

        return widgetBg;
    }

    public static int getDefaultForegroundColor(int bgColor) {
        return ColorUtils.isDark(bgColor) ? DEFAULT_LIGHT_TEXT_COLOR : DEFAULT_DARK_TEXT_COLOR;
    }


    /**
     * Returns the first solid-color item whose value parses to a nonzero color, skipping image
     * backgrounds. A null entry stops the scan, so any items after it are never consulted; with no
     * match defBgColor is returned.
     */
    public static int findBackgroundColor(int defBgColor, BgItem... bgItems) {
        int bgColor = defBgColor;
        for (BgItem bgItem : bgItems) {
            if (bgItem == null) {
                break;
            }
            // 1: 纯色背景
            if (bgItem.getType() == 1 && IFStringUtils.isNotEmpty(bgItem.getValue())) {

                // A result of 0, which is fully transparent, counts as no color, so the scan moves
                // on.
                int color = ColorUtils.parse(bgItem.getValue(), defBgColor);
                if(color != 0) {
                    bgColor = color;
                    break;
                }
            }
        }
        return bgColor;
    }

    /**
     * Same global-style-then-plate-config fallback as getMainBg, for the title bar.
     */
    public static BgItem getTitleBg(TemplateModel model) {
        BgItem res;
        if (model == null) {
            res = null;
        } else {
            GlobalStyle globalStyle = model.getGlobalStyle();
            res = globalStyle.getTitleBg();
            if (!checkBgItemValid(res)) {
                PlateConfig plateConfig = model.getPlateConfig();
                res = plateConfig.getTitleBg();
                res = checkBgItemValid(res) ? res : null;
            }
        }
        return res;
    }

    /**
     * Never returns null: with no model, or no font in either source, a default FontItem is
     * created.
     */
    @NonNull
    public static FontItem getTitleFont(TemplateModel model) {
        FontItem font;
        if (model == null) {
            font = new FontItem();
        } else {
            GlobalStyle globalStyle = model.getGlobalStyle();
            font = globalStyle.getTitleFont();
            if (font == null) {
                PlateConfig plateConfig = model.getPlateConfig();
                font = plateConfig.getTitleFont();
            }
            if (font == null) {
                font = new FontItem();
            }
        }
        return font;
    }

    /**
     * Dark only when the theme is exactly "bi-theme-dark"; a null model or any other theme counts
     * as light.
     */
    public static boolean isDarkTheme(TemplateModel model) {
        boolean res;
        if (model == null) {
            res = false;
        } else {
            GlobalStyle globalStyle = model.getGlobalStyle();
            String theme = globalStyle.getTheme();
            res = IFStringUtils.equals("bi-theme-dark", theme);
        }
        return res;
    }

    public static int getThemeColor(TemplateModel model) {
        int res;
        if (model == null) {
            res = DEFAULT_LIGHT_THEME_COLOR;
        } else {
            GlobalStyle globalStyle = model.getGlobalStyle();
            String theme = globalStyle.getTheme();
            res = IFStringUtils.equals("bi-theme-dark", theme) ? DEFAULT_DARK_THEME_COLOR : DEFAULT_LIGHT_THEME_COLOR;
        }
        return res;
    }

    public static void applyBackground(@NonNull final View view, @NonNull BgItem bgItem) {
        applyBackground(view, bgItem, null);
    }

    /**
     * Type 1 sets a solid color and type 2 loads an uploaded image by id. Other types leave the
     * view untouched and never call the callback. The callback runs only after a background was
     * actually set.
     */
    public static void applyBackground(@NonNull final View view, @NonNull BgItem bgItem, @Nullable final FinishCallback callback) {
        int type = bgItem.getType();
        // 1: 纯色背景, 2: 上传的图片背景
        if (type == 1) {
            int color = ColorUtils.parse(bgItem.getValue(), DEFAULT_LIGHT_WIDGET_COLOR);
            view.setBackgroundColor(color);
            if(callback != null) {
                callback.onFinish();
            }
        } else if (type == 2) {
            final String imageId = bgItem.getValue();
            if (IFStringUtils.isNotEmpty(imageId)) {
                // Entries are weak references, so an entry can outlive its bitmap; that case
                // counts as a miss and the image is downloaded again.
                WeakReference<Bitmap> cachedBitmapInfo = imageCache.get(imageId);
                Bitmap bitmap = cachedBitmapInfo == null ? null : cachedBitmapInfo.get();

                if(bitmap != null) {
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    if(callback != null) {
                        callback.onFinish();
                    }
                } else {
                    // The image id is sent under the key name KeyCompat supplies; the response
                    // arrives later, so the view keeps its previous background until then.
                    KeyCompat keyCompat = KeyCompat.get();

                    Map<String, String> paras = new HashMap<String, String>();
                    paras.put(keyCompat.imageId, imageId);
                    IFNetworkHelper.loadBytesWithWaitDialog(IFBaseFSConfig.getCurrentUrl(), "fr_bi", "get_uploaded_image", paras, new Callback<byte[]>() {
                        @Override
                        public void load(byte[] bytes) {
                            // A null or empty response is ignored: no background is set and the
                            // callback is not called; loadFail only logs.
                            if (bytes != null && bytes.length > 0) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                Context context = view.getContext();
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);

                                // Cached before display, so later views with the same id reuse the
                                // bitmap while the drawable still holds it.
                                imageCache.put(imageId, new WeakReference<Bitmap>(bitmap));
                                view.setBackgroundDrawable(bitmapDrawable);
                                if(callback != null) {
                                    callback.onFinish();
                                }
                            }
                        }

                        @Override
                        public void loadFail() {
                            IFLogger.error("Error in getImage");
                        }
                    }, view.getContext());
                }

            } else {
                // A type-2 item without an image id clears the background; checkBgItemValid
                // accepts such items, so this case is reachable.
                view.setBackgroundColor(Color.TRANSPARENT);
                if(callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    /**
     * Holds at most five image ids, dropping the least recently used when a sixth is added.
     */
    private static LruCache<String, WeakReference<Bitmap>> imageCache = new LruCache<String, WeakReference<Bitmap>>(5);

    /**
     * Valid means type 1 with a non-empty value, or type 2 with any value, including empty.
     */
    private static boolean checkBgItemValid(BgItem bgItem) {
        boolean res = false;
        if (bgItem != null) {
            int type = bgItem.getType();
            // 1: 纯色背景, 2: 上传的图片背景
            if (type == 1 || type == 2) {
                if (IFStringUtils.isEmpty(bgItem.getValue())) {
                    res = type == 2;
                } else {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Adds the serialized global style under "globalStyle", then fills legacy settings; does
     * nothing for a null model. A JSON failure is only printed, and the legacy step still runs.
     */
    public static void supportChartGlobalStyle(JSONObject options, TemplateModel model) {
        if(model != null) {
            GlobalStyle globalStyle = model.getGlobalStyle();
            try {
                options.put("globalStyle", TemplateParser.toJSON(globalStyle));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            supportChartGlobalStyleBelowV402(options, model);
        }
    }

    /**
     * Values already in settings win: colors are filled only when "chart_color" is missing or
     * empty, and the style only when "chart_style" is 0 or absent, since optInt yields 0 then.
     */
    private static void supportChartGlobalStyleBelowV402(JSONObject options, TemplateModel model) {
        if(IFBIVersionHelper.isLowerThan(402)) {
            JSONObject settings = options.optJSONObject("settings");
            if(settings == null) {
                try {
                    settings = new JSONObject();
                    options.put("settings", settings);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray chartColor = settings.optJSONArray("chart_color");
            GlobalStyle globalStyle = model.getGlobalStyle();
            model.getPlateConfig();

            try {
                if(chartColor == null || chartColor.length() == 0) {
                    List<String> chartColorList = globalStyle.getChartColor();
                    // An empty color list leaves "chart_color" unset rather than adding an empty
                    // array.
                    if(!chartColorList.isEmpty()) {
                        chartColor = new JSONArray();
                        for(String colorStr : chartColorList) {
                            chartColor.put(colorStr);
                        }

                        settings.put("chart_color", chartColor);
                    }
                }

                if(settings.optInt("chart_style") == 0) {
                    int chartStyle = globalStyle.getChartStyle();
                    // Only positive styles are written, so a global style of 0 leaves
                    // "chart_style" as it was.
                    if(chartStyle > 0) {
                        settings.put("chart_style", chartStyle);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Completion hook for applyBackground, called once after the view's background has been set.
     */
    public interface FinishCallback {

        void onFinish();

    }

}
