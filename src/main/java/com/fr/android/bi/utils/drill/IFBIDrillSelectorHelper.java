/*
 * Builds and shows the floating drill-up and drill-down controls for a chart or table widget after
 * the user picks a point or cell. showDrillDialog chooses which used category and series
 * dimensions to offer from the widget type. Each IFBIDrillView it adds gets click listeners that
 * call the widget's driller and then rebuild the controls through resetDrillView. The panel size
 * comes from the static width and height that showDrillDialog computes and setViewStyle later
 * reads. One static timer hides the most recently shown panel three seconds later, while the
 * toggle stays visible so the user can reopen it.
 */
package com.fr.android.bi.utils.drill;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.ui.DrillViewToggle;
import com.fr.android.bi.ui.IFBIDrillView;
import com.fr.android.bi.ui.IFBIListDialog;
import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class IFBIDrillSelectorHelper {

    /**
     * Size of one drill control in dp; showDrillDialog converts both values to pixels and stores
     * them in width and height.
     */
    private static final int DRILL_ITEM_WIDTH = 190;
    private static final int DRILL_ITEM_HEIGHT = 30;
    /**
     * Pixel size of one drill control, overwritten on each showDrillDialog call and read by
     * setViewStyle, including when resetDrillView restyles the panel later.
     */
    private static int width;
    private static int height;

    /**
     * Shared by all widgets, so a new call cancels a hide that is still pending for a panel shown
     * earlier on any widget.
     */
    private static Timer timer;

    /**
     * cateValue and seriesValue hold the selected member values, and the two texts label the
     * controls. Nothing is shown when the activity is no longer running or the widget is a map
     * type.
     */
    public static void showDrillDialog(final Context context, final BIBaseWidget widget, final String cateText, final String[] cateValue, final String seriesText, final String[] seriesValue) {
        if(IFContextHelper.isActivityRunning(context)) {
            boolean hasCateView = false;
            boolean hasSeriesView = false;
            int type = widget.getWidgetModel().getType();
            if(!isNotNeedDrillDialogType(type)) {
                width = IFHelper.dip2px(context, DRILL_ITEM_WIDTH);
                height = IFHelper.dip2px(context, DRILL_ITEM_HEIGHT);
                LinearLayout linearLayout = widget.getDrillViewContainer();
                // Old controls are cleared first, so the views added below are the only children
                // setViewStyle counts.
                linearLayout.removeAllViews();
                if (isMultiCateView(type)) {
                    hasCateView = initMultiCateView(context, linearLayout, widget, cateText, cateValue);
                } else if (type > 3 && type != 40) {  // these types drill on the first used category dimension
                    hasCateView = initCateView(context, linearLayout, widget, 0, cateText, cateValue);
                } else {
                    // Types up to 3, and type 40, drill on the dimension at the depth of the last
                    // selected value; for example three values select the used category dimension
                    // at index 2.
                    hasCateView = initCateView(context, linearLayout, widget, cateValue.length - 1, cateText, cateValue);
                }
                // For types up to 3 the last series value picks the dimension, and a null
                // seriesValue gives index 0; other types use the first used series dimension.
                if(widget.getWidgetModel().getType() <= 3) {
                    hasSeriesView = initSeriesView(context, linearLayout, widget, seriesValue == null ? 0 : seriesValue.length - 1, seriesText, seriesValue);
                } else {
                    hasSeriesView = initSeriesView(context, linearLayout, widget, 0, seriesText, seriesValue);
                }
                // The toggle and the panel become visible only when at least one control was
                // added, and only then does the hide timer start.
                if (hasCateView || hasSeriesView) {
                    setViewStyle(linearLayout, widget);
                    DrillViewToggle toggle = widget.getDrillViewToggle();
                    toggle.setVisibility(View.VISIBLE);
                    toggle.setDrillView(linearLayout);
                    linearLayout.setVisibility(View.VISIBLE);
                    initTimer(linearLayout, widget);
                }
            }
        }
    }

    /**
     * For the multi-category type, cateText is a JSON array of labels, and each entry of cateValue
     * gets its own control at the matching used category index, with that single value as its
     * drill value. If parsing fails, every label stays null. Returns true when any control was
     * added.
     */
    private static boolean initMultiCateView(Context context, LinearLayout widgetContainer, BIBaseWidget widget, String cateText, String[] cateValue) {
        boolean hasCateView = false;
        String[] cateTexts = new String[cateValue.length];
        JSONArray cateValueArray;
        try {
            cateValueArray = new JSONArray(cateText);
            cateTexts = new String[cateValueArray.length()];
            for(int i = 0; i < cateValueArray.length(); i++) {
                cateTexts[i] = cateValueArray.optString(i);
            }
        } catch (JSONException e) {
            IFLogger.error("Error in creating JSONOArray!");
        }
        for(int i = 0; i < cateValue.length; i++) {
            boolean bHasView = initCateView(context, widgetContainer, widget, i, cateTexts[i], cateValue[i]);
            if(bHasView) {
                hasCateView = true;
            }
        }
        return hasCateView;
    }

    /**
     * Map types never get drill controls.
     */
    private static boolean isNotNeedDrillDialogType(int type) {
        return IFBIUtils.isMapType(type);
    }

    private static boolean isMultiCateView(int type) {
        return type == 67;
    }

    // Hides the drill views after three seconds, leaving the toggle visible
    private static void initTimer(final LinearLayout widgetContainer, final BIBaseWidget baseWidget) {
        try {
            // Cancelling the previous timer leaves only the latest panel's hide pending.
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the hide is posted to
                // the view's UI thread before any view is touched.
                widgetContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(baseWidget, widgetContainer);
                    }
                });
            }
        }, 3000);
    }

    /**
     * Sizes the panel from its child count. One control gets width by height, two controls sit
     * side by side only when the widget is wider than two controls, and otherwise the controls
     * stack vertically. For example, with width 380 px and height 60 px, two controls in an 800 px
     * widget give a 760 by 60 horizontal panel, while in a 700 px widget they give a 380 by 120
     * vertical one. An empty panel is left unchanged.
     */
    private static void setViewStyle(LinearLayout widgetContainer, BIBaseWidget widgetBelong) {
        int size = widgetContainer.getChildCount();
        FrameLayout.LayoutParams layoutParams = null;
        if (size != 0) {
            // The single-control case keeps whatever orientation the panel already had.
            if (size == 1) {
                layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                widgetContainer.setLayoutParams(layoutParams);
            } else if (size == 2 && widgetBelong.getWidth() > width * 2) {
                widgetContainer.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new FrameLayout.LayoutParams(width * 2, height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                widgetContainer.setLayoutParams(layoutParams);
            } else {
                widgetContainer.setOrientation(LinearLayout.VERTICAL);
                layoutParams = new FrameLayout.LayoutParams(width, height * size);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                widgetContainer.setLayoutParams(layoutParams);
            }

        }

    }

    /**
     * Adds a control for the used category dimension at index when that dimension has a level
     * above or below it, and returns whether a control was added. It needs at least as many used
     * category dimensions as values, and an index inside that list; otherwise nothing is added.
     */
    private static boolean initCateView(final Context context, LinearLayout widgetContainer, final BIBaseWidget widget, int index, final String cateText, final String ... cateValue) {
        final IFBIDriller cateDriller = widget.getDriller();
        final IFBIDimensionGroup dimension1 = widget.getWidgetModel().getDimension1();
        List<IFBIDimensionModel> dimensionArray = dimension1.getAllUsed();
        if(dimensionArray.size() >= cateValue.length && dimensionArray.size() > index) {
            final IFBIDimensionModel current = dimensionArray.get(index);
            final IFBIDimensionModel drillUpDimension = cateDriller.getDrillUpDimension(current);
            final List<IFBIDimensionModel> drillDownArray = cateDriller.getDrillDownDimensions(current);
            if (drillUpDimension != null || !drillDownArray.isEmpty()) {
                IFBIDrillView cateView = new IFBIDrillView(context);
                cateView.setCurrentText(cateText);
                widgetContainer.addView(cateView);
                // A single null value means there is no member to drill on, so the control is
                // shown with both buttons off and no text; it still counts as added.
                if(cateValue.length == 1 && cateValue[0] == null) {
                    cateView.disableDrillDownButton();
                    cateView.disableDrillUpButton();
                    cateView.setCurrentText("");
                } else {
                    if (drillUpDimension != null) {
                        cateView.setDrillUpListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read before doDrillUp runs, and resetDrillView
                                // receives it plus one as a 1-based position among used
                                // dimensions.
                                int index = dimension1.getUsedIndexOf(current);
                                widget.getDriller().doDrillUp(current);
                                resetDrillView(widget, index + 1);
                            }
                        });
                    } else {
                        cateView.disableDrillUpButton();
                    }

                    // Drill down is offered only when lower levels exist and the label is not the
                    // unselected placeholder, which the table helper passes for the side the user
                    // did not tap.
                    if (!drillDownArray.isEmpty() && !IFStringUtils.equals(cateText, IFResourceUtil.getStringById(R.string.fr_bi_un_selected))) {
                        cateView.setDrillDownLisenter(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFBIListDialog drillDialog = new IFBIListDialog(context);
                                drillDialog.setTitle(IFResourceUtil.getStringById(R.string.drill_down));
                                // The names keep the order of drillDownArray, so the clicked
                                // position which picks the matching dimension.
                                drillDialog.setItems(convertDrillNameList(drillDownArray),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                IFBIDimensionModel dimensionModel = drillDownArray.get(which);
                                                if (dimensionModel != null) {
                                                    widget.getDriller().doDrillDown(current, dimensionModel, cateValue);
                                                }
                                                // After the drill, the panel is rebuilt at the
                                                // chosen target's used position, plus one for the
                                                // 1-based count.
                                                int index = dimension1.getUsedIndexOf(dimensionModel);
                                                resetDrillView(widget, index + 1);
                                            }
                                        });
                                drillDialog.show();
                            }
                        });
                    } else {
                        cateView.disableDrillDownButton();
                    }
                }
                return true;
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Series counterpart of initCateView over the second dimension group. Returns false when both
     * seriesText and seriesValue are null, when the widget has no driller, when index is outside
     * the used list, or when the entry there is null.
     */
    private static boolean initSeriesView(final Context context, LinearLayout widgetContainer, final BIBaseWidget widget, int index, final String seriesText, final String[] seriesValue) {
        if(seriesText == null && seriesValue == null) {
            return false;
        }
        final IFBIDriller seriesDriller = widget.getDriller();
        if(seriesDriller == null) {
            return false;
        }
        final IFBIDimensionGroup dimension2 = widget.getWidgetModel().getDimension2();
        final List<IFBIDimensionModel> series_dimensionArray = dimension2.getAllUsed();
        if(series_dimensionArray.size() > index) {
            final IFBIDimensionModel current = series_dimensionArray.get(index);
            if(current == null) {
                return false;
            }
            final IFBIDimensionModel drillUpDimension = seriesDriller.getDrillUpDimension(current);
            final List<IFBIDimensionModel> drillDownArray = seriesDriller.getDrillDownDimensions(current);
            if (drillUpDimension != null || !drillDownArray.isEmpty()) {
                IFBIDrillView seriesView = new IFBIDrillView(context);
                seriesView.setCurrentText(seriesText);

                widgetContainer.addView(seriesView);
                if (drillUpDimension == null) {
                    seriesView.disableDrillUpButton();
                } else {
                    seriesView.setDrillUpListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = dimension2.getUsedIndexOf(current);
                            widget.getDriller().doDrillUp(current);
                            resetDrillView(widget, index + 1);
                        }
                    });
                }

                // As on the category side, the unselected placeholder label turns drill down off.
                if (!drillDownArray.isEmpty() && !IFStringUtils.equals(seriesText, IFResourceUtil.getStringById(R.string.fr_bi_un_selected))) {
                    seriesView.setDrillDownLisenter(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFBIListDialog drillDialog = new IFBIListDialog(context);
                            drillDialog.setTitle(IFResourceUtil.getStringById(R.string.drill_down));
                            drillDialog.setItems(convertDrillNameList(drillDownArray),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IFBIDimensionModel dimensionModel = drillDownArray.get(which);
                                            if (dimensionModel != null) {
                                                // The whole seriesValue array goes to the driller
                                                // together with the chosen target.
                                                widget.getDriller().doDrillDown(current, dimensionModel, seriesValue);
                                            }
                                            int index = dimension2.getUsedIndexOf(dimensionModel);
                                            resetDrillView(widget, index + 1);
                                        }
                                    });
                            drillDialog.show();
                        }
                    });
                } else {
                    seriesView.disableDrillDownButton();
                }
                return true;
            }
            return false;
        }else {
            return false;
        }
    }

    /**
     * Rebuilds the panel after a drill, using size as a 1-based position among used dimensions in
     * both groups. For each group whose dimension at that position can still drill up, it adds a
     * control that can only drill up, labelled with the unselect text, and whose click repeats
     * this rebuild. For example, size 2 looks at the second used category and the second used
     * series dimension. When neither group yields a control, the toggle is hidden and detached;
     * the panel's own visibility and the hide timer are left as they are.
     */
    private static void resetDrillView(final BIBaseWidget widget, int size) {
        final LinearLayout drillViewContainer = widget.getDrillViewContainer();
        drillViewContainer.removeAllViews();
        final IFBIDriller driller = widget.getDriller();
        DrillViewToggle toggle = widget.getDrillViewToggle();
        IFBIBaseWidgetModel baseWidgetModel = widget.getWidgetModel();
        final IFBIDimensionGroup dimension1 = baseWidgetModel.getDimension1();
        IFBIDimensionModel cateDimen = IFBIDrillSelectorTableHelper.getUsedDimensionIndexOf(dimension1, size);
        IFBIDimensionModel drillUp;
        drillUp = cateDimen == null ? null : driller.getDrillUpDimension(cateDimen);
        Context context = widget.getContext();
        IFBIDrillView cateDrillView = null;
        IFBIDrillView seriesDrillView = null;
        // Final copies let the click listeners capture the dimensions.
        final IFBIDimensionModel finalCateDimen = cateDimen;
        if (drillUp != null) {
            cateDrillView = new IFBIDrillView(context);
            cateDrillView.disableDrillDownButton();
            cateDrillView.setCurrentText(R.string.fr_bi_un_select);
            cateDrillView.setDrillUpListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = dimension1.getUsedIndexOf(finalCateDimen);
                    driller.doDrillUp(finalCateDimen);
                    resetDrillView(widget, index + 1);
                }
            });
        }
        final IFBIDimensionGroup dimension2 = baseWidgetModel.getDimension2();
        IFBIDimensionModel seriesDimen = IFBIDrillSelectorTableHelper.getUsedDimensionIndexOf(dimension2, size);
        drillUp = seriesDimen == null ? null : driller.getDrillUpDimension(seriesDimen);
        final IFBIDimensionModel finalSeriesDimen = seriesDimen;
        if (drillUp != null) {
            seriesDrillView = new IFBIDrillView(context);
            seriesDrillView.setCurrentText(R.string.fr_bi_un_select);
            seriesDrillView.disableDrillDownButton();
            seriesDrillView.setDrillUpListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = dimension2.getUsedIndexOf(finalSeriesDimen);
                    driller.doDrillUp(finalSeriesDimen);
                    resetDrillView(widget, index + 1);
                }
            });
        }
        if (cateDrillView == null && seriesDrillView == null) {
            toggle.setVisibility(View.GONE);
            toggle.setDrillView(null);
        } else {
            if (cateDrillView != null) {
                drillViewContainer.addView(cateDrillView);
            }
            if (seriesDrillView != null) {
                drillViewContainer.addView(seriesDrillView);
            }
            // setViewStyle reuses the width and height from the last showDrillDialog call.
            setViewStyle(drillViewContainer, widget);
            toggle.setDrillView(drillViewContainer);
        }
    }

    /**
     * Collects the display names in list order; a null list gives an empty list.
     */
    private static List<CharSequence> convertDrillNameList(List<IFBIDimensionModel> drillArray) {
        List<CharSequence> list = new ArrayList<CharSequence>();
        if(drillArray != null) {
            for(IFBIDimensionModel drill : drillArray) {
                list.add(drill.getName());
            }
        }
        return list;
    }

    /**
     * Only the panel is hidden, and the toggle is set visible so the user can bring the controls
     * back. Null arguments do nothing, and any exception from the views is printed rather than
     * thrown.
     */
    private static void dismiss(BIBaseWidget widgetBelong, LinearLayout widgetContainer) {
        if (widgetBelong != null && widgetContainer != null) {
            try {
                widgetContainer.setVisibility(View.GONE);
                widgetBelong.getDrillViewToggle().setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
