/*
 * Picks the settings strategy for a widget model by switching on its integer type code. Several
 * codes share one strategy class, one code chooses between two classes through a version check,
 * and any code not listed yields null, so callers must handle a missing strategy. Each strategy is
 * built from the same model it was chosen for.
 */
package com.fr.android.bi.contents.setting.helper;

import com.fr.android.bi.contents.setting.IFBIAreaSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIBarSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIBubbleGroupSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIBubbleSettingStrategy;
import com.fr.android.bi.contents.setting.IFBICompareBarSettingStrategy;
import com.fr.android.bi.contents.setting.IFBICrossTableSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIDetailTableSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIDonutSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIDotSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIFallAxisSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIFunnelSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIGisSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIGisSettingStrategyLowerThan410;
import com.fr.android.bi.contents.setting.IFBIGroupTableSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIHeatMapSettingStrategy;
import com.fr.android.bi.contents.setting.IFBILineMapSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIMapSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIMultiAxisChartSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIMultiLayerPieSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIPieSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIPointsSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIRangeAreaSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIRectangleTreeSettingStrategy;
import com.fr.android.bi.contents.setting.IFBIScatterSettingStrategy;
import com.fr.android.bi.contents.setting.IFBISettingStrategy;
import com.fr.android.bi.contents.setting.IFBIWordCloudSettingStrategy;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.utils.IFBIVersionHelper;

public class IFBISettingListStrategyFactory {

    /**
     * The model must be non-null, since its type is read before anything else.
     */
    public static IFBISettingStrategy getStrategy(IFBIBaseWidgetModel model) {
        // Stays null when no case matches, and that null is what the method returns for unknown
        // codes.
        IFBISettingStrategy strategy = null;
        switch (model.getType()) {
            case 1:
                strategy = new IFBIGroupTableSettingStrategy(model);
                break;
            case 2:
                strategy = new IFBICrossTableSettingStrategy(model);
                break;
            case 4:
                strategy = new IFBIDetailTableSettingStrategy(model);
                break;
            // Six codes, 5, 6, 13, 14, 15 and 19, all map to the area strategy.
            case 5:
            case 6:
            case 13:
            case 14:
            case 15:
            case 19:
                strategy = new IFBIAreaSettingStrategy(model);
                break;
            // Codes 7, 10, 11 and 16 share the bar strategy.
            case 7:
            case 10:
            case 11:
            case 16:
                strategy = new IFBIBarSettingStrategy(model);
                break;
            // Codes 8 and 17 share the points strategy.
            case 8:
            case 17:
                strategy = new IFBIPointsSettingStrategy(model);
                break;
            case 9:
                strategy = new IFBIFallAxisSettingStrategy(model);
                break;
            case 12:
                strategy = new IFBICompareBarSettingStrategy(model);
                break;
            case 18:
                strategy = new IFBIRangeAreaSettingStrategy(model);
                break;
            case 20:
                strategy = new IFBIMultiAxisChartSettingStrategy(model);
                break;
            // Codes 21 and 25 share the pie strategy, and 22, 29 and 30 share the donut strategy
            // below.
            case 21:
            case 25:
                strategy = new IFBIPieSettingStrategy(model);
                break;
            case 22:
            case 29:
            case 30:
                strategy = new IFBIDonutSettingStrategy(model);
                break;
            case 23:
                strategy = new IFBIMapSettingStrategy(model);
                break;
            case 24:
                // When IFBIVersionHelper.isLowerThan(410) is true the older GIS strategy is used,
                // otherwise the current one; the check runs on every call, so the choice follows
                // whatever that helper reports at the time.
                if (IFBIVersionHelper.isLowerThan(410)) {
                    strategy = new IFBIGisSettingStrategyLowerThan410(model);
                } else {
                    strategy = new IFBIGisSettingStrategy(model);
                }
                break;
            case 26:
                strategy = new IFBIBubbleSettingStrategy(model);
                break;
            case 27:
                strategy = new IFBIBubbleGroupSettingStrategy(model);
                break;
            case 28:
                strategy = new IFBIScatterSettingStrategy(model);
                break;
            case 31:
                strategy = new IFBIFunnelSettingStrategy(model);
                break;
            // Codes jump from 31 to 39 and from 40 to 65; values in between, such as 3, 32 or 66,
            // fall through the switch and give null.
            case 39:
                strategy = new IFBIRectangleTreeSettingStrategy(model);
                break;
            case 40:
                strategy = new IFBIMultiLayerPieSettingStrategy(model);
                break;
            case 65:
                strategy = new IFBIHeatMapSettingStrategy(model);
                break;
            case 67:
                strategy = new IFBIDotSettingStrategy(model);
                break;
            // Code 68 gets the word cloud strategy, which single-selects both dimensions and
            // targets.
            case 68:
                strategy = new IFBIWordCloudSettingStrategy(model);
                break;
            case 69:
                strategy = new IFBILineMapSettingStrategy(model);
                break;
        }
        return strategy;
    }
}
