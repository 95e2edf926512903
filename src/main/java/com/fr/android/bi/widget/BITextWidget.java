/*
 * Shows a dashboard text widget whose content may hold dynamic parts, styled from a JSON style
 * object and the template theme. initData reads the content and style and builds the dynamic title
 * model, which createRenderer then reads, so initData must run first. Linkage and filter-parameter
 * events make the title model recompute its text, which is then pushed into the TextView. The text
 * colour depends on the resolved background colour, so styles are applied again after a background
 * finishes applying. On phones in portrait, measuring clamps the widget height to a fixed range.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIDynamicTitleModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.bi.utils.ColorUtils;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;

public class BITextWidget extends BIBaseWidget {
    /**
     * Minimum text height in dp. It is converted to pixels in initData for the portrait-phone
     * measure clamp.
     */
    public static final int BI_TEXT_MIN_HEIGHT = 70;
    private IFBIDynamicTitleModel titleModel;
    private TextView totalText;
    private String text;
    private JSONObject style;
    private int maxHeight;
    private int minHeight;
    private int padding;
    /**
     * Registered with IFLinkManager for this session on pad touches. It reports that it does not
     * intercept touches and returns 1 from getScrollInY.
     */
    private IFChartWebEvent mEvent = new IFChartWebEvent() {
        @Override
        public boolean isInterceptTouchEvent(MotionEvent m) {
            return false;
        }

        @Override
        public int getScrollInY() {
            return 1;
        }
    };

    public BITextWidget(Context context, IFBIBaseWidgetModel model) {
        super(context, model);
    }

    public BITextWidget(Context context, JSONObject widgetJSON, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        super(context, widgetJSON, sessionID, entryInfoID, showWidth, showHeight, appRelayout);
    }

    @Override
    protected void initData() {
        // Missing keys give an empty content string and a null style; a null style makes
        // applyStyles do nothing.
        JSONObject widgetOptions = getWidgetOptions();
        text = widgetOptions.optString("content");
        style = widgetOptions.optJSONObject("style");
        // Measure bounds are kept in pixels: 70dp minimum, 350dp maximum and 5dp padding per side.
        // At density 2 these become 140, 700 and 10 px.
        minHeight = IFHelper.dip2px(getContext(), BI_TEXT_MIN_HEIGHT);
        maxHeight = IFHelper.dip2px(getContext(), 350);
        padding = IFHelper.dip2px(getContext(), 5);
        IFBIBaseWidgetModel widgetModel = getWidgetModel();
        titleModel = new IFBIDynamicTitleModel(widgetModel, text);
        // The model's table id is derived from the dynamic title, so titleModel has to be built
        // before this line.
        widgetModel.setDBTableID(IFJSONHelper4BI.getDynamicTextWidgetTableId(widgetModel, titleModel));
    }

    @Override
    @NonNull
    protected View createRenderer() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fr_bi_text_widget_content, this, false);
        totalText = (TextView) view.findViewById(R.id.fr_bi_text_widget_text);
        totalText.setText(titleModel.getTitle());
        applyStyles(totalText);
        return view;
    }

    @Override
    protected void doApplyBg(BgItem widgetBg) {
        // The callback runs after the background has been applied, and the styles are reapplied
        // then. The automatic text colour is computed from the background, so without this the
        // text could keep a colour chosen for the old background.
        BIThemeUtils.applyBackground(this, widgetBg, new BIThemeUtils.FinishCallback() {
            @Override
            public void onFinish() {
                if (totalText != null) {
                    BITextWidget.this.applyStyles(totalText);
                }
            }
        });
    }

    @Override
    public void refreshData() {

    }

    /**
     * Lets the title model recompute its dynamic items for linkage. The result is written straight
     * into totalText, so createRenderer must already have run.
     */
    private void doTextRelated() {
        titleModel.doRelate();
        totalText.setText(titleModel.getTitle());
    }

    private void onParameterChanged() {
        titleModel.doParameterChanged();
        totalText.setText(titleModel.getTitle());
    }

    @Override
    public void doRelate(JSONObject linkageValues) {
        doTextRelated();
    }

    @Override
    public void doFilterParameter(JSONObject parameter) {
        // The base class handles the parameter first; then the dynamic text is recomputed and
        // shown.
        super.doFilterParameter(parameter);
        onParameterChanged();
    }

    /**
     * The text colour falls back to a foreground colour derived from the background when the
     * style's "color" is missing or unparsable. The font size defaults to 17. Italic only adds a
     * skew and never clears one. An alignment other than center, left or right leaves the gravity
     * unchanged.
     */
    private void applyStyles(TextView content) {
        if (style != null) {
            int bgColor = setWidgetBgColor();
            int defaultColor = BIThemeUtils.getDefaultForegroundColor(bgColor);
            String textColor = style.optString("color");
            content.setTextColor(ColorUtils.parse(textColor, defaultColor));
            content.setTextSize(style.optInt(keyCompat.fontSize, 17));
            content.setTypeface(IFStringUtils.equals(style.optString(keyCompat.fontWeight), "bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            content.getPaint().setUnderlineText(IFStringUtils.equals(style.optString(keyCompat.textDecoration), "underline"));
            if (IFStringUtils.equals(style.optString(keyCompat.fontStyle), "italic")) {
                content.getPaint().setTextSkewX(-0.25f);
            }
            String textAlign = style.optString(keyCompat.textAlign);
            if (!IFStringUtils.isEmpty(textAlign)) {
                if (IFStringUtils.equals(textAlign, "center")) {
                    content.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (IFStringUtils.equals(textAlign, "left")) {
                    content.setGravity(Gravity.LEFT);
                } else if (IFStringUtils.equals(textAlign, "right")) {
                    content.setGravity(Gravity.RIGHT);
                }

            }
        }
    }

    /**
     * 如果style里有背景色就用style里的，
     * 所有背景都是自动色时用模板主题色，
     * 否则按组件背景和模板背景查找
     * */
    private int setWidgetBgColor() {
        // The local is named textColor, but it holds the style's backgroundColor value.
        String textColor = style.optString(keyCompat.backgroundColor);
        boolean isTextWidgetAutoColor = TextUtils.isEmpty(textColor);
        // An empty or unparsable colour gives 0, which sends control to the fallback branches
        // below.
        int bgColor = ColorUtils.parse(textColor, 0);
        TemplateModel templateModel = getWidgetModel().getTemplateModel();
        int defaultBackgroundColor = BIThemeUtils.getThemeColor(templateModel);
        BgItem plateWidgetBg = null;
        BgItem globalWidgetBg = null;
        if (templateModel != null) {
            globalWidgetBg = templateModel.getGlobalStyle().getWidgetBg();
            plateWidgetBg = templateModel.getPlateConfig().getWidgetBg();
        }

        // The three cases, traced. A parsable style colour is painted on the view and returned. If
        // the style colour is empty and both the plate and global widget backgrounds are missing
        // or automatic, the template theme colour is returned without painting. Any other case
        // goes through getBgColor, for example an empty style colour with a non-automatic plate
        // background.
        if (bgColor != 0) {
            setBackgroundColor(bgColor);
        } else if (isUseDefaultBackgroundColor(isTextWidgetAutoColor, plateWidgetBg, globalWidgetBg)) {
            bgColor = defaultBackgroundColor;
        } else {
            // In this branch bgColor is 0, so a "transparent" style paints colour 0, which is
            // fully transparent in Android ARGB. The returned colour still comes from getBgColor.
            if ("transparent".equals(textColor)) {
                setBackgroundColor(bgColor);
            }
            bgColor = getBgColor();
        }
        return bgColor;
    }

    // 所有的背景都是自动色
    private boolean isUseDefaultBackgroundColor(boolean isTextWidgetAutoColor, @Nullable BgItem plateWidgetBg, @Nullable BgItem globalWidgetBg){
        boolean isPlateAutoColor = plateWidgetBg == null || plateWidgetBg.isAutoColor();
        boolean isGlobalAutoColor = globalWidgetBg == null || globalWidgetBg.isAutoColor();
        return isTextWidgetAutoColor && isPlateAutoColor && isGlobalAutoColor;
    }

    /**
     * Without a widget background this returns the theme colour. Otherwise it resolves the colour
     * from the widget background, then the main background, with the theme colour as default. The
     * main background is null when there is no template model.
     */
    private int getBgColor() {
        TemplateModel templateModel = getWidgetModel().getTemplateModel();
        int defaultBgColor = BIThemeUtils.getThemeColor(templateModel);
        BgItem widgetBg = BIThemeUtils.getWidgetBg(getWidgetModel());
        if (null == widgetBg) {
            return defaultBgColor;
        }
        BgItem MainBg = null;
        if (templateModel != null) {
            MainBg = BIThemeUtils.getMainBg(templateModel);
        }
        return BIThemeUtils.findBackgroundColor(defaultBgColor, widgetBg, MainBg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pads and landscape use the base measurement unchanged.
        if (IFDeviceUtils.isPad(this.getContext()) || IFDeviceUtils.isLandScape(this.getContext())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Children are measured twice. The first pass gets the text's natural height. The
            // second re-measures them against the clamped height plus padding, keeping the
            // original height mode. Example at density 2: a measured text height of 100 px is
            // raised to 140 px, and adding 2 × 10 px padding gives 160 px.
            int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            int measureHeight = totalText.getMeasuredHeight();
            if (measureHeight < minHeight) {
                measureHeight = minHeight;
            } else if (measureHeight > maxHeight) {
                measureHeight = maxHeight;
            }
            measureHeight = measureHeight + padding * 2;
            int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(measureHeight, heightMode);
            measureChildren(widthMeasureSpec, measureHeightSpec);
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On pads every touch registers mEvent as the session's current chart view before normal
        // dispatch.
        if (IFDeviceUtils.isPad()) {
            IFLinkManager.setCurrentChartView(getSessionID(), mEvent);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean hasDynamicTitleText() {
        return titleModel.hasDynamicTitleItem();
    }
}
