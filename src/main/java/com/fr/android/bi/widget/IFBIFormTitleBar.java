/*
 * Provides a widget header bar with a title, a linkage marker icon, a pager and a button that
 * opens a report settings screen. The constructor inflates and wires the views. init then binds
 * the widget model, builds the dynamic title when titles are shown, and applies theme colours and
 * fonts; the theme and settings paths need that model. Linkage and parameter events recompute the
 * dynamic title text only when the title is shown. The pager's page numbers and arrow clicks are
 * supplied by the owner.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.contents.IFReportSettingFragment;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIDynamicTitleModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.model.style.FontItem;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.bi.utils.ColorUtils;
import com.fr.android.bi.utils.IFBIAvoidFastClickListener;
import com.fr.android.bi.widget.table.view.IFBITablePagerView;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFStringUtils;

public class IFBIFormTitleBar extends LinearLayout {
    private ImageView linkIcon;
    private TextView titleView;
    private IFBIDynamicTitleModel titleModel;
    private IFBITablePagerView pagerView;
    private IFBIBaseWidgetModel widgetModel;
    private OnClickListener onDimensionSettingButtonClickListener;
    private View.OnClickListener onBackListener;
    private ImageView dimensionSettingButton;
    /**
     * Set only by init. It is false until then, so the title update methods do nothing before
     * init.
     */
    private boolean showTitle;
    /**
     * Mirrors the last title set. It also serves as the fragment tag and back-stack name for the
     * settings screen, and it stays null if no title was ever set.
     */
    private String titleText;
    /**
     * Value of the last title background applied; it is reset to null on each theme application.
     */
    private String backgroundValue;
    /**
     * Together with hasLinkage, this decides whether the link icon is shown.
     */
    private boolean visited = true;
    private boolean hasLinkage = false;

    public IFBIFormTitleBar(Context context) {
        this(context, null);
    }

    public IFBIFormTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFBIFormTitleBar(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fr_bi_form_title_bar_layout, this);

        linkIcon = (ImageView) view.findViewById(R.id.fr_bi_form_title_bar_link_icon);
        titleView = (TextView) view.findViewById(R.id.fr_bi_form_title_bar_title);
        pagerView = (IFBITablePagerView) view.findViewById(R.id.fr_bi_form_title_bar_pager_view);
        dimensionSettingButton = (ImageView) view.findViewById(R.id.fr_bi_form_title_bar_setting_btn);
        // The pager starts at 0 of 0 until the owner calls refreshPageNum.
        pagerView.refreshStatues(0, 0);
        titleView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        initListener();

    }

    /**
     * Must be called before the settings button or theme logic can work, since both read
     * widgetModel. With titles hidden, titleModel stays null and the title text is left untouched.
     */
    public void init(@NonNull IFBIBaseWidgetModel model) {
        this.widgetModel = model;
        showTitle = model.getSettings().isShowTitle();
        if (showTitle) {
            titleModel = IFBIDynamicTitleModel.create(model);
            setTitle(titleModel.getTitle());
        }
        pagerView.setShowTotal(model.showTotalPage());
        onApplyTheme();
    }

    public void showTitle(boolean showTitle) {
        // GONE removes the title from layout; the hidden-title path in onApplyTheme uses
        // INVISIBLE, which keeps its space.
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
    }

    public void setHasPageView(boolean hasPageView) {
        pagerView.setVisibility(hasPageView ? VISIBLE : GONE);
    }

    /**
     * Each listener is wrapped so that rapid repeated taps on the pager arrows are suppressed.
     */
    public void setPageClickListener(View.OnClickListener left, View.OnClickListener right) {
        if (pagerView != null) {
            pagerView.setOnLeftClickListener(new IFBIAvoidFastClickListener(left));
            pagerView.setOnRightClickListener(new IFBIAvoidFastClickListener(right));
        }
    }

    private void initListener() {
        dimensionSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until init has bound a model. The context must be a
                // BaseActivity, or the cast throws.
                if (null != widgetModel) {
                    FragmentManager fragmentManager = ((BaseActivity) IFBIFormTitleBar.this.getContext()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    IFReportSettingFragment contentFragment = new IFReportSettingFragment();
                    contentFragment.setOnBackListener(onBackListener);
                    if (null != widgetModel) {
                        Bundle bundle;
                        if (null == (bundle = contentFragment.getArguments())) {

                            bundle = new Bundle();
                            contentFragment.setArguments(bundle);
                        }
                        // The settings fragment receives the whole widget model serialised as JSON
                        // under "JSONStr".
                        bundle.putString("JSONStr", widgetModel.toJSON().toString());
                    }
                    fragmentTransaction.replace(R.id.fr_content_ui, contentFragment, titleText);
                    // The open transition is skipped on API 21 and 22 only.
                    if(Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1){
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                    fragmentTransaction.addToBackStack(titleText);
                    // State loss is allowed, so a tap after the activity has saved its state still
                    // commits, but the transaction may be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                    if (onDimensionSettingButtonClickListener != null) {
                        onDimensionSettingButtonClickListener.onClick(v);
                    }
                }
            }
        });

    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * The link icon shows only when the widget has linkage and has not been visited. It is
     * recomputed here, so setHasLinkage must be called before this to take effect.
     */
    public void setVisited(boolean visited) {
        this.visited = visited;
        setLinkIconVisible(hasLinkage && !visited);
    }

    public void setHasLinkage(boolean hasLinkage){
        this.hasLinkage = hasLinkage;
    }
    private void setLinkIconVisible(boolean isVisible){
        if (isVisible){
            linkIcon.setVisibility(VISIBLE);
        }else {
            linkIcon.setVisibility(GONE);
        }
    }
    /**
     * A null title throws from toString before the view is updated.
     */
    public void setTitle(CharSequence title) {
        this.titleText = title.toString();
        titleView.setText(title);
    }

    public void refreshPageNum(int current, int total) {
        if (pagerView != null) {
            pagerView.refreshStatues(current, total);
        }
    }

    /**
     * Nothing is themed without a template model. The base colour is the dark widget colour for
     * dark themes and white otherwise, and any title background is painted over it.
     */
    private void onApplyTheme() {
        TemplateModel templateModel = widgetModel.getTemplateModel();
        boolean isDarkTheme ;
        int defaultColor;
        if(templateModel != null){
            isDarkTheme = BIThemeUtils.isDarkTheme(widgetModel.getTemplateModel());
            defaultColor = isDarkTheme ? BIThemeUtils.DEFAULT_DARK_WIDGET_COLOR : Color.WHITE;
            setBackgroundColor(defaultColor);
            backgroundValue = null;
            BgItem titleBg = BIThemeUtils.getTitleBg(templateModel);
            FontItem titleFont = BIThemeUtils.getTitleFont(templateModel);
            if (titleBg != null) {
                // The background is applied over the base colour each time. backgroundValue
                // remembers the last value applied.
                if (!IFStringUtils.equals(backgroundValue, titleBg.getValue())) {
                    BIThemeUtils.applyBackground(this, titleBg);
                }
                backgroundValue = titleBg.getValue();

            }
            int foregroundColor;
            int defaultColorRes = BIThemeUtils.DEFAULT_DARK_TEXT_COLOR;
            // With no explicit font colour, the text colour is derived from a background colour.
            // That is the base colour when both the global and plate title backgrounds are missing
            // or automatic; otherwise it is resolved by getFormTitleBackgroundColor.
            if (IFStringUtils.isEmpty(titleFont.getColor())){
                BgItem globalTitleBg = templateModel.getGlobalStyle().getTitleBg();
                BgItem plateTitleBg = templateModel.getPlateConfig().getTitleBg();
                BgItem widgetBg = BIThemeUtils.getWidgetBg(widgetModel);
                BgItem mainBg = BIThemeUtils.getMainBg(templateModel);
                int themeColor = BIThemeUtils.getThemeColor(templateModel);
                int bgColor;
                if (isUseDefaultBackgroundColor(globalTitleBg, plateTitleBg)){
                    bgColor = defaultColor;
                }else {
                    bgColor = getFormTitleBackgroundColor(globalTitleBg, plateTitleBg, widgetBg, mainBg, themeColor);
                }
                defaultColorRes = BIThemeUtils.getDefaultForegroundColor(bgColor);
            }
            foregroundColor = ColorUtils.parse(titleFont.getColor(), defaultColorRes);
            // The pager always gets the foreground colour; the title gets font styling only when
            // it is shown.
            pagerView.setTextColor(foregroundColor);
            if (showTitle){
                titleView.setTextColor(foregroundColor);
                String fontStyle = titleFont.getFontStyle();
                boolean isItalic = "italic".equals(fontStyle);
                int titleAlign = widgetModel.getSettings().getTitleAlign();
                boolean isBold = "bold".equals(titleFont.getFontWeight());
                titleView.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                titleView.getPaint().setTextSkewX(isItalic ? -0.25f : 0);
                // A title align of 0 defers to the theme font: "center" maps to 2 and anything
                // else to 1. Only 2 centres the title; every other value aligns it to the start
                // and centres it vertically.
                if (titleAlign == 0){
                    String textAlign = titleFont.getTextAlign();
                    titleAlign = "center".equals(textAlign) ? 2 : 1;
                }
                boolean isTextCenter = titleAlign == 2;
                if (isTextCenter){
                    titleView.setGravity(Gravity.CENTER);
                }else {
                    titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            }else {
                titleView.setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * Reached only when at least one title background is present and not automatic. Non-null title
     * backgrounds are passed ahead of the widget and main backgrounds, with the theme colour as
     * default, so the title backgrounds take precedence in the lookup.
     */
    private int getFormTitleBackgroundColor(BgItem globalTitleBg, BgItem plateTitleBg, BgItem widgetBg, BgItem mainBg, int themeColor){
        int bgColor;

        if (globalTitleBg == null){
            bgColor = BIThemeUtils.findBackgroundColor(themeColor, plateTitleBg, widgetBg, mainBg);
        }else if (plateTitleBg == null){
            bgColor = BIThemeUtils.findBackgroundColor(themeColor, globalTitleBg, widgetBg, mainBg);
        }else {
            bgColor = BIThemeUtils.findBackgroundColor(themeColor, globalTitleBg, plateTitleBg, widgetBg, mainBg);
        }
        return bgColor;
    }

    /**
     * A missing title background counts as automatic.
     */
    private boolean isUseDefaultBackgroundColor(@Nullable BgItem globalTitleBg, @Nullable BgItem plateTitleBg) {
        boolean isGlobalAutoColor = globalTitleBg == null || globalTitleBg.isAutoColor();
        boolean isPlateAutoColor = plateTitleBg == null || plateTitleBg.isAutoColor();
        return isGlobalAutoColor && isPlateAutoColor;
    }

    public void setOnDimensionSettingButtonClickListener(OnClickListener onDimensionSettingButtonClickListener) {
        this.onDimensionSettingButtonClickListener = onDimensionSettingButtonClickListener;
    }

    public void setOnBackListener(View.OnClickListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * Does nothing when titles are hidden; otherwise the dynamic title is recomputed for linkage
     * and displayed.
     */
    public void doTitleRelated(){
        if (showTitle) {
            titleModel.doRelate();
            setTitle(titleModel.getTitle());
        }
    }

    public void onParameterChanged() {
        if (showTitle) {
            titleModel.doParameterChanged();
            setTitle(titleModel.getTitle());
        }
    }
}
