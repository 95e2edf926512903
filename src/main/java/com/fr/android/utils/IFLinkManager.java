/*
 * Keeps static registries, keyed by session ID, holding one link helper and up to four container
 * layouts per session, and routes calls to them. Widget, parameter and dependence calls look up
 * the session's IFFormLinkHelper and forward to it. When no helper is registered they do nothing,
 * or return null, -1 or an empty JSONObject. Chart, touch and report-view calls fan out to every
 * container layout registered for the session and skip the ones that are absent. The state is
 * static and shared by the whole process, so an entry stays until releaseSessionIDLayout or clears
 * removes it.
 */
package com.fr.android.utils;

import android.support.annotation.Nullable;
import android.support.v4.view.ScrollingView;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.report.IFFormNestedScrollLayout;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFScrollView;
import com.fr.android.ui.layout.core.IFFormViewPagerHorizontal;
import com.fr.android.ui.layout.core.IFRelativeLayout4Pad;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshMainPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used only through static members; no instance state exists.
 */
public class IFLinkManager {

    /**
     * Holds at most one helper per session, because addHelper keeps the first helper registered
     * for an ID and ignores later ones until the entry is released.
     */
    private static Map<String, IFFormLinkHelper> linkHelperMap = new HashMap<>();

    /**
     * Container layouts per session. Unlike the helper map, each add method for these maps
     * overwrites any earlier entry for the same session ID.
     */
    private static Map<String, IFFormNestedScrollLayout> scrollLayoutMap = new HashMap<>();
    private static Map<String, IFFormViewPagerHorizontal> viewPagerHorizontalMap = new HashMap<>();
    private static Map<String, IFRelativeLayout4Pad> formPadLayout = new HashMap<>();
    private static Map<String, IFPullToRefreshMainPage> mainPageMap = new HashMap<>();

    /**
     * Stores the helper only when the session has none yet, so a second call with a different
     * helper is silently ignored. A null stored here reads as absent and can therefore be replaced
     * later. HashMap accepts a null sessionID as an ordinary key.
     */
    public static void addHelper(String sessionID, IFFormLinkHelper helper) {
        if (linkHelperMap != null && linkHelperMap.get(sessionID) == null) {
            linkHelperMap.put(sessionID, helper);
        }
    }

    /**
     * Returns null when no scroll layout was registered for the session; the fan-out methods below
     * rely on that null to skip it.
     */
    public static IFFormNestedScrollLayout getFormAutoLayout(String sessionID) {
        return scrollLayoutMap.get(sessionID);
    }

    /**
     * Replaces any scroll layout already stored for this session rather than keeping the first, as
     * addHelper does.
     */
    public static void addFormAutoLayout(String sessionID, IFFormNestedScrollLayout scrollLayout) {
        if (scrollLayoutMap != null) {
            scrollLayoutMap.put(sessionID, scrollLayout);
        }
    }

    public static void addFormPadLayout(String sessionID, IFRelativeLayout4Pad padLayout) {
        if (formPadLayout != null) {
            formPadLayout.put(sessionID, padLayout);
        }
    }

    public static void addMainPageLayout(String sessionID, IFPullToRefreshMainPage mainPage) {
        if (mainPageMap != null) {
            mainPageMap.put(sessionID, mainPage);
        }
    }

    /**
     * Null when the session never registered a main page; the same holds for the pad layout and
     * view pager getters below.
     */
    public static IFPullToRefreshMainPage getMainPageLayout(String sessionID) {
        return mainPageMap.get(sessionID);
    }

    public static IFRelativeLayout4Pad getFitLayout4Pad(String sessionID) {
        return formPadLayout.get(sessionID);
    }

    public static IFFormViewPagerHorizontal getFormViewPager(String sessionID) {
        return viewPagerHorizontalMap.get(sessionID);
    }

    /**
     * Overwrites any earlier view pager for the same session.
     */
    public static void addViewPager(String sessionID, IFFormViewPagerHorizontal viewPagerHorizontal) {
        if (viewPagerHorizontalMap != null) {
            viewPagerHorizontalMap.put(sessionID, viewPagerHorizontal);
        }
    }

    public static IFFormLinkHelper getHelper(String sessionID) {
        return linkHelperMap.get(sessionID);
    }

    /**
     * Empties every registry at once, dropping helpers and layouts for all sessions, not just the
     * current one.
     */
    public static void clears() {

        if (linkHelperMap != null) {
            linkHelperMap.clear();
        }

        if (scrollLayoutMap != null) {
            scrollLayoutMap.clear();
        }

        if (viewPagerHorizontalMap != null) {
            viewPagerHorizontalMap.clear();
        }

        if (formPadLayout != null) {
            formPadLayout.clear();
        }

        if (mainPageMap != null) {
            mainPageMap.clear();
        }
    }

    /**
     * Removes this session's entries from all five maps, and an unknown ID is a no-op. Use this
     * instead of clears when other sessions must keep their state.
     */
    public static void releaseSessionIDLayout(String sessionID) {

        if (linkHelperMap != null) {
            linkHelperMap.remove(sessionID);
        }

        if (scrollLayoutMap != null) {
            scrollLayoutMap.remove(sessionID);
        }

        if (viewPagerHorizontalMap != null) {
            viewPagerHorizontalMap.remove(sessionID);
        }

        if (formPadLayout != null) {
            formPadLayout.remove(sessionID);
        }

        if (mainPageMap != null) {
            mainPageMap.remove(sessionID);
        }
    }

    //Helper 相关
    public static void dealRelateReport(String name, String para, String sessionID) {
        // Every forwarding method below follows this pattern: it looks up the session's helper and
        // skips the call when there is none, so calls made before addHelper are lost.
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.dealRelateReport(name, para);
        }
    }

    public static void dealRelateAction4Phone(String name, ArrayList<String> dep, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.dealRelateAction4Phone(name, dep);
        }
    }

    public static void addWidgetName(String name, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.addWidgetName(name);
        }
    }

    public static void addDependence(JSONObject value, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.addDependence(value);
        }
    }

    /**
     * Returns null both when the session has no helper and when the helper itself returns null, so
     * callers cannot tell the two cases apart.
     */
    @Nullable
    public static JSONObject getWidgetOptions(String name, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getWidgetOption(name) : null;
    }

    public static void generalLink(String name, String value, String realValue, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.generalLink(name, value, realValue);
        }
    }

    public static void addWidget(IFBaseWidget widget, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.addWidget(widget);
        }
    }

    @Nullable
    public static IFBaseWidget getWidget(String name, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getWidget(name) : null;
    }

    /**
     * Passes the list to the helper's setWidgetList, while getParameterList reads through the
     * helper's separate getParaList accessor.
     */
    public static void setParameterList(List<IFBaseWidget> parameterList, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.setWidgetList(parameterList);
        }
    }

    public static void setParaNameList(List<String> nameList, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.setParaNameList(nameList);
        }
    }

    @Nullable
    public static List<IFBaseWidget> getParameterList(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getParaList() : null;
    }

    @Nullable
    public static IFBaseWidget getParameter(String paraName, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getParameter(paraName) : null;
    }

    /**
     * Stores the result on the helper so getParameterResult can return it later. Without a helper
     * the result is dropped, and the getter then returns null.
     */
    public static void setParameterResult(JSONObject paraResult, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.setParaResult(paraResult);
        }
    }

    @Nullable
    public static JSONObject getParameterResult(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getParaResult() : null;
    }

    /**
     * Overload of getWidget that looks up by position instead of by name; with no helper it
     * returns null whatever the index.
     */
    @Nullable
    public static IFBaseWidget getWidget(int index, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getWidget(index) : null;
    }

    public static void reloadAllWidgetWithDefaultPara(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.reloadAllWidgetWithDefaultPara();
        }
    }

    /**
     * Returns -1 when the session has no helper, so callers should treat a negative result as no
     * position.
     */
    public static int indexWidget(String widgetName, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.indexWidget(widgetName) : -1;
    }

    /**
     * Unlike the other getters, this never returns null for a missing helper. It returns a fresh
     * empty JSONObject, so callers can read from the result directly.
     */
    public static JSONObject getCollectionValue(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getCollectionValue() : new JSONObject();
    }

    @Nullable
    public static List<IFBaseWidget> getWidgetList(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getWidgetList() : null;
    }

    /**
     * Hands the chart to every container registered for the session. Any subset of the four may be
     * present, so each lookup is checked on its own, and a session with none is a no-op.
     */
    public static void setCurrentChartView(String sessionID, IFChartWebEvent chartView) {
       IFFormNestedScrollLayout scrollView = getFormAutoLayout(sessionID);
        if (scrollView != null) {
            scrollView.setScrollChartView(chartView);
        }

        IFFormViewPagerHorizontal viewPagerHorizontal = getFormViewPager(sessionID);
        if (viewPagerHorizontal != null) {
            viewPagerHorizontal.setScrollChartView(chartView);
        }

        IFRelativeLayout4Pad fitLayout4Pad = getFitLayout4Pad(sessionID);
        if (fitLayout4Pad != null) {
            fitLayout4Pad.setScrollChartView(chartView);
        }

        IFPullToRefreshMainPage mainPage = getMainPageLayout(sessionID);

        if (mainPage != null) {
            mainPage.setScrollChartView(chartView);
        }
    }

    /**
     * Forwards the same disallow flag to each registered container for the session, so all of them
     * stop or resume intercepting touches together.
     */
    public static void requestDisallowInterceptTouchEvent(String sessionID, boolean disallow) {
        IFFormNestedScrollLayout scrollView = getFormAutoLayout(sessionID);
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(disallow);
        }

        IFFormViewPagerHorizontal viewPagerHorizontal = getFormViewPager(sessionID);
        if (viewPagerHorizontal != null) {
            viewPagerHorizontal.requestDisallowInterceptTouchEvent(disallow);
        }

        IFRelativeLayout4Pad fitLayout4Pad = getFitLayout4Pad(sessionID);
        if (fitLayout4Pad != null) {
            fitLayout4Pad.requestDisallowInterceptTouchEvent(disallow);
        }

        IFPullToRefreshMainPage mainPage = getMainPageLayout(sessionID);
        if (mainPage != null) {
            mainPage.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Each container takes a different subset of the views. The scroll layout gets all four
     * values; the pad layout gets only the scrolling report view and the vertical scroll view. The
     * view pager receives the horizontal view first, and the main page gets only the vertical
     * scroll view. frozenRowHeight reaches only the scroll layout.
     */
    public static void setCurrentReportView(String sessionID, ScrollingView scrollReportView,
                                            IFHorizontalScrollView horizontalScrollView,
                                            IFScrollView scrollView,
                                            int frozenRowHeight) {
        IFFormNestedScrollLayout scrollLayout = getFormAutoLayout(sessionID);
        if (scrollLayout != null) {
            scrollLayout.setScrollReportView(scrollReportView, horizontalScrollView, scrollView, frozenRowHeight);
        }

        IFRelativeLayout4Pad fitLayout4Pad = getFitLayout4Pad(sessionID);
        if (fitLayout4Pad != null) {
            fitLayout4Pad.setScrollReportView(scrollReportView, scrollView);
        }

        IFFormViewPagerHorizontal viewPagerHorizontal = getFormViewPager(sessionID);
        if (viewPagerHorizontal != null) {
            viewPagerHorizontal.setHorizontalScrollView(horizontalScrollView, scrollReportView, scrollView);
        }

        IFPullToRefreshMainPage mainPage = getMainPageLayout(sessionID);
        if (mainPage != null) {
            mainPage.setScrollReportView(scrollView);
        }
    }
}
