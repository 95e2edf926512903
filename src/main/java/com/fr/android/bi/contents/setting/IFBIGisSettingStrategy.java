/*
 * Sets the rules for GIS map widgets. When the model is a GIS map model that reports lon/lat use
 * for "10000", initRegions adds sub-regions "10001" and "10002" under region1 and sets
 * mIs10000UseLonLat. That flag then changes the titles: initTitle adds the base titles and then
 * the lon/lat ones. Clicks on the lon/lat keys select a single item, and getDimensionGroup turns
 * numeric region keys into the model's dimension groups.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIGISMapWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIGisSettingStrategy extends IFBISettingStrategy {
    /**
     * Stays false until initRegions finds lon/lat use. The title methods read it, so regions must
     * be set up before titles for the lon/lat labels to appear.
     */
    protected boolean mIs10000UseLonLat;

    public IFBIGisSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void initRegions() {
        super.initRegions();
        // The instanceof test guards the casts below; other model types get no sub-regions.
        if (mWidgetModel instanceof IFBIGISMapWidgetModel && ((IFBIGISMapWidgetModel) mWidgetModel).is10000UseLonLat()) {
            mIs10000UseLonLat = true;
            IFBIDimensionGroup Lon = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionOneByName("10001");
            IFBIDimensionGroup Lat = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionOneByName("10002");
            createSubRegion(Lon, "10001", region1);
            createSubRegion(Lat, "10002", region1);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Sub-titles are added after the base titles, so they follow them in order.
        addSubTitleItem();
    }

    protected void addSubTitleItem() {
        if (mIs10000UseLonLat) {
            addTitleItem("10001", IFResourceUtil.getStringById(R.string.fr_bi_point_lon));
            addTitleItem("10002", IFResourceUtil.getStringById(R.string.fr_bi_point_lat));
        }
    }

    @Override
    protected void onClickOtherDimensionOrTarget(String sectionText, IFBISettingItemModel item) {
        // The base class handles the click first, then the lon/lat keys get single selection on
        // top. Keys "20001" and "20002" are only created by subclasses such as the line-map
        // strategy.
        super.onClickOtherDimensionOrTarget(sectionText, item);
        switch (sectionText) {
            case "10001":
            case "10002":
            case "20001":
            case "20002":
                onClickLonLat(item);
                break;
            default:
                break;
        }
    }

    protected void onClickLonLat(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        multiSelect(item);
    }


    @Override
    protected void addDimension1Title() {
        // With lon/lat in use, "10000" holds only the point name, so it is labelled "point name"
        // instead of "point".
        addTitleItem("10000", IFResourceUtil.getStringById(mIs10000UseLonLat ? R.string.fr_bi_point_name : R.string.fr_bi_point));
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
    }

    @Override
    protected IFBIDimensionGroup getDimensionGroup(int position) {
        IFBIDimensionGroup dimensionGroup;
        // The int position is turned into a string to match the region keys; for example, 10001
        // becomes "10001" and returns dimension one named "10001". The lon/lat cases cast
        // mWidgetModel without an instanceof test, so those positions require a GIS map model, or
        // a ClassCastException is thrown.
        switch (position + "") {
            case "10000":
                dimensionGroup = mWidgetModel.getDimension1();
                break;
            case "20000":
                dimensionGroup = mWidgetModel.getDimension2();
                break;
            case "30000":
                dimensionGroup = mWidgetModel.getTarget1();
                break;
            case "40000":
                dimensionGroup = mWidgetModel.getTarget2();
                break;
            case "50000":
                dimensionGroup = mWidgetModel.getTarget3();
                break;
            case "10001":
                dimensionGroup = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionOneByName("10001");
                break;
            case "10002":
                dimensionGroup = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionOneByName("10002");
                break;
            case "20001":
                dimensionGroup = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionTwoByName("20001");
                break;
            case "20002":
                dimensionGroup = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionTwoByName("20002");
                break;
            default:
                // Any other position yields null, which callers have to handle.
                dimensionGroup = null;
                break;
        }
        return dimensionGroup;
    }
}
