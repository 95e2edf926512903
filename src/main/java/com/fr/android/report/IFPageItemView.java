/*
 * Renders one cached report page item as a list row. initWithData takes an IFPageItemCaches, sizes
 * the row and copies its cells. It then rebuilds an AbsoluteLayout overlay that holds chart
 * widgets and one HTML or text view per web cell, each placed at its cell rect. onDraw paints
 * every cell background in a first pass and every cell's content and border in a second, so a
 * later background never covers an earlier foreground. The recycler view sends taps here already
 * converted to row coordinates, and scaleChartX forwards horizontal scale to the charts built by
 * the last init.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseCellTextView;
import com.fr.android.base.IFBaseCellWebView;
import com.fr.android.base.IFCellHtmlInterface;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class IFPageItemView extends LinearLayout {

    /**
     * Taken from the item cache on each init and null before the first one; both onDraw and
     * dealWithSingleTap read it.
     */
    protected IFCell[] cells;
    protected Paint paint = new Paint();
    /**
     * Cleared and refilled on every init, so scaleChartX only reaches the chart widgets that are
     * currently in the overlay.
     */
    private List<IFChart> ifcharts = new ArrayList<IFChart>();
    //item 基础数据
    private IFPageItemCaches itemCache;
    /**
     * Created once in the constructor and reused across rebinds; children are placed by absolute
     * pixel position taken from cell rects.
     */
    private AbsoluteLayout absolute;
    /**
     * The script context and scope are not used here directly; they are passed through to every
     * IFChart this row creates.
     */
    private Context jsCx;
    private Scriptable parentScope;
    /**
     * -1 means the row has never been bound; equalsPosition compares the adapter position against
     * this value.
     */
    private int listViewPosition = -1;

    public IFPageItemView(android.content.Context context, Context jsCx,
                          Scriptable parentScope) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        // A LinearLayout is a ViewGroup and skips onDraw by default, so without this call no cell
        // would be painted.
        setWillNotDraw(false);
        absolute = new AbsoluteLayout(context);
        ifcharts = new ArrayList<IFChart>();
    }

    /**
     * The cache is stored before layout because initItemLayoutParams reads this.itemCache as well
     * as its parameter.
     */
    public void initWithData(IFPageItemCaches itemCache, float scaleWidth, float scaleHeight, int listViewPosition, boolean isEndItem)  {
        this.itemCache = itemCache;
        this.listViewPosition = listViewPosition;
        initItemLayoutParams(itemCache, scaleWidth, scaleHeight);

    }

    public boolean equalsPosition(int listViewPosition) {
        return this.listViewPosition == listViewPosition;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Saving and restoring around both passes keeps any canvas state that a cell changes from
        // leaking into later drawing.
        canvas.save();

        // 绘制背景时不用滚动
        if (cells != null && cells.length > 0) {
            for (IFCell tmpCell : cells) {
                if (tmpCell != null) {
                    tmpCell.drawCellBackground(canvas, paint);
                }
            }
        }
        // A second full loop instead of one combined loop makes all backgrounds land underneath
        // all content and borders.
        if (cells != null && cells.length > 0) {
            // 绘制前景
            for (IFCell tmpCell : cells) {
                if (tmpCell != null) {
                    tmpCell.drawCellContentAndBroder(canvas, paint);
                }
            }
        }

        canvas.restore();
    }

    /**
     * A null cache empties the row and returns early, so hasInitData then reports false.
     */
    private void initItemLayoutParams(IFPageItemCaches itemCache, float scaleWidth, float scaleHeight) {
        removeAllViews();
        if(null == itemCache) {
            return;
        }

        // The minimum size uses the scaled dimensions. For example, an item width of 400 with
        // scaleWidth 1.5 gives a minimum width of 600, while the layout params below keep the
        // unscaled 400. The adapter passes 1.0f, so there the two match.
        int width = (int) (itemCache.getItemWidth() * scaleWidth);
        int height = (int) (itemCache.getItemHeight() * scaleHeight);
        setMinimumWidth(width);
        setMinimumHeight(height);

        int initHeight = itemCache.getItemHeight();
        // Only items that are neither scaled larger nor frozen rows get fixed list layout params;
        // the others keep whatever params they already have.
        if (!this.itemCache.isToScaleLarger() && !itemCache.isFrozenRow()) {
            setLayoutParams(new AbsListView.LayoutParams(itemCache.getItemWidth(), initHeight));
        }

        cells = itemCache.getCells();

        if (absolute == null) {
            return;
        }
        // The overlay must be detached before it is added again, because adding a view that still
        // has a parent throws; clearing its children stops repeated binds from stacking duplicate
        // views.
        removeView(absolute);
        absolute.removeAllViews();
        if (ifcharts != null) {
            ifcharts.clear();
        }
        // The overlay covers the whole unscaled item at origin 0,0, so child rects taken from cell
        // coordinates need no offset.
        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
                itemCache.getItemWidth(),
                initHeight, 0, 0);
        absolute.setLayoutParams(absParams);
        addView(absolute);

        JSONObject[] charts = itemCache.getChartOptions();
        if (charts != null && charts.length > 0) {
            for (JSONObject iChartOption : charts) {
                if (iChartOption != null) {
                    try {
                        // The cache's initial scale factors go into each option before the chart
                        // is built; a JSONException is ignored and the chart is built from the
                        // option as it stands.
                        iChartOption.put("report_scale_width", itemCache.getInitScaleWidth());
                        iChartOption.put("report_scale_height", itemCache.getInitScaleHeight());
                    } catch (JSONException e) {
                    }
                }
                IFChart widget = new IFChart(getContext(), jsCx,
                        parentScope, iChartOption,
                        itemCache.getEntryinfoid());
                // Zoom is turned off on each chart widget; horizontal scaling reaches charts only
                // through scaleChartX.
                widget.setSupportZoom(false);
                absolute.addView(widget);
                if (ifcharts != null) {
                    ifcharts.add(widget);
                }
            }
        }

        IFCell4WebViewCache[] webViews = itemCache.getCellWebView4Html();
        if (webViews != null && webViews.length > 0) {
            for (IFCell4WebViewCache cellWeb : webViews) {
                // Each cache entry gets a newly built view stored back on it, so it refers to the
                // view of the row most recently bound to it.
                cellWeb.setCellHtmlView(createCellHtmlView(cellWeb.getCellRect(), cellWeb.getCellJson()));
                if (cellWeb.getCellHtmlView() != null) {
                    absolute.addView((View)cellWeb.getCellHtmlView());
                }
            }
        }
    }


    /**
     * 根据单元格内容创建网页视图或文本视图
     * @param cellRect 网格位置
     * @param singCellData json
     */
    private IFCellHtmlInterface createCellHtmlView(Rect cellRect, JSONObject singCellData){
        // Text starting with "<" goes to a WebView, unless it starts with "<a". For example,
        // "<table>…" becomes a web view, while "<a href=…>" or "12.5" becomes a text view; a
        // missing "text" key yields "" and so a text view.
        String text = singCellData.optString("text");
        if (text.startsWith("<") && !text.startsWith(
                "<a")) {
            return createWebView(cellRect, singCellData);
        } else {
            return createTextView(cellRect, singCellData);
        }
    }

    public IFBaseCellTextView createTextView(Rect rect, JSONObject singCellData){
        // Anchor spans become tappable through LinkMovementMethod, and links are shown in blue.
        IFBaseCellTextView webView = new IFBaseCellTextView(getContext(), singCellData);
        webView.setLayoutParams(new AbsoluteLayout.LayoutParams(rect.width(),
                rect.height(), rect.left, rect.top));
        webView.setLinkTextColor(Color.BLUE);
        webView.setLinksClickable(true);
        webView.setMovementMethod(LinkMovementMethod.getInstance());
        webView.loadData(getContext(), singCellData);
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public IFCellHtmlInterface createWebView(Rect rect, JSONObject singCellData) {
        IFBaseCellWebView webView = new IFBaseCellWebView(getContext());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayoutParams(new AbsoluteLayout.LayoutParams(rect.width(),
                rect.height(), rect.left, rect.top));
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            settings.setDefaultFontSize(11);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webView.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(0x00000000);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the only way out is OK, which calls confirm
                // and releases the script that is waiting on the alert.
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                customOverrideUrl(url);
                // Returning true stops the WebView from loading the URL itself; the link is
                // handled only by customOverrideUrl.
                return true;
            }
        });
        webView.loadData(getContext(), singCellData);
        return webView;
    }

    /**
     * 自定义链接处理
     */
    private void customOverrideUrl(String url) {
        // The "tel:" check ignores case, and the number is whatever follows the last colon, so
        // "TEL:12345" opens the dialer with "tel:12345". Any other URL opens IFWebViewActivity
        // with the URL, a resource title and the normalLink flag.
        if (url.toUpperCase().startsWith("TEL:")) {
            String num = url.substring(url.lastIndexOf(":") + 1);
            Uri uri = Uri.parse("tel:" + num);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(this.getContext(),
                    IFWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", IFResourceUtil
                    .getStringById(R.string.super_link));
            intent.putExtra("normalLink", true);
            getContext().startActivity(intent);
        }
    }

    /**
     * x and y must already be in this row's coordinates. The first cell in array order whose rect
     * contains the point handles the tap, so among overlapping cells the earliest wins; a null
     * event does nothing.
     */
    public void dealWithSingleTap( MotionEvent e, int x, int y) {
        if (e != null) {
            for (IFCell cell : cells) {
                if (cell.getRect().contains(x, y)) {
                    cell.clickHandler(e);
                    break;
                }
            }
        }
    }

    public void scaleChartX(float scale) {
        int size = ifcharts == null ? 0 : ifcharts.size();
        for (int i = 0; i < size; i++) {
            ifcharts.get(i).scaleChartX(scale);
        }
    }

    /**
     * Becomes true once initWithData has been given a non-null cache.
     */
    public boolean hasInitData() {
        if (itemCache == null) {
            return false;
        }
        return true;
    }

}
