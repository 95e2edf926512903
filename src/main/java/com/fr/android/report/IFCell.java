/*
 * Models one report grid cell built from its JSON options. It reads row and column, keeps the cell
 * rectangle, builds the border and background from the "style" object, and hands the value itself
 * to a content object made by IFCellContentFactory. Drawing happens in two calls, one for the
 * background and one for the content plus border, and both return early when the rectangle is
 * empty or the content is hidden. Most other methods forward to the content object and return a
 * fixed default when there is none. Hyperlink handling needs resetCellEnv to have built the
 * hyperlink first, because the constructor never does.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFCellHtmlInterface;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCell {

    private int row;
    private int column;
    private Rect rect;
    /**
     * Starts as the same Rect object passed to the constructor and is replaced by the content's
     * real rectangle after each content draw.
     */
    private Rect realRect;
    private IFCellContent singleCell;
    /**
     * HTML 格的webview 缓存
     */
    private IFCell4WebViewCache webViewCache;
    private IFCellBackground cellBackground;
    private IFCellBorder cellBorder;
    private IFCellHyperlink cellHyperlink;
    private String reportWidgetName;
    private Context context;
    /**
     * Set only from whether the options contain a "showAsHtml" key, whatever its value.
     */
    private boolean showAsHTML = false;
    private JSONObject cellOptions;
    /**
     * One text attribute object reused for every content draw of this cell.
     */
    private IFChartTextAttr textAttr = new IFChartTextAttr();
    private String sessionid;

    public IFCell(Context context, org.mozilla.javascript.Context jsContext, Scriptable curOptions,
                  JSONObject options, Rect rect, String sessionid, IFHyperLinkDynamicHandler dynamicHandler) {
        this.context = context;
        // With null options every field stays at its default: no rectangle, no content and no
        // style, so both draw methods return at once.
        if (options != null) {
            this.column = options.optInt("col");
            this.row = options.optInt("row");
            // rect and realRect end up pointing at the same object, because dealWithRect edits the
            // Rect in place and returns it.
            this.rect = dealWithRect(rect);
            this.realRect = rect;
            this.sessionid = sessionid;

            showAsHTML = options.has("showAsHtml");
            cellOptions = options;
            createSingleCell(context, jsContext, curOptions, options, rect, sessionid);
            JSONObject style = options.optJSONObject("style");
            initStyle(style);
        }
    }

    protected void createSingleCell(Context context,
                                    org.mozilla.javascript.Context jsContext,
                                    Scriptable curOptions,
                                    JSONObject options,
                                    Rect rect,
                                    String sessionid) {
        // The content receives the rectangle narrowed by the left and right border widths when a
        // border object exists.
        Rect resRect = dealContentRectOutBorder(rect);
        singleCell = IFCellContentFactory.createCellDraw(context, jsContext, curOptions, options, resRect, sessionid);
    }

    /*
     * 针对于有边框的情况，选相对于边框的一个位置
     */
    private Rect dealContentRectOutBorder(Rect nolRect) {
        // Example: (10,0,110,30) with left border 2 and right border 1 gives (12,0,109,30), with
        // top and bottom untouched. The int cast drops fractions, so a width of 1.5 counts as 1.
        // Without a border, the same object is returned.
        Rect rect = nolRect;
        if (cellBorder != null) {
            Rect endRect = new Rect(nolRect.left, nolRect.top, nolRect.right, nolRect.bottom);
            endRect.left = nolRect.left + (int) cellBorder.getLeftBorderWidth();
            endRect.right = nolRect.right - (int) cellBorder.getRightBorderWidth();
            rect = endRect;
        }

        return rect;
    }

    private void initStyle(JSONObject styleOptions) {
        if (styleOptions != null) {
            // A border object is made whenever a style exists, even without a "border" entry; with
            // a null border JSON it draws nothing and reports zero widths.
            cellBorder = new IFCellBorder(styleOptions.optJSONObject("border"), this.rect);
            JSONObject background = styleOptions.optJSONObject("background");
            if (background != null) {
                // The background is kept only when the style names one; otherwise the field is
                // cleared, so drawCellBackground paints nothing.
                this.cellBackground = new IFCellBackground(styleOptions.optJSONObject("background"), this.rect);
            } else {
                this.cellBackground = null;
            }

        } else {
            this.cellBackground = null;
        }
    }

    public boolean isShowAsHTML() {
        return showAsHTML;
    }

    public void setSheetName(String sheetname) {
        if (singleCell != null) {
            singleCell.setSheetName(sheetname);
        }
    }

    public void setReportId(String id, int reportletID) {
        if (singleCell != null) {
            singleCell.setReportletId(id, reportletID);
        }
    }

    public void setReportUI(IFReportUI ui) {
        if (singleCell != null) {
            singleCell.setReportUI(ui);
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Rect getRect() {
        // Once content exists, the content's rectangle is returned instead of the cell's own, so
        // setRect has no visible effect through this getter in that case.
        return singleCell == null ? rect : singleCell.getRect();
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void drawCellContentAndBroder(Canvas canvas, Paint paint) {
        // Nothing is drawn for a missing or zero-area rectangle, or when the content reports
        // itself invisible.
        if (isNoSpaceToDrawStyle() ||
                (singleCell != null && !singleCell.isVisible())) {//cell里面的element是否可见
            return;
        }

        if (paint == null) {
            paint = new Paint();
        }
        // The caller's paint is reset so that colour, style and shader left from earlier drawing
        // do not carry into this cell.
        paint.reset();

        // Cells shown as HTML skip canvas content unless the content is image-type, but their
        // border is still drawn below.
        if (!isShowAsHTML() || singleCell instanceof IFImageTypeCell) {
            drawCellContent(canvas, paint);
        }
        if (cellBorder != null) {
            cellBorder.drawBorder(canvas, paint);
        }
    }

    /**
     * Applies the same skip rules as drawCellContentAndBroder but paints only the background, on a
     * reset paint.
     */
    public void drawCellBackground(Canvas canvas, Paint paint) {
        if (isNoSpaceToDrawStyle() ||
                (singleCell != null && !singleCell.isVisible())) {//cell里面的element是否可见
            return;
        }

        if (paint == null) {
            paint = new Paint();
        }
        paint.reset();

        if (cellBackground != null) {
            cellBackground.drawBackground(canvas, paint);
        }
    }

    public void ajustEveryCellBorderWithScale(float scale) {
        if (cellBorder != null) {
            cellBorder.ajustEveryCellBorderWithScale(scale);
        }
    }

    private boolean isNoToDrawContent() {
        // Drawing content also needs a content object, which the style checks below do not.
        return singleCell == null || rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    private boolean isNoSpaceToDrawStyle() {
        return rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    private void drawCellContent(Canvas canvas, Paint paint) {
        if (isNoToDrawContent()) {
            return;
        }

        if (paint == null) {
            paint = new Paint();
        }
        paint.reset();

        singleCell.drawContent(canvas, paint, textAttr);
        // After drawing, realRect takes the rectangle the content reports, which can differ from
        // the layout rectangle.
        this.realRect = singleCell.getRealRect();
    }


    public void clickHandler(MotionEvent event) {
        String noSupportOss = IFResourceUtil.getStringById(R.string.fr_not_available_offline_state);
        // When the cell has a hyperlink and the app runs offline, a red notice is shown and the
        // method returns, so neither the link nor the content's own click runs.
        if (cellHyperlink != null) {
            if (cellHyperlink.hasHyperlink() && IFAppConfig.isOfflineUse()) {
                IFUITopMessager.topInfo(IFContextManager.getDeviceContext(),
                        noSupportOss,
                        IFUIConstants.TEXT_COLOR_RED);
                return;
            }

            cellHyperlink.doHyperlink(context);
            // Related widgets are updated only when a report widget name was set through
            // setCurrentReportWidgetName.
            if (IFStringUtils.isNotEmpty(reportWidgetName)) {
                IFLinkManager.dealRelateAction4Phone(reportWidgetName, cellHyperlink.getRelatedList(), sessionid);
            }
        }
        // The content's click handling runs after the hyperlink step, and also when no hyperlink
        // object exists.
        if (singleCell != null) {
            singleCell.doClick(event);
        }
    }

    /**
     * Follows the same flow as clickHandler without a touch event, ending in the content's test
     * click.
     */
    public void doOneClick4Test() {
        String noSupportOss = IFResourceUtil.getStringById(R.string.fr_not_available_offline_state);
        if (cellHyperlink != null) {
            if (cellHyperlink.hasHyperlink() && IFAppConfig.isOfflineUse()) {
                IFUITopMessager.topInfo(IFContextManager.getDeviceContext(),
                        noSupportOss,
                        IFUIConstants.TEXT_COLOR_RED);
                return;
            }

            cellHyperlink.doHyperlink(context);
            if (IFStringUtils.isNotEmpty(reportWidgetName)) {
                IFLinkManager.dealRelateAction4Phone(reportWidgetName, cellHyperlink.getRelatedList(), sessionid);
            }
        }
        if (singleCell != null) {
            singleCell.doOneClick4Test();
        }
    }

    public String getErrorMsg() {
        return singleCell != null ? singleCell.getErrorMsg() : null;
    }

    public JSONObject getJSON() {
        // Without content, a new empty JSON object is returned, while getWidgetJSON returns null
        // in the same case.
        return singleCell != null ?
                singleCell.getJSON() : new JSONObject();
    }

    public JSONObject getWidgetJSON() {
        return singleCell != null ? singleCell.getWidgetJSON() : null;
    }

    public void setCurrentReportWidgetName(String reportWidgetName) {
        this.reportWidgetName = reportWidgetName;
    }

    public List<String> getDependence() {
        return singleCell == null ? new ArrayList<String>() : singleCell.getDependence();
    }

    public void initSubmitDataToWriteList(List<IFWriteDataNode> sList) {
        if (singleCell != null) {
            singleCell.initSubmitDataToWriteList(sList);
        }
    }

    public void getSubmitResult(String value, String realValue, IFAbstractGrid parent) {
        if (singleCell != null) {
            singleCell.getSubmitResult(value, realValue, parent);
        }
    }

    public boolean hasLastStatus() {
        // A cell with no content counts as having a last status.
        return singleCell == null ? true : singleCell.hasLastStatus();
    }

    public void restoreNormalEdit() {
        if (singleCell != null) {
            singleCell.restoreNormalEdit();
        }
    }

    public void clearWidgetCellText() {
        if (singleCell != null) {
            singleCell.clearWidgetCellText();
        }
    }

    /**
     * The content value is updated first, so the HTML branch below reads the new real value.
     */
    public void setData(String text) {
        if (singleCell != null) {
            singleCell.setData(text);
        }
        try {
            // For HTML cells, the cached JSON gets the real value under "text" and the web view
            // reloads it. Any exception, such as one from JSONObject.put, is logged and swallowed,
            // and the content update above stays in place.
            if (isShowAsHTML()) {
                IFCell4WebViewCache view4WebView = getWebViewCache();
                if (view4WebView != null) {
                    JSONObject json = view4WebView.getCellJson();
                    if (json != null) {
                        json.put("text", getCellRealValue());
                    }
                    IFCellHtmlInterface viewWeb = view4WebView.getCellHtmlView();
                    if (viewWeb != null) {
                        viewWeb.loadData(context, json);
                    }
                }
            }
        } catch (Exception e) {
            IFLogger.error("setText of Html Error");
        }
    }

    /**
     * Works like setData, but restores the content's earlier data before refreshing the HTML view.
     */
    public void restoreData(String data) {
        if (singleCell != null) {
            singleCell.restoreData(data);
        }
        try {
            if (isShowAsHTML()) {
                IFCell4WebViewCache view4WebView = getWebViewCache();
                if (view4WebView != null) {
                    JSONObject json = view4WebView.getCellJson();
                    if (json != null) {
                        json.put("text", getCellRealValue());
                    }
                    IFCellHtmlInterface viewWeb = view4WebView.getCellHtmlView();
                    if (viewWeb != null) {
                        viewWeb.loadData(context, json);
                    }
                }
            }
        } catch (Exception e) {
            IFLogger.error("restoreText of Html Error");
        }
    }

    /**
     * Unlike restoreData, this does not refresh an HTML view.
     */
    public void restoreText(String text) {
        if (singleCell != null) {
            singleCell.restoreText(text);
        }
    }


    public void setRed() {
        if (singleCell != null) {
            singleCell.setError();
        }
    }

    public Object getCellValue() {
        // Returns an empty string rather than null when there is no content.
        return singleCell == null ? "" : singleCell.getValue();
    }

    public Object getCellRealValue() {
        return singleCell == null ? "" : singleCell.getRealCellValue();
    }

    public IFBaseWidget getWidget() {
        return singleCell == null ? null : singleCell.getWidget();
    }

    public String getWidgetName() {
        return singleCell == null ? "" : singleCell.getWidgetName();
    }

    private Rect dealWithRect(Rect rect) {
        if (rect != null
                && (row == 0 || column == 0)) {
            // Example: column 0, row 3 and rect (0,20,80,40) becomes (1,20,80,40); with row and
            // column both 0, left and top each move by 1. Right and bottom are left alone, and the
            // caller's Rect object itself is modified.
            int offCol = column == 0 ? 1 : 0;
            int offRow = row == 0 ? 1 : 0;
            rect.set(rect.left + offCol, rect.top + offRow, rect.right, rect.bottom);

        }
        return rect;
    }

    public void setCurrentPn(int currentPn) {
        if (singleCell != null) {
            singleCell.setCurrentPn(currentPn);
        }
    }

    public void setCurrentReportSheetIndex(int currentSheetIndex) {
        if (singleCell != null) {
            singleCell.setReportSheetIndex(currentSheetIndex);
        }
    }

    public void updateHyperLink(JSONObject hyperlink) {
        if (cellHyperlink != null) {
            cellHyperlink.updateHyperlinkParas(hyperlink);
        }
    }

    public String getExternalChangedValue() {
        return singleCell != null ? singleCell.getExternalChangedValue() : "";
    }

    public String getType() {
        return singleCell != null ? singleCell.getType() : "";
    }


    public float getBottomBorderWidth() {
        // Returns 0 when no border object exists.
        return cellBorder == null ? 0 : cellBorder.getBottomBorderWidth();
    }

    public float getRightBorderWidth() {
        return cellBorder == null ? 0 : cellBorder.getRightBorderWidth();

    }

    public void fireEventAfterInit(String eventName) {
        if (singleCell != null) {
            singleCell.fireEventAfterInit(eventName);
        }
    }

    public void setFireStopEditOnChange(String eventName, boolean isStopOnLoseFocus) {
        if (singleCell != null) {
            singleCell.setFireStopEditOnChange(eventName, isStopOnLoseFocus);
        }
    }

    public void setWebViewCache(IFCell4WebViewCache cache) {
        webViewCache = cache;
    }

    public IFCell4WebViewCache getWebViewCache() {
        return webViewCache;
    }

    /**
     * 重新初始化cell的环境
     */
    public void resetCellEnv(org.mozilla.javascript.Context jsContext,
                             Scriptable curOptions,
                             IFHyperLinkDynamicHandler parent) {
        if (singleCell != null) {
            singleCell.resetCellEnv(jsContext, curOptions);
        }

        // The hyperlink is rebuilt from the stored cell options on each call, bound to the given
        // script context and scope. Before the first call cellHyperlink is null, and clicks skip
        // the hyperlink step.
        cellHyperlink = new IFCellHyperlink(context, jsContext, curOptions, sessionid, cellOptions, parent);
    }

}
