/*
 * Abstract Android view base that shows a server-rendered report in a main grid, with optional
 * frozen-row, frozen-column and frozen-corner grids, inside swipe-refresh and scroll containers
 * whose scroll positions are kept in step. Pinch gestures and double taps scale all grids together
 * through one animator set. Cell edits enter through onValueChange and cellValueChangeInJs and are
 * kept in three IFWriteDataNode lists (submit values, display text, every cell value), which feed
 * recalculation, verification and submission requests and the local temporary storage that
 * restoreData reads back. The fields sub, horizontalScrollView and frozenColLayout must exist, and
 * initRefreshMainPage and initParas must have run, before initAllWidgetWithBlock builds the grids.
 * Toolbar events arrive through an IFActionEventBus subscription keyed by sessionID, and report
 * listener scripts run in the held Rhino context.
 */
package com.fr.android.report;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFComponentUI;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.form.IFZoomActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.convert.IFParameterDateTime;
import com.fr.android.parameter.ui.action.IFActionEvent;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFActionEventResolver;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFSaveAction;
import com.fr.android.parameter.ui.action.IFSubmitAction;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.settings.offline.IFTempStorageDataHelper;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.IFGridHorizontalScrollView;
import com.fr.android.ui.IFGridScrollView;
import com.fr.android.ui.IFReportMainPage;
import com.fr.android.ui.IFSwipeRefreshLayout;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFUtils;
import com.fr.android.write.IFSubmitDateCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 决策报表的ui
 */
@SuppressLint("ViewConstructor")
public abstract class IFReportUI extends IFComponentUI {

    /**
     * Rhino context that fireAction and fireActionWithSubmitInfoPara use to evaluate listener
     * scripts; the same context is handed to every grid constructor.
     */
    protected org.mozilla.javascript.Context jsCx;
    /**
     * Scope in which listener scripts run; toSubmitReport stores the latest fr_submitinfo object
     * here, so scripts run afterwards can read it.
     */
    protected Scriptable parentScope;
    /**
     * Server session used by every request map and as the key of the action-bus subscription;
     * refreshSessionID swaps it after a temporary save and moves the subscription to the new
     * value.
     */
    protected String sessionID;
    /**
     * Request parameter map shared by several requests. writeCell and writeCell4JS clear it first,
     * while submit, verifyReport, verifyAndWrite and doImportData only put keys into it, so keys
     * from earlier requests remain present.
     */
    protected Map<String, String> submitMap;
    /**
     * Available display size in pixels, passed to every grid constructor.
     */
    protected int showWidth, showHeight;
    /**
     * Sheet count handed to IFUtils.getReportXMLAll; initParas sets it from "sheetTotalCount",
     * with 1 as the default.
     */
    protected int sheetTotalCount = 0;

    /**
     * Empty unless the nine-argument constructor gets a name. A non-empty name enables the
     * zoom-activity branch of doubleTap and the phone scaling limit in actionScaleSize.
     */
    protected String widgetName = "";

    /**
     * Title shown in the top bar; it is also the base of the default temporary-save name and is
     * passed to grid.setReportId.
     */
    protected String uiTitle;
    /**
     * Entry info id used to look up entryId and passed to IFZoomActivity and grid.setReportId.
     */
    protected int entryinfoid;
    /**
     * Entry id that, together with the server URL, the user and a title, forms the key of a
     * temporary-storage row; it is also the "id" sent when the session is refreshed.
     */
    protected String entryId = "";
    /**
     * One-based page number (default 1 in initParas). Write-data nodes and error entries store
     * zero-based report indexes, so comparisons subtract one: page 1 matches reportIndex 0.
     */
    protected int curPageIndex;
    /**
     * 报表自身的页数
     */
    protected int totalPages;

    /**
     * Defaults to true when "showToolbar" is absent from the reportlet JSON.
     */
    protected boolean showToolbar;
    /**
     * Set only through setSubmitParas.
     */
    protected boolean hasSubmitButton;
    /**
     * When false, needSubmit returns false, so refresh, back and leave actions never prompt about
     * unsubmitted data.
     */
    protected boolean unloadCheck;

    /**
     * Content block of the reportlet. Write reports read it from "content" and other show types
     * from "pageContent"; in write mode the frozen row and column counts are also read from here.
     */
    protected JSONObject pageContent;
    /**
     * Page dimensions and report attributes.
     */
    protected int pageWidth;
    protected int pageHeight;
    /**
     * Report attributes holder.
     */
    protected IFReportAttr reportAttr;
    /**
     * Array of objects with "eventName" and "action" keys; fireJSEvent runs the action of each
     * entry whose name matches the event.
     */
    protected JSONArray reportListeners;

    /**
     * Chooses between write mode and other modes when configuration is read and frozen grids are
     * set up.
     */
    protected IFReportShowType showType;

    /**
     * Built from "nodeType", with -1 passed when the key is absent.
     */
    protected IFNodeType nodeType;
    /**
     * Fit settings read by actionScaleSize ("horFit", "verFit") and isUseHtml5 ("isUseHTML"); it
     * may be null.
     */
    protected JSONObject fitConfig;

    /**
     * JSON text of a saved temporary entry. restoreData parses it into writeInfo, whose "title"
     * names the storage row and whose "errorinfo" holds the saved verification errors.
     */
    protected String writeData;
    protected JSONObject writeInfo;

    /**
     * 冻结格
     */
    protected IFFrozenGrid frozenGrid;
    /**
     * Vertical scroller holding the frozen corner grid inside frozenColLayout; the corner-grid
     * animation resizes its layout params.
     */
    protected IFGridScrollView scrollViewFrozenGrid;
    /**
     * 冻结列
     */
    protected LinearLayout frozenColLayout;
    /**
     * 冻结行
     */
    protected IFFrozenGrid4Row frozenGridRow;
    /**
     * Grid for the frozen columns, placed in scrollView4Col so it scrolls vertically with the main
     * grid.
     */
    protected IFFrozenGrid4Col frozenGridCol;

    /**
     * Main report grid. Most data paths (cell restore, error marking, temporary data, verification
     * messages) act on it alone.
     */
    protected IFGrid grid;
    /**
     * grid 的可滑动区域
     */
    protected IFGridScrollView scrollView;
    /**
     * Cells changed by scripts, waiting for writeCell4JS to send them. The list is cleared only
     * after a successful response, so after a failed request the cells go out again on the next
     * call.
     */
    private List<IFWriteDataNode> jsSortList = new ArrayList<>();

    /**
     * Horizontal scroller around scrollView; its x offset is copied to
     * horizontalScrollView4FrozenRow.
     */
    protected IFGridHorizontalScrollView horizontalScrollView;
    /**
     * Background JSON for the main page. Write mode reads it from the reportlet root and other
     * modes from pageContent.
     */
    protected transient JSONObject pageBackJSON;
    /**
     * Horizontal scroller for the frozen-row grid; its x offset is copied back to
     * horizontalScrollView.
     */
    protected IFGridHorizontalScrollView horizontalScrollView4FrozenRow;
    /**
     * Vertical scroller for the frozen-column grid; both of its offsets are copied to scrollView
     * and back.
     */
    protected IFGridScrollView scrollView4Col;

    protected Context context;

    /**
     * 所有gridlayout的外层布局
     */
    protected LinearLayout sub;

    /**
     * Scale passed to every grid constructor; no code in this class changes it from 0.
     */
    protected float currentScaleWidth = 0;
    protected float currentScaleHeight = 0;

    /**
     * Finger distance at the start of a pinch and the denominator in getUseScaleWidth and
     * getUseScaleHeight. ACTION_MOVE treats 0 as a pinch that has not started yet.
     */
    protected float nLenStart = 0;

    /**
     * Scale most recently applied by actionScaleSize. During a pinch it also holds the snapshot of
     * hasScale* taken at pointer-down, which keeps the width-to-height ratio when a value is
     * clamped.
     */
    protected float lastScaleWidth = 1.0f;
    protected float lastScaleHeight = 1.0f;

    /**
     * True between the second pointer going down and the commit on pointer-up.
     */
    private boolean isZooming;

    /**
     * Scale bounds computed when a grid is built. Pinches are clamped only at minScale, while
     * double taps switch between the two bounds.
     */
    protected float minScale = 1.0f;
    protected float maxScale = 1.0f;

    /**
     * Committed scale after a pinch or double tap; the base that getUseScale* grows or shrinks
     * from.
     */
    protected float hasScaleWidth = 1.0f;
    protected float hasScaleHeight = 1.0f;

    /**
     * Fallback bitmap size used by getBestBitmap when the requested area exceeds 480000 pixels,
     * which equals 600 × 800.
     */
    private static final int DEFAULT_CACHE_WIDTH = 600;
    private static final int DEFAULT_CACHE_HEIGHT = 800;

    /**
     * Set by edits and by cached display text; cleared by a successful submit, clearData and
     * updateWriteData. needSubmit also requires it.
     */
    protected boolean dirty = false;

    //报表主动被放大。
    protected boolean reportFromZoom;

    /**
     * Location of the focused cell, stored and returned as given.
     */
    protected String currentJSCell = "";
    /**
     * Set by initCanNotCountTotal.
     */
    protected boolean isCanNotCountTotal = false;

    /**
     * Poly-report flags. When isPoly is true and polyBlocksShowInOne is false,
     * initGrid4PolyNoShowOne builds one grid from the whole detail array. isCutPage adds
     * "cutPage"="v" to server requests.
     */
    protected boolean isPoly = false;
    protected boolean polyBlocksShowInOne = false;
    protected boolean isCutPage = false;

    /**
     * 下拉刷新布局
     */
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Horizontal container holding frozenColLayout to the left of sub; it sits inside
     * refreshLayout.
     */
    protected IFReportMainPage reportMainBasePage;

    /**
     * 用于保存一些写入过程中历史上保存的数据
     */
    protected List<IFWriteDataNode> sList;
    /**
     * Display texts of edited cells, kept apart from the submit values in sList; restored onto
     * grids with restoreText.
     */
    protected List<IFWriteDataNode> vList;
    /**
     * Latest value of every known cell, including values recalculated by the server, saved as
     * "cacheCells" in temporary data.
     */
    protected List<IFWriteDataNode> cacheEveryCellValueList;
    /**
     * Sheet index sent as "editReportIndex". getSubmitResult and onFragReturn ignore callbacks
     * that carry another index.
     */
    protected int reportSheetIndex;

    //提交字符串
    private String dataNotCommittedLeave;
    /**
     * Messages resolved once by initStrings during construction and reused by the dialogs and top
     * banners below.
     */
    private String filingAttributesNotSet;
    private String nameExists;
    private String saveAs;
    private String confirm;
    private String storedSettingsUncommittedData;
    private String notAvailableOfflineState;
    private String submissionSucceeded;
    private String submissionFailed;
    private String verificationSucceeded;
    private String contentsNotSuitable;
    /**
     * Created when the field is initialised, so the constructor can subscribe it; refreshSessionID
     * re-registers it under a new session and release unsubscribes it.
     */
    protected IFActionEventResolver actionEventResolver = new IFReportActionEventResolver();

    /**
     * Delegates with an empty widget name, which keeps the instance out of the zoom-activity and
     * phone scaling branches.
     */
    public IFReportUI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                        String sessionID, String title, int entryinfoid, int showWidth, int showHeight) {
        this(context, jsCx, parentScope, sessionID, title, entryinfoid, showWidth, showHeight, "");
    }

    /**
     * Stores the inputs, creates empty edit lists, subscribes to action events and resolves
     * entryId from the local cache database, falling back to login info when the cache has none.
     */
    public IFReportUI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID,
                      String title, int entryinfoid, int showWidth, int showHeight, String widgetName) {
        super(context);
        this.context = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.widgetName = widgetName;
        this.submitMap = new HashMap<String, String>();
        this.entryinfoid = entryinfoid;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        this.uiTitle = title;

        sList = new ArrayList<IFWriteDataNode>();
        vList = new ArrayList<IFWriteDataNode>();
        cacheEveryCellValueList = new ArrayList<IFWriteDataNode>();
        // The top bar comes from the base class and is titled before any content is built.
        getTopBar().setTitle(title);
        // Toolbar and top-bar events published under this session reach
        // IFReportActionEventResolver.
        IFActionEventBus.getInstance().subscribe(sessionID, actionEventResolver);
        initStrings(context);

        // A short-lived cache manager is used for the lookup and closed once entryId is known.
        IFCacheManager cacheManager = new IFCacheManager(context);
        this.entryId =  cacheManager.getEntryIdByEntryInfo(this.entryinfoid);

        //缓存中找不到entryId时从登录信息中获取
        if (IFStringUtils.isEmpty(this.entryId)) {
            this.entryId = IFLoginInfo.getEntryIDWithInfo(this.entryinfoid);
        }
        cacheManager.closeDB();
    }

    /**
     * Reads each message once through IFResourceUtil so later dialogs do not look them up again.
     */
    private void initStrings(Context context) {
        filingAttributesNotSet = IFResourceUtil.getStringById(R.string.fr_filing_attributes_not_set);
        dataNotCommittedLeave = IFResourceUtil.getStringById(R.string.fr_data_not_committed_leave);
        confirm = IFResourceUtil.getStringById(R.string.fr_confirm);
        saveAs = IFResourceUtil.getStringById(R.string.fr_save_as);
        nameExists = IFResourceUtil.getStringById(R.string.fr_name_exists);
        storedSettingsUncommittedData = IFResourceUtil.getStringById(R.string.fr_stored_settings_uncommitted_data);
        notAvailableOfflineState = IFResourceUtil.getStringById(R.string.fr_not_available_offline_state);
        submissionSucceeded = IFResourceUtil.getStringById(R.string.fr_submission_succeeded);
        submissionFailed = IFResourceUtil.getStringById(R.string.fr_submission_failed);
        contentsNotSuitable = IFResourceUtil.getStringById(R.string.fr_contents_not_suitable);
        verificationSucceeded = IFResourceUtil.getStringById(R.string.fr_verification_succeeded);
    }

    /**
     * Stores the given lists by reference, so later edits, clears and merges act on the caller's
     * lists.
     */
    public void setList(List<IFWriteDataNode> sList, List<IFWriteDataNode> vList, List<IFWriteDataNode> cacheEveryCellList) {
        this.sList = sList;
        this.vList = vList;
        this.cacheEveryCellValueList = cacheEveryCellList;
    }

    /**
     * 初始化刷新页面 可滑动
     */
    protected void initRefreshMainPage() {
        // Pull-to-refresh asks for confirmation when needSubmit reports pending edits; otherwise,
        // or after confirming, it broadcasts "refresh_view" with the context's toString appended,
        // which scopes the action to this context.
        refreshLayout = new IFSwipeRefreshLayout(getContext());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (needSubmit()) {
                    IFUIMessager.operation(getContext(), IFResourceUtil.getStringById(R.string.fr_prompt), IFResourceUtil.getStringById(R.string.fr_data_not_committed_refresh), IFResourceUtil.getStringById(R.string.fr_confirm_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IFBroadCastManager.sendBroadCast(getContext(), "refresh_view" + getContext().toString());
                            IFUIMessager.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IFUIMessager.dismiss();
                        }
                    });
                } else {
                    IFBroadCastManager.sendBroadCast(getContext(), "refresh_view" + getContext().toString());
                }
                // The spinner is stopped right away, whether or not a dialog is still open.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // The main page gets 2 dp padding on every side, horizontal orientation and top-left
        // gravity, and fills its parent.
        reportMainBasePage = new IFReportMainPage(context);

        int padding2 = IFHelper.dip2px(context, 2);
        reportMainBasePage.setPadding(padding2,padding2, padding2, padding2);
        reportMainBasePage.setOrientation(LinearLayout.HORIZONTAL);
        reportMainBasePage.setGravity(Gravity.TOP|Gravity.LEFT);

        reportMainBasePage.setLayoutParams(new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
        );
    }

    /**
     * 如果有可能被分块显示，那么看他分块后是否是单页 如果是 则不需要考虑后续逻辑
     * @param initObject
     */
    protected void initCanNotCountTotal(JSONObject initObject) {
        // True only for cut-page reports whose "reportTotalPage" differs from "sheetTotalPage"
        // (default 1). Example: isCutPage true and reportTotalPage 3 with no sheetTotalPage gives
        // 3 != 1, so true. optDouble returns NaN for an absent key, and NaN differs from every
        // value, so a missing reportTotalPage also gives true.
        if(initObject != null) {
            isCanNotCountTotal = initObject.optBoolean("isCutPage")
                    && (initObject.optDouble("reportTotalPage") != initObject.optDouble("sheetTotalPage", 1));
        }
    }

    /**
     * Parses and applies the data right away. Cell values reach the grid only if it already
     * exists; the nodes still go into the lists.
     */
    public void setWriteData(String data) {
        writeData = data;
        restoreData();
    }

    public void setReportListeners(JSONArray array) {
        reportListeners = array;
    }

    /**
     * Overwrites the temporary-storage row named by writeInfo's "title" with the grid's error JSON
     * and a fresh generateTempData snapshot, then captures a bitmap and broadcasts
     * "back_temp_page". dirty is cleared even when writeInfo is null.
     */
    protected void updateWriteData() {
        dirty = false;
        if (writeInfo != null) {
            String name = writeInfo.optString("title");
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            try {
                cacheManager.updateTempStorage(getContext(), IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(),
                        entryId, name, grid.getErrorJSON().toString(), generateTempData().toString());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            cacheManager.closeDB();
            // The bitmap key is entryId followed by the title, the same form doSaveTempData uses
            // when it first saves.
            IFContextManager.createBitmapWithServerSaveName(context, entryId + name);
            IFBroadCastManager.sendBroadCast(getContext(), "back_temp_page");
        }
    }

    /**
     * Removes the temporary-storage row matching writeInfo's title; it does nothing when no saved
     * entry was loaded.
     */
    protected void deleteWriteData() {
        if (writeInfo != null) {
            String name = writeInfo.optString("title");
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            cacheManager.deleteTempStorage(getContext(), IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(),
                    entryId, name);
            cacheManager.closeDB();
        }
    }

    /**
     * Rebuilds state from a saved temporary entry: it parses writeInfo, shows the stored errors if
     * they belong to this page, then loads the saved row and restores sMap into sList and the
     * grid, vMap into vList, and cacheCells into the cache list and the grid.
     */
    protected void restoreData() {
        if (!IFStringUtils.isEmpty(writeData)) {
            try {
                writeInfo = new JSONObject(writeData);
            } catch (JSONException e) {
                IFLogger.error("error while constructing info(JSONObject) in IFReportUI.restoreData()");
            }
            if (writeInfo != null) {
                String name = writeInfo.optString("title");
                JSONArray errorJSON;
                try {
                    // "errorinfo" is stored as JSON text inside writeInfo. A parse failure is
                    // logged and the restore continues without error display.
                    errorJSON = new JSONArray(writeInfo.optString("errorinfo"));
                    if (isCurrentPageData(errorJSON)) showErrorInfo(errorJSON);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                IFCacheManager cacheManager = new IFCacheManager(getContext());
                String data = cacheManager.getTempStorageData(getContext(), IFBaseFSConfig.getCurrentUrl(),
                        IFBaseFSConfig.getCurrentUser(), entryId, name);
                // No stored row for this title: the database is closed and nothing else is
                // restored.
                if (IFStringUtils.isEmpty(data)) {
                    cacheManager.closeDB();
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray array = object.optJSONArray("config");
                        JSONObject obj = array.optJSONObject(0);
                        if(obj != null) {
                            JSONArray sMap = obj.optJSONArray("sMap");

                            // restoreMap fills sList before restoreWidgetsData pushes the same
                            // entries into the grid.
                            restoreMap(sMap);
                            restoreWidgetsData(sMap);
                            JSONArray vMap = obj.optJSONArray("vMap");
                            restoreWidgetsText(vMap);

                            JSONArray cacheCells = obj.optJSONArray("cacheCells");
                            restoreEveryCells(cacheCells);
                        }
                    } catch (JSONException e) {
                        IFLogger.error("error while constructing dataObject in IFReportUI.restoreData()");
                    }
                    cacheManager.closeDB();
                }
            }
        }
    }

    /**
     * 当前页编辑的数据
     * @param errorJSON
     * @return
     */
    protected boolean isCurrentPageData(JSONArray errorJSON) {
        // With zero or one entry it returns true. Otherwise it returns true as soon as an entry
        // has reportIndex equal to curPageIndex - 1. Example: curPageIndex 2 with entries at
        // reportIndex 0 and 1 matches the second entry and returns true.
        boolean isCurrentPage = false;
        if(errorJSON.length() > 1) {
            for(int i = 0; i < errorJSON.length(); i++) {
                JSONObject object = errorJSON.optJSONObject(i);
                if(isCurrentPage) {
                    break;
                } else {
                    if(object.optInt("reportIndex") == curPageIndex - 1) {
                        isCurrentPage = true;
                    } else {
                        isCurrentPage = false;
                    }
                }
            }
        } else {
            isCurrentPage = true;
        }
        return isCurrentPage;
    }

    /**
     * For more than one entry it walks them: a null or "local" entry ends the walk with no
     * marking; entries with no server "fr_verifyinfo.info" are skipped; the first entry with info
     * shows those lines in an error dialog and marks cells. If the walk finishes, cells are marked
     * without a dialog. A single entry shows the filing-attributes message; an empty array shows
     * nothing.
     */
    protected void showErrorInfo(JSONArray errorJSON) {
        if(errorJSON.length() > 1) {
            for(int i = 0; i < errorJSON.length(); i++) {
                JSONObject object = errorJSON.optJSONObject(i);
                if(object == null || object.optBoolean("local")) return;
                JSONObject fromServer = object.optJSONObject("fr_verifyinfo");
                if(fromServer == null || fromServer.length() == 0) continue;
                JSONArray array = fromServer.optJSONArray("info");
                if(array == null || array.length() <= 0) continue;
                String string = "";
                for(int j = 0; j < array.length(); j++) {
                    // Every line is followed by a newline, so ["A","B"] becomes "A\nB\n".
                    string += array.optString(j) + "\n";
                }
                IFUIMessager.error(this.getContext(), IFResourceUtil.getStringById(R.string.fr_verification_fails), string);
                setCellError(errorJSON);
                return;
            }
            setCellError(errorJSON);
        } else {
            if(errorJSON.length() == 1) {
                IFUIMessager.error(this.getContext(), filingAttributesNotSet);
            }
        }
    }

    /**
     * 恢复所有填写过的值
     *
     * @param array
     */
    protected void restoreWidgetsData(JSONArray array) {
        // sList is filled by restoreMap; only current-page nodes reach the grid. One refresh
        // follows the loop.
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                IFWriteDataNode node = new IFWriteDataNode(obj);
                restoreCellData(node);
            }
        }
        if (grid != null) {
            grid.refreshUI();
        }
    }

    /**
     * Appends straight into vList rather than through addToList, so repeated entries for one cell
     * are all kept and no edited flag is set.
     */
    protected void restoreWidgetsText(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                if (obj != null) {
                    IFWriteDataNode node = new IFWriteDataNode(obj);
                    vList.add(node);
                }
            }
        }
    }

    /**
     * 恢复单元格的值
     *
     * @param array
     */
    protected void restoreEveryCells(JSONArray array) {
        // Each saved entry is kept in the cache list and, when it belongs to the current page,
        // written into the main grid; a single refresh follows.
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if(obj != null) {
                IFWriteDataNode node = new IFWriteDataNode(obj);
                cacheEveryCellValueList.add(node);
                restoreCellData(node);
            }
        }
        if(grid != null) {
            grid.refreshUI();
        }
    }

    /**
     * Only nodes whose reportIndex equals curPageIndex - 1 are applied, and only to the main grid,
     * not to the frozen grids.
     */
    protected void restoreCellData(IFWriteDataNode node) {
        if(grid != null && node.getReportIndex() == curPageIndex - 1) {
            grid.restoreCellData(node.getCol(), node.getRow(), node.getValue());
        }
    }

    /**
     * 恢复所有输入过的内容
     *
     * @param array
     */
    protected void restoreMap(JSONArray array) {
        // Goes through addToList, so a later entry for the same cell replaces an earlier one and
        // every restored entry is marked edited; the next writeCell or generateReportXML therefore
        // includes them.
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if(obj != null) {
                IFWriteDataNode node = new IFWriteDataNode(obj);
                addToList(sList, node);
            }
        }
    }

    /**
     * Nests the main grid, sized to its full content, in a vertical scroller inside the horizontal
     * scroller, which gives two-axis scrolling, then places it in sub. The grid,
     * horizontalScrollView, sub and reportMainBasePage must all be non-null here.
     */
    protected void addGrid() {
        scrollView = new IFGridScrollView(context);
        scrollView.addView(grid, new ViewGroup.LayoutParams(
                grid.getGridWidth(),
                grid.getGridHeight()

        ));
        horizontalScrollView.addView(scrollView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        sub.addView(horizontalScrollView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Double taps on the main page go to the grid's listener.
        reportMainBasePage.registerDoubleTapListener(grid.getPageViewDoubleTapListener());
    }

    /**
     * Places frozenColLayout (wrap width) and sub (fill) side by side on the page, wraps the page
     * in refreshLayout and adds that to the content container; initRefreshMainPage must run first
     * so both containers exist.
     */
    protected void addReportletGrid() {
        reportMainBasePage.setBackgroundDrawable(new IFReportUIBackgroundPane(pageBackJSON));
        reportMainBasePage.addView(frozenColLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        reportMainBasePage.addView(sub,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        refreshLayout.addView(reportMainBasePage,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getContentContainer().addView(refreshLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 报表初始化的時候需要调用 用于各个报表类型的配置
     *
     * @param reportletJSON
     */
    protected void initParas(JSONObject reportletJSON) {
        // Reads the reportlet settings in one pass. Write reports take content and background from
        // the root, other types from "pageContent". Missing keys fall back to page 1, one sheet,
        // node type -1 and toolbar shown.
        if (showType == IFReportShowType.WRITE) {
            IFMonitor.getInstance().addMonitor("Report", "write");
            //填报报表的配置
            this.pageContent = reportletJSON.optJSONObject("content");
            pageBackJSON = reportletJSON.optJSONObject("background");
        } else {
            IFMonitor.getInstance().addMonitor("Report", "page");
            this.pageContent = reportletJSON.optJSONObject("pageContent");
            if(pageContent != null) {
                pageBackJSON = pageContent.optJSONObject("background");
            }
        }
        showToolbar = reportletJSON.optBoolean("showToolbar", true);
        //当前所在页数
        this.curPageIndex = reportletJSON.optInt("currentPageIndex", 1);
        this.totalPages = reportletJSON.optInt("reportTotalPage");
        this.reportSheetIndex = reportletJSON.optInt("reportSheetIndex");
        this.sheetTotalCount = reportletJSON.optInt("sheetTotalCount", 1);
        this.nodeType = IFNodeType.makeNodeType(reportletJSON.optInt("nodeType", -1));
        this.fitConfig = reportletJSON.optJSONObject("fitConfig");

        this.isPoly = reportletJSON.optBoolean("isPoly");
        this.polyBlocksShowInOne = reportletJSON.optBoolean("polyShowInOne");
        //当前格式表是否是分页显示
        this.isCutPage = reportletJSON.optBoolean("isCutPage");
        //报表元素是否来自于放大后的
        this.reportFromZoom = reportletJSON.optBoolean("report_from_zoom");
    }

    public JSONObject getFitConfig() {
        return fitConfig;
    }

    /**
     * 初始化所有的可视化组件
     */
    protected void initAllWidgetWithBlock(Context context, org.mozilla.javascript.Context jsCx,
                                          Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler dynamicHandler) {
        // Builds nothing when no page content was read. Poly reports not shown in one block get a
        // single grid over the whole "detail" array and no frozen grids; all other reports use the
        // first detail element, whose "pageLayoutInfo" supplies frozen counts outside write mode.
        if (pageContent == null) {
            return;
        }
        JSONArray function = pageContent.optJSONArray("detail");

        if(isPoly && !polyBlocksShowInOne) {
            initGrid4PolyNoShowOne(context, jsCx, parentScope, function, sessionID, dynamicHandler);
        } else {
            JSONObject detail = function.optJSONObject(0);
            JSONObject info = detail.optJSONObject("pageLayoutInfo");
            initAllTypeGrid(context, jsCx, parentScope, info, detail, sessionID, dynamicHandler);
        }
    }

    /**
     * 获取报表当前显示的页索引
     */
    public int getCurPageIndex() {
        return curPageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * @return sheet数量
     */
    public int getSheetTotalCount() {
        return sheetTotalCount;
    }

    /**
     * Has no effect in this class.
     */
    public void setHasFilter(boolean isHasFilter){
    }

    /**
     * 获取当前焦点的cell
     */
    public String getCurrentJSCell(){
        return currentJSCell;
    }

    /**
     * 设置当前焦点cell
     */
    public void setCurrentJSCell(String currentJSCell){
        this.currentJSCell = currentJSCell;
    }

    /**
     * Has no effect in this class.
     */
    public void setHideCollect(boolean isHideCollect){};

    /**
     * Has no effect in this class.
     */
    public void setSwipeListener(IFSwipeListener swipeListener){}

    //初始化
    //分页初始化中除了text，其他初始化后补齐页码
    private void initReportPnToGrids(){
        // Gives each existing grid the current page number; checkInitSubmitCells calls it after
        // all grids are built, so none is missed.
        if(grid != null){
            grid.setCurrentPn(curPageIndex);
        }
        if(frozenGrid != null){
            frozenGrid.setCurrentPn(curPageIndex);
        }
        if(frozenGridCol != null){
            frozenGridCol.setCurrentPn(curPageIndex);
        }
        if(frozenGridRow != null){
            frozenGridRow.setCurrentPn(curPageIndex);
        }
    }

    /**
     * 冻结格
     */
    protected void initFrozenGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                  JSONObject info, JSONObject config, IFHyperLinkDynamicHandler dynamicHandler) {
        // A corner grid exists only when both frozen rows and frozen columns are above 0. Write
        // mode reads the counts from pageContent and other modes from pageLayoutInfo. It is added
        // to frozenColLayout before the frozen-column scroller, so it comes first there.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent != null) {
                int fr = pageContent.optInt("frozenRow", 0);
                int fc = pageContent.optInt("frozenColumn", 0);
                if (fr > 0 && fc > 0) {
                    frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler, this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
                    scrollViewFrozenGrid = new IFGridScrollView(context);
                    scrollViewFrozenGrid.addView(frozenGrid, new FrameLayout.LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
                    frozenColLayout.addView(scrollViewFrozenGrid,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            if (info != null) {
                int fr = info.optInt("frozenRow", 0);
                int fc = info.optInt("frozenColumn", 0);
                if (fr > 0 && fc > 0) {
                    frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler, this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
                    scrollViewFrozenGrid = new IFGridScrollView(context);
                    scrollViewFrozenGrid.addView(frozenGrid, new FrameLayout.LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
                    frozenColLayout.addView(scrollViewFrozenGrid,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * 冻结列
     */
    protected void initFrozenGridCol(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                     JSONObject info, JSONObject config, IFHyperLinkDynamicHandler dynamicHandler) {
        // Builds the frozen-column grid when its frozen-column count is positive, sized to the
        // grid's full size inside a scroller that wraps its width and fills the height;
        // initScrollListener later ties that scroller to the main vertical scroller.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent != null && pageContent.optInt("frozenColumn", 0) > 0) {
                frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler,
                        this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
                frozenGridCol.setLayoutParams(new LinearLayout.LayoutParams(
                        frozenGridCol.getGridWidth(),
                        frozenGridCol.getGridHeight())
                );
                scrollView4Col = new IFGridScrollView(context);
                scrollView4Col.setLayoutParams(new LinearLayout.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
                scrollView4Col.addView(frozenGridCol);
                frozenColLayout.addView(scrollView4Col);
            }
        } else {
            if (info != null && info.optInt("frozenColumn", 0) > 0) {
                frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler,
                        this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
                frozenGridCol.setLayoutParams(new LinearLayout.LayoutParams(
                        frozenGridCol.getGridWidth(),
                        frozenGridCol.getGridHeight())
                );
                scrollView4Col = new IFGridScrollView(context);
                scrollView4Col.setLayoutParams(new LinearLayout.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
                scrollView4Col.addView(frozenGridCol);
                frozenColLayout.addView(scrollView4Col);
            }
        }
    }

    /**
     * 冻结行
     */
    protected void initFrozenGridRow(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                     JSONObject info, JSONObject config, IFHyperLinkDynamicHandler dynamicHandler) {
        // Builds the frozen-row grid when its frozen-row count is positive. It is added to sub
        // before addGrid adds the main horizontal scroller, so the frozen rows sit above the main
        // content.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent != null && pageContent.optInt("frozenRow", 0) > 0) {
                frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler,
                        this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
                horizontalScrollView4FrozenRow = new IFGridHorizontalScrollView(context);
                horizontalScrollView4FrozenRow.addView(frozenGridRow, new FrameLayout.LayoutParams(
                        frozenGridRow.getGridWidth(),
                        frozenGridRow.getGridHeight()
                ));

                sub.addView(horizontalScrollView4FrozenRow, new LinearLayout.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        } else {
            if (info != null && info.optInt("frozenRow", 0) > 0) {
                frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler,
                        this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
                horizontalScrollView4FrozenRow = new IFGridHorizontalScrollView(context);
                horizontalScrollView4FrozenRow.addView(frozenGridRow, new FrameLayout.LayoutParams(
                        frozenGridRow.getGridWidth(),
                        frozenGridRow.getGridHeight()
                ));

                sub.addView(horizontalScrollView4FrozenRow, new LinearLayout.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 初始化所有的grid
     */
    protected void initAllTypeGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject info,
                                   JSONObject config, String sessionID, IFHyperLinkDynamicHandler dynamicHandler) {
        // Order matters: frozen rows must enter sub before the main scroller, and the corner grid
        // must enter frozenColLayout before the column grid; initGrid then attaches everything to
        // the page.
        initFrozenGridRow(context, jsCx, parentScope, info, config, dynamicHandler);
        initFrozenGrid(context, jsCx, parentScope, info, config, dynamicHandler);
        initFrozenGridCol(context, jsCx, parentScope, info, config, dynamicHandler);
        initGrid(context, jsCx, parentScope, config, sessionID, dynamicHandler);
        // Initial scaling runs only when the grid's width and height scales are equal. hasScale*
        // copies lastScale*, which stay unchanged (1.0 by default) when actionScaleSize declines
        // to scale.
        float startWidth = grid.getInitScaleWidth();
        float startHeight = grid.getInitScaleHeight();
        if(startWidth == startHeight) {
            actionScaleSize(startWidth, startHeight, true);
            hasScaleWidth = lastScaleWidth;
            hasScaleHeight = lastScaleHeight;
        }
        // Must follow grid creation, since it hands page numbers and saved submit data to the
        // grids that now exist.
        checkInitSubmitCells();
    }

    /**
     * Builds the main grid and derives the scale bounds. Example with grid min 0.5 and max 2: an
     * initial scale of 0.8 gives minScale 0.8 and maxScale 4; an initial scale of 1.2 gives
     * minScale 0.25 and maxScale 1.2.
     */
    protected void initGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                            JSONObject config, String sessionID, IFHyperLinkDynamicHandler dynamicHandler) {
        //grid 主报表的内容
        grid = new IFGrid(context, jsCx, parentScope, config, sessionID, showType, dynamicHandler,
                this, showWidth, showHeight, currentScaleWidth, currentScaleHeight, isPoly && polyBlocksShowInOne);

        if (grid.getInitScaleWidth() < 1 || grid.getInitScaleHeight() < 1) {
            minScale = grid.getInitScaleWidth();
            maxScale = grid.getMaxScale() / grid.getMinScale();
        } else {
            minScale = grid.getMinScale() / grid.getMaxScale();
            maxScale = grid.getInitScaleWidth();
        }
        addGrid();
        addReportletGrid();

        initScrollListener();
    }

    /**
     * Only when the report was opened from the temporary-storage page does it pass the restored
     * sList to every grid.
     */
    private void checkInitSubmitCells() {
        initReportPnToGrids();
        if(IFAppConfig.isFromTempPage()) {
            if(grid != null) {
                grid.initSubmitDataToWriteList(sList);
            }
            if(frozenGrid != null) {
                frozenGrid.initSubmitDataToWriteList(sList);
            }
            if(frozenGridCol != null) {
                frozenGridCol.initSubmitDataToWriteList(sList);
            }
            if(frozenGridRow != null) {
                frozenGridRow.initSubmitDataToWriteList(sList);
            }
        }
    }

    //切换sheet页触发 由于有一些cell属性是存储在gird上面的 比如中间是否有修改 每个grid要感知sheet页的更换
    public void setSheetIndex(int sheetIndex){
        if(grid != null){
            grid.setCurrentReportSheetIndex(sheetIndex);
        }
        if(frozenGrid != null){
            frozenGrid.setCurrentReportSheetIndex(sheetIndex);
        }
        if(frozenGridCol != null){
            frozenGridCol.setCurrentReportSheetIndex(sheetIndex);
        }
        if(frozenGridRow != null){
            frozenGridRow.setCurrentReportSheetIndex(sheetIndex);
        }
    }

    /**
     * 清空所有的cell--Data for cell
     */
    public void clearCacheCells(){
        // Clears the lists in place, so holders of the same lists (for example through setList)
        // see them empty too.
        if(sList != null){
            sList.clear();
        }
        if (vList != null) {
            vList.clear();
        }
        if (cacheEveryCellValueList != null) {
            cacheEveryCellValueList.clear();
        }
    }

    /**
     *恢复cell值 （区分显示和存储）
     */
    public void applyCacheCells(List<IFWriteDataNode> cacheSCells, List<IFWriteDataNode> cacheVCells, List<IFWriteDataNode> cacheCells){
        // Merges the cached lists without replacing cells already present, sets dirty from whether
        // the display list was non-empty, then pushes the current page's non-empty values and
        // afterwards its texts into all four grids, so texts are applied after values.
        if(cacheSCells != null && sList != null){
            addWriteDataNodeToList(cacheSCells, sList);
        }
        if(cacheVCells != null && vList != null){
            addWriteDataNodeToList(cacheVCells, vList);
            dirty = !cacheVCells.isEmpty();
        }

        if(cacheCells != null && cacheEveryCellValueList != null){
            addWriteDataNodeToList(cacheCells, cacheEveryCellValueList);
            for(int i = 0; i < cacheEveryCellValueList.size(); i++){
                IFWriteDataNode dataNode = cacheEveryCellValueList.get(i);
                if(dataNode != null && IFStringUtils.isNotEmpty(dataNode.getValue()) &&
                        dataNode.getReportIndex() == getCurPageIndex() - 1){
                    applyCellData4Grid(grid, dataNode);
                    applyCellData4Grid(frozenGridRow, dataNode);
                    applyCellData4Grid(frozenGridCol, dataNode);
                    applyCellData4Grid(frozenGrid, dataNode);
                }
            }
        }

        if(vList != null){
            for(IFWriteDataNode dataNode : vList){
                if(dataNode != null && IFStringUtils.isNotEmpty(dataNode.getValue()) &&
                        dataNode.getReportIndex() == getCurPageIndex() - 1){
                    applyCellText4Grid(grid, dataNode);
                    applyCellText4Grid(frozenGridRow, dataNode);
                    applyCellText4Grid(frozenGridCol, dataNode);
                    applyCellText4Grid(frozenGrid, dataNode);
                }
            }
        }
    }

    /**
     * Appends each source node whose (reportIndex, row, col) is not yet in the target; existing
     * entries win. Duplicates within the source collapse to the first, since it is already in the
     * target when the second is checked. Unlike addToList, nodes are not marked edited.
     */
    private void addWriteDataNodeToList(List<IFWriteDataNode> fromList, List<IFWriteDataNode> toList){
        for(IFWriteDataNode fromData : fromList){
            boolean toAdd = true;
            for(IFWriteDataNode toData : toList){
                if(toData.getReportIndex() == fromData.getReportIndex() &&
                        toData.getRow() == fromData.getRow() &&
                        toData.getCol() == fromData.getCol()) {
                    toAdd = false;
                }
            }
            if(toAdd){ toList.add(fromData); }
        }
    }

    /**
     * 重用cell值，合并到sList、vList和cacheEveryCellValueList
     */
    public void reuseCacheCells(List<IFWriteDataNode> cacheSCells, List<IFWriteDataNode> cacheVCells, List<IFWriteDataNode> cacheCells){
        // Same merge as applyCacheCells, but it creates missing lists and does not touch the
        // grids.
        if(cacheSCells != null){
            if(sList == null){ sList = new ArrayList<>(); }
            addWriteDataNodeToList(cacheSCells, sList);
        }
        if(cacheVCells != null){
            if(vList == null){ vList = new ArrayList<>(); }
            addWriteDataNodeToList(cacheVCells, vList);
            dirty = !cacheVCells.isEmpty();
        }
        if(cacheCells != null){
            if(cacheEveryCellValueList == null){ cacheEveryCellValueList = new ArrayList<>(); }
            addWriteDataNodeToList(cacheCells, cacheEveryCellValueList);
        }
    }

    /**
     * Null grids are skipped, so callers can pass frozen grids that were never built.
     */
    private void applyCellData4Grid(IFAbstractGrid abstractGrid, IFWriteDataNode dataNode){
        if(abstractGrid != null && dataNode != null){
            abstractGrid.restoreCellData(dataNode.getCol(), dataNode.getRow(), dataNode.getValue());
        }
    }

    private void applyCellText4Grid(IFAbstractGrid abstractGrid, IFWriteDataNode dataNode){
        if(abstractGrid != null && dataNode != null){
            abstractGrid.restoreText(dataNode.getCol(), dataNode.getRow(), dataNode.getValue());
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IFWriteDataNode> getsList(){
        return sList;
    }

    public List<IFWriteDataNode> getvList(){
        return vList;
    }

    public List<IFWriteDataNode> getCacheEveryCellValueList(){
        return cacheEveryCellValueList;
    }

    /**
     * Poly variant with a single grid over all detail blocks and no frozen grids. The bounds use
     * 1.0 in place of the initial scale: with grid min 0.5 and max 2, an initial scale below 1
     * gives minScale 1 and maxScale 4, otherwise minScale 0.25 and maxScale 1.
     */
    protected void initGrid4PolyNoShowOne(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
            JSONArray array, String sessionID, IFHyperLinkDynamicHandler dynamicHandler){
        //grid 主报表的内容
        grid = new IFGrid(context, jsCx, parentScope, array, sessionID, showType, dynamicHandler,
                this, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
        if (grid.getInitScaleWidth() < 1 || grid.getInitScaleHeight() < 1) {
            minScale = 1.0f;
            maxScale = grid.getMaxScale() / grid.getMinScale();
        } else {
            minScale = grid.getMinScale() / grid.getMaxScale();
            maxScale = 1.0f;
        }
        addGrid();
        addReportletGrid();

        initScrollListener();
    }

    /**
     * Pairs the scrollers: the main and frozen-column vertical scrollers copy each other's x and
     * y, and the two horizontal scrollers copy each other's x with y fixed at 0. A copied position
     * matches the current one, and Android reports a scroll change only on a real change, so the
     * echo stops after one hop.
     */
    protected void initScrollListener() {
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollView4Col != null) {
                        scrollView4Col.scrollTo(scrollX, scrollY);
                    }
                }
            });
        }
        if (scrollView4Col != null) {
            scrollView4Col.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollView != null) {
                        scrollView.scrollTo(scrollX, scrollY);
                    }
                }
            });
        }
        if (horizontalScrollView4FrozenRow != null) {
            horizontalScrollView4FrozenRow.setOnScrollChangeListener(new IFGridHorizontalScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(IFGridHorizontalScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (horizontalScrollView != null) {
                        horizontalScrollView.scrollTo(scrollX, 0);
                    }
                }
            });
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.setOnScrollChangeListener(new IFGridHorizontalScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(IFGridHorizontalScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (horizontalScrollView4FrozenRow != null) {
                        horizontalScrollView4FrozenRow.scrollTo(scrollX, 0);
                    }
                }
            });
        }
    }

    /**
     * Sends a server result to the first grid that contains the cell, in the order main, frozen
     * row, corner, frozen column; results for another sheet are ignored.
     */
    public void getSubmitResult(int index, int row, int col, String value, String realValue, String type) {
        if (index == reportSheetIndex) {
            if (grid != null && grid.isCellInGrid(col, row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, grid);
            } else if (frozenGridRow != null && frozenGridRow.isCellInGrid(col,row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, frozenGridRow);
            } else if (frozenGrid != null && frozenGrid.isCellInGrid(col,row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, frozenGrid);
            } else if (frozenGridCol != null && frozenGridCol.isCellInGrid(col,row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, frozenGridCol);
            }
        }
    }

    /**
     * Same routing as getSubmitResult with the arguments in (col, row, type, value, realValue)
     * order.
     */
    public void onFragReturn(int index, int col, int row, String type, String value, String realValue) {
        if (index == reportSheetIndex) {
            if (grid != null && grid.isCellInGrid(col, row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, grid);
            } else if (frozenGridRow != null && frozenGridRow.isCellInGrid(col,row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, frozenGridRow);
            } else if (frozenGrid != null && frozenGrid.isCellInGrid(col,row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, frozenGrid);
            } else if (frozenGridCol != null && frozenGridCol.isCellInGrid(col,row)) {
                doAbstractGridSubmit(col, row, type, value, realValue, frozenGridCol);
            }
        }
    }

    /**
     * 内部实现 会自动保存sList
     */
    public void onValueChange(IFCellContent cc) {
        // Records one edit: the display value goes to vList and the real value to sList and the
        // cache list, each replacing any earlier entry for the same cell. writeCell then asks the
        // server to recalculate, and the report is marked dirty.
        int reportIndex = cc.getReportIndex();
        int currentPn = cc.getReportPn();
        int col = cc.getColumn();
        int row = cc.getRow();
        String location = cc.getLocation();
        String type = cc.getType();
        String value = cc.getValue().toString();
        String realValue = cc.getRealCellValue().toString();

        // Date cells that do not return a date are sent with an empty type; those that do send the
        // parameter's submit format as the real value.
        if(cc instanceof IFSubmitDateCell) {
            if(!((IFSubmitDateCell) cc).isReturnDate()) {
                type = "";
            } else {
                IFParameterDateTime p = (IFParameterDateTime) ((IFSubmitDateCell) cc).getParameter();
                realValue = p.convertValueToSubmit();
            }
        }
        addToList(sList, new IFWriteDataNode(reportIndex, currentPn, col, row, type, realValue, location));
        addToList(vList, new IFWriteDataNode(reportIndex, currentPn, col, row, type, value, location));

        addToList(cacheEveryCellValueList, new IFWriteDataNode(reportIndex, currentPn,
                col, row, type, realValue, location));
        writeCell(col, row, sList);

        dirty = true;
    }

    private void doAbstractGridSubmit(int col, int row, String type, String value, String realValue, IFAbstractGrid abstractGrid){
        if(abstractGrid != null){
            abstractGrid.getSubmitResult(col, row, value, realValue);
        }
    }

    /**
     * Queues a script-made change under the current sheet and page; nothing is sent until
     * writeCell4JS.
     */
    public void cellValueChangeInJs(int col, int row, String type, String value, String location) {
        addToList(jsSortList, new IFWriteDataNode(reportSheetIndex, getCurPageIndex(), col, row, type, value, location));
    }

    /**
     * Marks the node edited, then replaces the first entry for the same (row, col, reportIndex) in
     * place, keeping its position, or appends it. Example: the list holds A1 and B2 and an edit to
     * B2 replaces index 1. A null list only marks the node.
     */
    private void addToList(List<IFWriteDataNode> list, IFWriteDataNode node) {
        if(node != null) node.setEdited(true);
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            IFWriteDataNode dataNode = list.get(i);
            if (dataNode != null && isSameCellNode(dataNode, node)) {
                list.remove(i);
                list.add(i, node);
                return;
            }
        }
        if(list != null) {
            list.add(node);
        }
    }

    @Deprecated
    public float getCurrentScale() {
        // Returns the grid's initial scale, not the scale reached by pinching.
        return grid == null ? 0 : grid.getInitScale();
    }

    public float getCurrentScaleWidth() {
        // Reports the grid's initial width scale, or 0 without a grid; pinch and double-tap scale
        // live in hasScaleWidth.
        return grid == null ? 0 : grid.getInitScaleWidth();
    }

    public float getCurrentScaleHeight() {
        return grid == null ? 0 : grid.getInitScaleHeight();
    }

    /**
     * Two nodes are the same cell when row, column and report index match; page number, type and
     * value are ignored. Two nulls count as equal.
     */
    private boolean isSameCellNode(IFWriteDataNode node1, IFWriteDataNode node2) {
        if (node1 == null && node2 == null) {
            return true;
        } else if (node1 == null || node2 == null) {
            return false;
        }
        return (node1.getRow() == node2.getRow()) && (node1.getCol() == node2.getCol()) &&
                node1.getReportIndex() == node2.getReportIndex();
    }

    /**
     * Captures the content container once per page and report id. Sizes over 480000 pixels are
     * replaced by 800 × 800; for example a 1080 × 1920 request (2073600 pixels) becomes 800 × 800.
     */
    public void cacheCurrentPageIndexView(String reportId) {
        if (IFReportCachePages.isContainsPageIndex(curPageIndex, reportId)) return;
        int width = (int) IFReportCachePages.getCacheBitmapWidth();
        int height = (int) IFReportCachePages.getCacheBitmapHeight();
        if (width * height > 480000) {
            width = 800;
            height = 800;
        }
        Bitmap bitmap = IFUIHelper.capturePicture(getContentContainer(), width, height);
        IFReportCachePages.cacheReportPageBitmap(bitmap, curPageIndex, reportId);
    }

    /**
     * ARGB_4444 uses two bytes per pixel. Requests over 480000 pixels get the 600 × 800 default:
     * 700 × 700 = 490000 falls back, while 600 × 700 = 420000 is kept.
     */
    private Bitmap getBestBitmap(int width, int height) {
        return width * height > 480000 ?
                Bitmap.createBitmap(DEFAULT_CACHE_WIDTH, DEFAULT_CACHE_HEIGHT, Bitmap.Config.ARGB_4444) :
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Called as soon as a verification response arrives.
     */
    private void clearSListData() {
        if(sList != null) {
            sList.clear();
        }
    }

    /**
     * Returns false here, which makes needSubmit false unless a subclass returns true.
     */
    protected boolean isWriteType() {
        return false;
    }

    /**
     * True only for write reports with unload checking, pending submit or display entries, and the
     * dirty flag. Example: after one edit, sList has one node and dirty is true; after a
     * successful submit dirty is false, so it returns false even though the lists may still hold
     * nodes.
     */
    public boolean needSubmit() {
        return isWriteType() && unloadCheck && ((!sList.isEmpty() || !vList.isEmpty()) && dirty);
    }


    //参数的转换，有些参数如果是列表型的则储存服务器转换过的值为JSONArray
    protected String convert2ServerValue(String real, JSONObject widget) {
        // For widgets that need a JSON array the value is normalised: empty or unparsable text
        // becomes "[]", and "[1,2]" is re-serialised as "[1,2]"; other widgets get the text
        // unchanged.
        if (widget != null && IFParaWidgetEditorFactory.needJSONArray(widget)) {
            if (IFStringUtils.isEmpty(real)) {
                real = new JSONArray().toString();
            } else {
                try {
                    real = new JSONArray(real).toString();
                } catch (Exception e) {
                    real = new JSONArray().toString();
                }
            }
        }
        return real;
    }

    /**
     * Acts on the main grid only, which must exist.
     */
    public void restoreNormalEdit(int row, int col) {
        grid.restoreNormalEdit(row, col);
    }

    /**
     * Pinch state machine. Pointer-down with exactly two fingers records the start distance and
     * snapshots hasScale* into lastScale*. Each two-finger move previews a scale clamped below at
     * minScale; pointer-up commits the final value into hasScale*. maxScale is not applied here.
     * Clamp example: last 1.0 × 1.5, width computed 0.3 with minScale 0.5 gives 0.5 × 0.75,
     * keeping the ratio.
     */
    protected boolean scaleAction(MotionEvent event) {
        boolean consumed = false;
        float tempScaleWidth;
        float tempScaleHeight;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isZooming = false;
                consumed = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    nLenStart = IFMotionEventHelper.get2PointerDistance(event);
                    lastScaleWidth = hasScaleWidth;
                    lastScaleHeight = hasScaleHeight;
                    IFLogger.error("point down:  nLenStart --> " + nLenStart + "  lastScaleWidth ---> " + hasScaleWidth + "  lastScaleHeight ---> " + hasScaleHeight);
                    isZooming = true;
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (isZooming) {
                    tempScaleWidth = getUseScaleWidth(event);
                    tempScaleHeight = getUseScaleHeight(event);
                    if (tempScaleWidth < minScale) {
                        tempScaleWidth = minScale;
                        tempScaleHeight = minScale * lastScaleHeight / lastScaleWidth;
                    }
                    if (tempScaleHeight < minScale) {
                        tempScaleHeight = minScale;
                        tempScaleWidth = minScale * lastScaleWidth / lastScaleHeight;
                    }

                    // hasScale* take lastScale*, which actionScaleSize updated only if it scaled;
                    // otherwise they return to the pointer-down snapshot.
                    changeSizeWithScale(hasScaleWidth, tempScaleWidth, hasScaleHeight, tempScaleHeight);
                    hasScaleWidth = lastScaleWidth;
                    hasScaleHeight = lastScaleHeight;

                    isZooming = false;
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    // The first move after a reset starts the pinch here instead of scaling.
                    if (isZooming && nLenStart != 0) {
                        tempScaleWidth = getUseScaleWidth(event);
                        tempScaleHeight = getUseScaleHeight(event);
                        if (tempScaleWidth < minScale) {
                            tempScaleWidth = minScale;
                            tempScaleHeight = minScale * lastScaleHeight / lastScaleWidth;
                        }
                        if (tempScaleHeight < minScale) {
                            tempScaleHeight = minScale;
                            tempScaleWidth = minScale * lastScaleWidth / lastScaleHeight;
                        }
                        // Compared with the last applied frame, so a move that changes nothing
                        // starts no animation.
                        changeSizeWithScale(lastScaleWidth, tempScaleWidth, lastScaleHeight, tempScaleHeight);
                        consumed = true;
                    } else {
                        nLenStart = IFMotionEventHelper.get2PointerDistance(event);
                        isZooming = true;
                    }
                }
                break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * 双击切换报表尺寸
     */
    public void doubleTap(MotionEvent evt) {
        // Three paths. A named widget in portrait either toggles between bounds (when already
        // zoomed) or opens IFZoomActivity with session, widget name and entry info id; all other
        // cases toggle width between minScale and maxScale with height kept in ratio.
        if(IFStringUtils.isNotEmpty(sessionID) && IFStringUtils.isNotEmpty(widgetName) && IFDeviceUtils.isPortrait(getContext())) {
            if (reportFromZoom) {
                float temScaleWidth, tempScaleHeight;
                // Growing puts the longer axis on maxScale. Example: minScale 0.5, maxScale 2,
                // scale 0.5 × 1.0: height/width is 2 > 1, so the height becomes 2 and the width 2
                // × 0.5 / 1.0 = 1.
                if (hasScaleWidth == minScale || hasScaleHeight == minScale) {
                    temScaleWidth = maxScale;
                    tempScaleHeight = maxScale * hasScaleHeight / hasScaleWidth;
                    if (hasScaleHeight / hasScaleWidth > 1) {
                        tempScaleHeight = maxScale;
                        temScaleWidth = maxScale * hasScaleWidth / hasScaleHeight;
                    }

                    changeSizeWithScale(hasScaleWidth, temScaleWidth, hasScaleHeight, tempScaleHeight);
                    hasScaleWidth = lastScaleWidth;
                    hasScaleHeight = lastScaleHeight;
                } else {
                    // Shrinking puts the shorter axis on minScale. Example: minScale 0.5, scale 2
                    // × 1: height/width is 0.5 < 1, so the height becomes 0.5 and the width 0.5 ×
                    // 2 / 1 = 1.
                    temScaleWidth = minScale;
                    tempScaleHeight = minScale * hasScaleHeight / hasScaleWidth;
                    if (hasScaleHeight / hasScaleWidth < 1) {
                        tempScaleHeight = minScale;
                        temScaleWidth = minScale * hasScaleWidth / hasScaleHeight;
                    }

                    changeSizeWithScale(hasScaleWidth, temScaleWidth, hasScaleHeight, tempScaleHeight);
                    hasScaleWidth = lastScaleWidth;
                    hasScaleHeight = lastScaleHeight;
                }

            } else {
                Intent intent = new Intent(context, IFZoomActivity.class);
                intent.putExtra("sessionID", sessionID);
                intent.putExtra("widgetName", widgetName);
                intent.putExtra("entryinfoid", entryinfoid);
                context.startActivity(intent);
            }
        } else {
            // Example: minScale 0.5, maxScale 2, scale 0.5 × 0.75 grows to 2 × 3, keeping the 1.5
            // height ratio.
            if (hasScaleWidth == minScale || hasScaleHeight == minScale) {
                changeSizeWithScale(hasScaleWidth, maxScale, hasScaleHeight, maxScale * hasScaleHeight / hasScaleWidth);
            } else {
                changeSizeWithScale(hasScaleWidth, minScale, hasScaleHeight, minScale * hasScaleHeight / hasScaleWidth);
            }
            hasScaleWidth = lastScaleWidth;
            hasScaleHeight = lastScaleHeight;
        }
    }

    /**
     * The start values are used only to skip a change whose target equals its start.
     */
    private void changeSizeWithScale(float startWidth, float endWidth, float startHeight, float endHeight) {
        if (!(startWidth == endWidth && startHeight == endHeight)) {
            actionScaleSize(endWidth, endHeight, false);
        }
    }

    /**
     * On phones, a named widget not opened from zoom may scale only during the initial fit, and
     * only when no fitConfig axis has value 3. Example: init true with horFit 3 makes binitScale
     * false, so nothing scales. lastScale* change only when scaling runs.
     */
    protected void actionScaleSize(float endWidth, float endHeight, boolean init) {
        boolean binitScale = getFitConfig() == null ? init : (init && (getFitConfig().optInt("horFit") != 3 && getFitConfig().optInt("verFit") != 3));
        if((IFDeviceUtils.isPhone() && IFStringUtils.isNotEmpty(widgetName) && !reportFromZoom) && !binitScale) {
        } else {
            lastScaleWidth = endWidth;
            lastScaleHeight = endHeight;
            scale4EveryGrid(endWidth, endHeight, init);
        }
    }

    private void ajustBorderScale(IFAbstractGrid abstractGrid, float scale) {
        if(abstractGrid != null) {
            abstractGrid.ajustEveryCellBorderWithScale(scale);
        }
    }

    /**
     * 将 gridview的可视区域按照放大比例放大 包括被锁定的区域
     */
    private void scale4EveryGrid(float endWidth, float endHeight, boolean init) {
        // Animates every grid to the target scale over 100 ms, linearly, with all animators
        // started together. For the initial fit the grids are hidden while the animation runs and
        // shown at its end.
        final float endScaleWidth = endWidth;
        final float endScaleHeight = endHeight;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new LinearInterpolator());
        if (init) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (frozenGrid != null) {
                        frozenGrid.setVisibility(View.VISIBLE);
                    }
                    if (frozenGridRow != null) {
                        frozenGridRow.setVisibility(View.VISIBLE);
                    }
                    if (frozenGridCol != null) {
                        frozenGridCol.setVisibility(View.VISIBLE);
                    }
                    if (grid != null) {
                        grid.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (frozenGrid != null) {
                        frozenGrid.setVisibility(View.INVISIBLE);
                    }
                    if (frozenGridRow != null) {
                        frozenGridRow.setVisibility(View.INVISIBLE);
                    }
                    if (frozenGridCol != null) {
                        frozenGridCol.setVisibility(View.INVISIBLE);
                    }
                    if (grid != null) {
                        grid.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        List<Animator> list = new ArrayList<>();
        if (frozenGrid != null) {
            addRecyclerViewAnimateToList(frozenGrid, endScaleWidth, endScaleHeight, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The corner scroller is resized in both directions from the height
                    // animation's value, since this listener is attached to the scaleY animator.
                    float scale = (float) animation.getAnimatedValue();
                    if (scrollViewFrozenGrid != null && scrollViewFrozenGrid.getLayoutParams() != null) {
                        scrollViewFrozenGrid.getLayoutParams().height = (int) (frozenGrid.getGridHeight() * scale);
                        scrollViewFrozenGrid.getLayoutParams().width = (int) (frozenGrid.getGridWidth() * scale);
                    }
                    frozenGrid.requestLayout();
                }
            }, list);
        }
        if (frozenGridCol != null) {

            addRecyclerViewAnimateToList(frozenGridCol, endScaleWidth, endScaleHeight, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    // Only the width changes; the column scroller keeps filling the height.
                    if (scrollView4Col != null && scrollView4Col.getLayoutParams() != null) {
                        scrollView4Col.getLayoutParams().width = (int) (frozenGridCol.getGridWidth() * scale);
                    }
                    frozenGridCol.requestLayout();
                }
            }, list);
        }
        if (frozenGridRow != null) {
            addRecyclerViewAnimateToList(frozenGridRow, endScaleWidth, endScaleHeight, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    // Only the height changes; the row scroller keeps filling the width.
                    if (horizontalScrollView4FrozenRow != null && horizontalScrollView4FrozenRow.getLayoutParams() != null) {
                        horizontalScrollView4FrozenRow.getLayoutParams().height = (int) (frozenGridRow.getGridHeight() * scale);
                    }
                    frozenGridRow.requestLayout();
                }
            }, list);
        }
        if (grid != null) {
            addRecyclerViewAnimateToList(grid, endScaleWidth, endScaleHeight, null, list);
        }
        animatorSet.playTogether(list);
        animatorSet.start();

    }

    /**
     * Scales the grid's RecyclerView from its current scale to the target and, on each scaleY
     * frame, resizes the grid's layout params to its full size times that value, so the scroll
     * extent matches what is drawn. Example: a 1000 × 2000 grid at 1.5 gets params of 1500 × 3000.
     * Grids without a page view are skipped.
     */
    private void addRecyclerViewAnimateToList(final IFAbstractGrid currentGrid, float endScaleWidth, final float endScaleHeight,
                                              ValueAnimator.AnimatorUpdateListener l, List<Animator> list) {
        if (currentGrid.getPageView() != null) {
            // Borders are adjusted to the target height scale before the animation starts.
            ajustBorderScale(currentGrid, endScaleHeight);
            RecyclerView recyclerView = currentGrid.getPageView();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleX", endScaleWidth);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleY", endScaleHeight);
            scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params2 = currentGrid.getLayoutParams();
                    float scale = (float) animation.getAnimatedValue();
                    if (params2 != null) {
                        float endShowScaleHeight = currentGrid.getGridHeight() * scale;
                        params2.height = (int) endShowScaleHeight;
                        float endShowScaleWidth = currentGrid.getGridWidth() * scale;
                        params2.width = (int) endShowScaleWidth;
                    }
                    currentGrid.requestLayout();
                }
            });
            if (l != null) {
                scaleYAnimator.addUpdateListener(l);
            }
            if (list != null) {
                list.add(scaleXAnimator);
                list.add(scaleYAnimator);
            }
        }
    }

    /**
     * Adds or removes the change in finger distance, weighted by the width's share of the two
     * scales, 2w/(w+h). Example: scales 1 × 1 and fingers from 100 to 150 give 1 + 0.5 = 1.5; from
     * 150 to 100 give 1 - (1.5 - 1) = 0.5; scales 1 × 3 with 100 to 150 give 1 + 0.5 × 0.5 = 1.25.
     */
    private float getUseScaleWidth(MotionEvent evt) {
        float nLenEnd = IFMotionEventHelper.get2PointerDistance(evt);
        float nowScale = nLenEnd / nLenStart;
        float scaleWidthRate = (2 * hasScaleWidth) / (hasScaleWidth + hasScaleHeight);
        float tmpScale = hasScaleWidth;
        if (nowScale > 1.0f) {
            tmpScale += (nowScale - 1.0f) * scaleWidthRate;
        } else {
            tmpScale -= (1.0f / nowScale - 1.0f) * scaleWidthRate;
        }
        return tmpScale;
    }

    /**
     * Height counterpart with weight 2h/(w+h). Example: scales 1 × 3 and fingers from 100 to 150
     * give 3 + 0.5 × 1.5 = 3.75, so both axes grow by the same factor of 1.25.
     */
    private float getUseScaleHeight(MotionEvent evt) {
        float nLenEnd = IFMotionEventHelper.get2PointerDistance(evt);
        float nowScale = nLenEnd / nLenStart;
        float scaleHeightRate = (2 * hasScaleHeight) / (hasScaleWidth + hasScaleHeight);
        float tmpScale = hasScaleHeight;
        if (nowScale > 1.0f) {
            tmpScale += (nowScale - 1.0f) * scaleHeightRate;
        } else {
            tmpScale -= (1.0f / nowScale - 1.0f) * scaleHeightRate;
        }
        return tmpScale;
    }

    /**
     * JS 触发填报后请求计算结果 然后刷新
     */
    protected void writeCell4JS() {
        // Sends every queued script change in one "cal_write_cell" request with an "editcells"
        // list, then on response updates the grids and empties the queue. An empty queue sends
        // nothing.
        if(!jsSortList.isEmpty()) {
            submitMap.clear();
            submitMap.put("sessionID", sessionID);
            submitMap.put("reportXML", IFUtils.getReportXMLAll(jsSortList, getSheetTotalCount()));
            submitMap.put("editcells", getEditCells(jsSortList));
            submitMap.put("editReportIndex", String.valueOf(reportSheetIndex));
            submitMap.put("loadidxs", "[0]");
            if(isCutPage) {
                submitMap.put("cutPage", "v");
            }

            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write",
                    "cal_write_cell", submitMap, new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            restoreCellData(data);
                            refreshUI();
                            jsSortList.clear();
                        }

                        @Override
                        public void loadFail() {
                            IFLogger.error("Load failed in IFReportUI.writeCell()");
                        }
                    });
        }
    }

    /**
     * Serialises node positions only, for example [{"row":2,"col":3}]; type and value are not
     * included.
     */
    private String getEditCells(List<IFWriteDataNode> nodes) {
        JSONArray value = new JSONArray();
        for(int i = 0, len = nodes.size(); i < len; i++) {
            IFWriteDataNode node = nodes.get(i);
            JSONObject ob = new JSONObject();

            try {
                ob.put("row", node.getRow());
                ob.put("col", node.getCol());
            } catch (JSONException e) { }

            value.put(ob);
        }

        return value.toString();
    }

    /**
     * Returns the nodes flagged as edited and clears their flags, so a node is sent once until
     * edited again; any caller (writeCell or generateReportXML) consumes the flags.
     */
    private List getEditedCells(List<IFWriteDataNode> nodes) {
        List<IFWriteDataNode> list = new ArrayList<>();
        int length = nodes == null ? 0 : nodes.size();
        for(int i = 0; i < length; i++) {
            if(nodes.get(i).isEdited()) {
                list.add(nodes.get(i));
                nodes.get(i).setEdited(false);
            }
        }
        return list;
    }

    /**
     * Builds reportXML from sList nodes edited since the last send, names the changed cell through
     * editcol and editrow, and asks the server to recalculate; the response goes through
     * restoreCellData(JSONObject) and a refresh.
     */
    protected void writeCell(int col, int row, List<IFWriteDataNode> nodes) {
        submitMap.clear();

        submitMap.put("sessionID", sessionID);
        submitMap.put("reportXML", IFUtils.getReportXMLAll(getEditedCells(sList), getSheetTotalCount()));
        submitMap.put("editcol", String.valueOf(col));
        submitMap.put("editrow", String.valueOf(row));
        submitMap.put("editReportIndex", String.valueOf(reportSheetIndex));
        submitMap.put("loadidxs", "[0]");
        if(isCutPage) {
            submitMap.put("cutPage", "v");
        }

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write",
                "cal_write_cell", submitMap, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        restoreCellData(data);
                        refreshUI();
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("Load failed in IFReportUI.writeCell()");
                    }
                });
    }

    /**
     * Ignores responses that lack success or "array". Each returned cell is written into the first
     * grid that contains it (main, corner, frozen row, frozen column) and recorded in the cache
     * list as a "text" node holding "cv" and "location", even when no grid contains it.
     */
    protected void restoreCellData(JSONObject data) {
        if (data != null) {
            boolean success = data.optBoolean("success");
            JSONArray array = data.optJSONArray("array");
            if (!success || array == null) return;
            //更新某些Cell的值
            for (int i = 0; i < array.length(); i++) {
                JSONObject celldata = array.optJSONObject(i);
                int col = celldata.optInt("col");
                int row = celldata.optInt("row");

                if (grid != null && grid.isCellInGrid(col, row)) {
                    grid.restoreCellData(celldata);
                } else if (frozenGrid != null && frozenGrid.isCellInGrid(col, row)) {
                    frozenGrid.restoreCellData(celldata);
                } else if (frozenGridRow != null && frozenGridRow.isCellInGrid(col, row)) {
                    frozenGridRow.restoreCellData(celldata);
                } else if (frozenGridCol != null && frozenGridCol.isCellInGrid(col, row)) {
                    frozenGridCol.restoreCellData(celldata);
                }

                addToList(cacheEveryCellValueList, new IFWriteDataNode(reportSheetIndex, getCurPageIndex(),
                        col, row, "text", celldata.optString("cv"), celldata.optString("location")));
            }
        }
    }

    /**
     * Marks in red, on the main grid only, every "columnrows" entry whose reportIndex + 1 equals
     * curPageIndex. An entry without reportIndex reads as -1 and matches only when curPageIndex is
     * 0.
     */
    protected void setCellError(JSONArray errorinfo) {
        for (int i = 0; i < errorinfo.length(); i++) {
            JSONObject errObj = errorinfo.optJSONObject(i);
            int reportIndex = errObj.optInt("reportIndex", -1);
            if ((reportIndex + 1) == curPageIndex) {
                JSONArray colrow = errObj.optJSONArray("columnrows");
                if (colrow != null && colrow.length() > 0) {
                    for (int j = 0; j < colrow.length(); j++) {
                        grid.setCellRed(colrow.optString(j));
                    }
                }
            }
        }
    }

    /**
     * Hook called after every submit or verify outcome; it has no effect in this class.
     */
    public void makeSubmitClick() { }

    /**
     * Verifies and submits all sheets.
     */
    protected void doSubmit() {
        verifyAndWriteReport(true);
    }

    /**
     * From the temporary-storage page the saved row is deleted, and after about one second a
     * "back_temp_page" broadcast and a back press follow; clearData runs at once, before the timer
     * fires.
     */
    protected void doAfterSubmit(){
        if(IFAppConfig.isFromTempPage()) {
            //删除所对应的临时化缓存文件
            deleteWriteData();
            //返回刚才页面
            CountDownTimer mCountDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    IFBroadCastManager.sendBroadCast(getContext(), "back_temp_page");
                    ((Activity) getContext()).onBackPressed();
                }
            };
            mCountDownTimer.start();
        }
        clearData();
    }

    /**
     * With pending edits a leave dialog is shown, and confirming finishes the Activity; otherwise
     * back is pressed. The context must be an Activity.
     */
    protected void doBack() {
        if (needSubmit()) {
            IFUIMessager.exitDialog(getContext(), dataNotCommittedLeave, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IFUIMessager.dismiss();
                    ((Activity)context).finish();
                }
            });
        } else {
            ((Activity) getContext()).onBackPressed();
        }
    }

    /**
     * 保存临时数据 可以是已经更新过的临时数据  也可以是非临时的第一次保存
     * @param context 报表view上下文
     */
    protected void doSaveTempData(final Context context) {
        // Only with a grid and an IFBaseReportViewActivity context. From the temporary page it
        // updates the loaded entry; otherwise it offers a name built from the title and the count
        // of saved entries plus one. Example: title "Sales" with two saved entries proposes
        // "Sales3".
        if (grid != null) {
            if (context instanceof IFBaseReportViewActivity) {
                if (IFAppConfig.isFromTempPage()) {
                    updateWriteData();
                    IFUITopMessager.topInfo(context, IFResourceUtil.getStringById(R.string.fr_temporary_data_updated), IFUIConstants.TEXT_COLOR_BLUE);
                } else {
                    final IFCacheManager cacheManager = new IFCacheManager(context);
                    final List<String> tempStorageNames = cacheManager.getTempStorageNames(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), entryId);
                    final String[] strings = {uiTitle + (tempStorageNames.size() + 1)};

                    IFUIMessager.inputOperation(context, saveAs, "", "", strings, confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject object;
                            try {
                                object = generateTempData();
                            } catch (JSONException e) {
                                object = new JSONObject();
                                IFLogger.error("error while get report JSONObject in IFReportUI.doSaveTempData: " + e.getMessage());
                            }

                            // The existence check and the insert both use strings[0], the array
                            // passed to the input dialog.
                            if (tempStorageNames.isEmpty() || !tempStorageNames.contains(strings[0])) {
                                try {
                                    cacheManager.insertTempStorageData(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), uiTitle, entryId, strings[0], grid.getErrorJSON().toString(), object.toString());
                                } catch (JSONException e) {
                                    IFLogger.error(e.getMessage());
                                }
                                IFUIMessager.dismiss();

                                IFContextManager.createBitmapWithServerSaveName(context, entryId + strings[0]);
                                // After a first save the form is cleared and a new server session
                                // is requested, so further editing starts fresh.
                                clearWidgetCellData();
                                IFUITopMessager.topInfo(context, storedSettingsUncommittedData, IFUIConstants.TEXT_COLOR_BLUE);
                                refreshSessionID();
                            } else {
                                IFUITopMessager.topInfo(context, nameExists, IFUIConstants.TEXT_COLOR_RED);
                            }
                            // The database is closed after either outcome, and also when the
                            // dialog is cancelled.
                            cacheManager.closeDB();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cacheManager.closeDB();
                            IFUIMessager.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Without a grid nothing is cleared. Otherwise edit modes are reset, the lists are emptied in
     * place and dirty is cleared.
     */
    public void clearData() {
        if (grid != null) {
            grid.allRestoreNormalEdit();
            grid.refreshUI();
            dirty = false;
            sList.clear();
            vList.clear();
            cacheEveryCellValueList.clear();
        }
    }

    /**
     * Also removes the texts shown in widget cells.
     */
    public void clearWidgetCellData() {
        if (grid != null) {
            clearData();
            grid.clearWidgetCellText();
        }
    }

    /**
     * Asks "entry_report" for a new session of the same entry. On a non-null response sessionID is
     * replaced, an empty string if "sessionid" is absent, and the action-bus registration moves to
     * the new id.
     */
    private void refreshSessionID(){
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("id", entryId);
        //重新获取sessionId
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog( IFBaseFSConfig.getBaseServerURL(), "fs_main", "entry_report", paraMaps, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if(data != null){
                    String oldSessionID = sessionID;
                    sessionID = data.optString("sessionid");
                    IFActionEventBus.getInstance().newOrReplaceRegistry(oldSessionID, sessionID, actionEventResolver);
                }
            }

            @Override
            public void loadFail() {
                IFLogger.error("error in refresh sessionID");
            }
        },getContext());
    }

    /**
     * 保存到临时文件的数据
     */
    protected JSONObject generateTempData() throws JSONException {
        // Produces
        // {"config":[{resultCells,rowArray,colArray,insertRowArr:[],vMap,sMap,cacheCells}],"parameters":"","reportXML":...},
        // the shape restoreData reads back; without a grid the config holds an empty object. It
        // also puts "cutPage" into submitMap for cut-page reports.
        JSONObject dataClip = new JSONObject();
        if(isCutPage) {
            submitMap.put("cutPage", "v");
        }
        JSONArray config = new JSONArray();
        JSONObject content = new JSONObject();

        if (grid != null) {
            content.put("resultCells", grid.getAllCellData());
            content.put("rowArray", grid.getRowArray());
            content.put("colArray", grid.getColArray());
            content.put("insertRowArr", new JSONArray());
            content.put("vMap", IFUtils.list2JSONArray(vList));
            content.put("sMap", IFUtils.list2JSONArray(sList));
            content.put("cacheCells", IFUtils.list2JSONArray(cacheEveryCellValueList));
        }

        config.put(content);
        dataClip.put("config", config);
        dataClip.put("parameters", "");
        dataClip.put("reportXML", IFUtils.getReportXMLAll(sList, getSheetTotalCount()));

        return dataClip;
    }

    /**
     * Consumes the edited flags through getEditedCells, so a later writeCell does not resend these
     * cells.
     */
    public String generateReportXML() {
        return IFUtils.getReportXMLAll(getEditedCells(sList), getSheetTotalCount());
    }

    /**
     * Offline shows a message and calls the submit hook. Online it submits the XML of the whole
     * sList across sheets, stripped of characters XML does not allow.
     */
    protected void submit() {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
            makeSubmitClick();
        } else {
            submitMap.put("sessionID", sessionID);
            if(isCutPage) {
                submitMap.put("cutPage", "v");
            }
            submitMap.put("reportXML", getXMLSafeString(IFUtils.getReportXMLAll(sList, getSheetTotalCount())));
            toSubmitReport(submitMap);
        }
    }

    /**
     * Single-sheet variant. It copies the parameters into a new map with "reportIndex", so
     * submitMap itself does not gain that key.
     */
    protected void submit(int index) {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
            makeSubmitClick();
        } else {
            submitMap.put("sessionID", sessionID);
            if(isCutPage) {
                submitMap.put("cutPage", "v");
            }
            submitMap.put("reportXML", getXMLSafeString(IFUtils.getReportXML(sList, index)));
            Map<String, String> parameters = new HashMap<>();
            parameters.put("reportIndex", "" + index);
            parameters.putAll(submitMap);

            toSubmitReport(parameters);
        }
    }

    /**
     * Fires "beforewrite" before the request. For each element of the response it stores
     * fr_submitinfo in the script scope, then on success clears dirty, shows success, fires
     * "writesuccess" and runs doAfterSubmit; on failure it chooses a message and fires
     * "writefailure". "afterwrite" runs once after the loop with the last stored fr_submitinfo.
     */
    private void toSubmitReport(Map<String, String> paramters) {
        fireJSEvent("beforewrite");
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write",
                "submit_w_report", paramters, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray dataArray) {
                        makeSubmitClick();

                        for(int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.optJSONObject(i);
                            JSONObject info = obj.optJSONObject("fr_submitinfo");
                            IFMozillaJSUtils.putProperty(parentScope, "fr_submitinfo", IFMozillaJSUtils.string2NativeObject(info.toString(), parentScope));
                            if (info.optBoolean("success")) {
                                dirty = false;
                                IFUITopMessager.topInfo(getContext(), submissionSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
                                fireJSEvent("writesuccess");
                                doAfterSubmit();
                            } else {
                                String failMsg;
                                // A non-empty "failinfo" gives the generic failure text; an empty
                                // one gives the filing-attributes message.
                                if (IFStringUtils.isNotEmpty(info.optString("failinfo"))) {
                                    failMsg = submissionFailed;
                                } else {
                                    failMsg = filingAttributesNotSet;
                                }
                                fireJSEvent("writefailure");
                                IFUITopMessager.topInfo(getContext(), failMsg, IFUIConstants.TEXT_COLOR_RED);
                            }
                        }
                        fireJSEventWithSubmitInfoPara("afterwrite");
                    }

                    @Override
                    public void loadFail() {
                        IFUITopMessager.topInfo(getContext(), submissionFailed, IFUIConstants.TEXT_COLOR_RED);
                        makeSubmitClick();
                    }
                });
    }

    /**
     * 校验并提交报表
     * @param isAllSheet 是否是全报
     */

    public void verifyAndWriteReport(boolean isAllSheet) {
        // Offline stops with a message; a report opened from temporary storage is imported first,
        // and everything else goes straight to verification.
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
            makeSubmitClick();
        } else if(IFAppConfig.isFromTempPage()) {
            doImportData(sessionID);
        } else {
            doWriteVerify(isAllSheet);
        }
    }

    /**
     * 将数据发送到服务器进行校验
     * @param session
     */
    private void doImportData(final String session) {
        // Uploads the temporary snapshot under the given session, verifies its reportXML, and
        // submits all sheets only if the server reports success and the grid has no local error
        // message. The verification result is read from the last array element.
        JSONObject object;

        try {
            object = generateTempData();
            IFTempStorageDataHelper.doImportData(session, object, new Callback<String>() {
                @Override
                public void load(String string) {
                    submitMap.put("sessionID", session);
                    if(isCutPage) {
                        submitMap.put("cutPage", "v");
                    }
                    submitMap.put("reportXML", getXMLSafeString(object.optString("reportXML")));

                    IFTempStorageDataHelper.doVerifyData(submitMap, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            if (data != null && data.length() > 0) {
                                JSONObject obj = data.optJSONObject(data.length() -1);
                                JSONObject object = obj.optJSONObject("fr_verifyinfo");
                                if (object.optBoolean("success")) {
                                    String errorInfo = grid.getErrorMsg();
                                    if (IFStringUtils.isNotEmpty(errorInfo)) {
                                        makeSubmitClick();
                                        refreshUI();
                                        IFUIMessager.error(getContext(), contentsNotSuitable, errorInfo);
                                    } else {
                                        submit();
                                    }
                                } else {
                                    makeSubmitClick();
                                    //显示错误信息
                                    JSONArray info = object.optJSONArray("info");
                                    // Quotes and brackets are removed and commas become line
                                    // breaks: ["a","b"] ends as "\na\nb". Commas inside a message
                                    // also split it.
                                    String infoStr = info.toString().replace("\"", "").replace("[", "").replace("]", "");
                                    setCellError(data);
                                    refreshUI();
                                    IFUIMessager.error(getContext(), contentsNotSuitable, "\n" + infoStr.replace(",", "\n"));
                                }
                            } else {
                                doLoadFailed();
                            }
                        }

                        @Override
                        public void loadFail() {
                            doLoadFailed();
                        }
                    });
                }

                @Override
                public void loadFail() {
                    doLoadFailed();
                }
            });
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Forwards the touch-up event to the main grid when one exists.
     */
    public void fireEventSingleUp(MotionEvent ev) {
        if(grid != null) {
            grid.fireEventSingleUp(ev);
        }
    }

    private void doWriteVerify() { doWriteVerify(false); }

    /**
     * Builds a fresh parameter map rather than reusing submitMap. All-sheet verification sends the
     * whole sList; single-sheet sends only the current sheet's entries with "reportIndex".
     */
    private void doWriteVerify(boolean isAllSheet) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sessionID", sessionID);
        if(isCutPage) {
            parameters.put("cutPage", "v");
        }
        if(isAllSheet) {
            parameters.put("reportXML", getXMLSafeString(IFUtils.getReportXMLAll(sList, getSheetTotalCount())));
        } else {
            parameters.put("reportXML", getXMLSafeString(IFUtils.getReportXML(sList, reportSheetIndex)));
            parameters.put("reportIndex", "" + reportSheetIndex);
        }
        toWriteVerify(parameters, isAllSheet);
    }

    /**
     * sList is emptied as soon as any response arrives, before the result is checked. On success
     * with no local grid errors it submits all sheets or the current one; otherwise it marks
     * errors, refreshes and shows the messages.
     */
    private void toWriteVerify(Map<String, String> parameters, final boolean isAllSheet) {
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write",
                "write_verify", parameters, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        clearSListData();
                        if (data != null && data.length() > 0) {
                            JSONObject obj = data.optJSONObject(data.length() -1);
                            JSONObject object = obj.optJSONObject("fr_verifyinfo");
                            if (object.optBoolean("success")) {
                                String errorInfo = grid.getErrorMsg();
                                if (IFStringUtils.isNotEmpty(errorInfo)) {
                                    makeSubmitClick();
                                    refreshUI();
                                    IFUIMessager.error(getContext(), contentsNotSuitable, errorInfo);
                                } else {
                                    if(isAllSheet) {
                                        submit();
                                    } else {
                                        submit(reportSheetIndex);
                                    }
                                }
                            } else {
                                makeSubmitClick();
                                //显示错误信息
                                JSONArray info = object.optJSONArray("info");
                                String infoStr = info.toString().replace("\"", "").replace("[", "").replace("]", "");
                                setCellError(data);
                                refreshUI();
                                IFUIMessager.error(getContext(), contentsNotSuitable, "\n" + infoStr.replace(",", "\n"));
                            }
                        } else {
                            IFUITopMessager.topInfo(getContext(), submissionFailed, IFUIConstants.TEXT_COLOR_RED);
                            makeSubmitClick();
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFUITopMessager.topInfo(getContext(), submissionFailed, IFUIConstants.TEXT_COLOR_RED);
                        makeSubmitClick();
                    }
                });
    }

    /**
     * Shared failure path: a red failure banner followed by the submit hook.
     */
    private void doLoadFailed() {
        IFUITopMessager.topInfo(getContext(), submissionFailed, IFUIConstants.TEXT_COLOR_RED);
        makeSubmitClick();
    }

    /**
     * Returns null before the grids are built or after release.
     */
    public IFGrid getGrid() {
        return grid;
    }

    public IFAbstractGrid getFrozenGrid() {
        return frozenGrid;
    }

    public IFAbstractGrid getFrozenGridCol() {
        return frozenGridCol;
    }

    public IFAbstractGrid getFrozenGridRow() {
        return frozenGridRow;
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    /**
     * Forwards the name to the main grid only.
     */
    protected void setSheetName(String sheetName) {
        if(grid != null) {
            grid.setSheetName(sheetName);
        }
    }

    /**
     * Tags the main grid's cells with the title and entry info id.
     */
    protected void setCellReportId() {
        if(grid != null) {
            grid.setReportId(uiTitle, entryinfoid);
        }
    }

    /**
     * unloadCheck decides whether needSubmit can ever return true.
     */
    protected void setSubmitParas(boolean unloadCheck, boolean hasSubmitButton) {
        this.unloadCheck = unloadCheck;
        this.hasSubmitButton = hasSubmitButton;
    }

    /**
     * Forwards to the main grid when present.
     */
    private void syncData() {
        if (grid != null) {
            grid.syncData();
        }
    }

    public void initWidgetNames(String currentWidgetName) {
        if (grid != null) {
            grid.initReportWidgetName(currentWidgetName);
        }
    }

    /**
     * 触发报表监听事件
     * @param event
     */
    public void fireJSEvent(String event) {
        if(reportListeners != null && reportListeners.length() > 0) {
            for(int i = 0; i < reportListeners.length(); i++) {
                JSONObject obj = reportListeners.optJSONObject(i);
                String eventName = obj.optString("eventName");
                if(IFComparatorUtils.equals(event, eventName)) {
                    String action = obj.optString("action");
                    fireAction(action);
                }
            }
        }
    }

    /**
     * Wraps the listener source as an immediately invoked function: "function(){...}" becomes
     * "(function(){...})()". Script errors are logged and not rethrown.
     */
    public void fireAction(String action) {
        if(!IFStringUtils.isEmpty(action)) {
            final String js = "(" + action + ")()";
            try {
                jsCx.evaluateString(parentScope, js, "new", 0, null);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * 触发报表监听事件
     * @param event
     */
    public void fireJSEventWithSubmitInfoPara(String event) {
        // Same matching as fireJSEvent, but each action receives fr_submitinfo.
        if(reportListeners != null && reportListeners.length() > 0) {
            for(int i = 0; i < reportListeners.length(); i++) {
                JSONObject obj = reportListeners.optJSONObject(i);
                String eventName = obj.optString("eventName");
                if(IFComparatorUtils.equals(event, eventName)) {
                    String action = obj.optString("action");
                    fireActionWithSubmitInfoPara(action);
                }
            }
        }
    }

    public void fireActionWithSubmitInfoPara(String action) {
        if(!IFStringUtils.isEmpty(action)) {
            // fr_submitinfo is the scope property set in toSubmitReport, so this only sees data
            // after a submit response.
            final String js = "(" + action + ")(fr_submitinfo)";
            try {
                jsCx.evaluateString(parentScope, js, "new", 0, null);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * Searches main, frozen column, frozen row, then corner grid, and returns the first match or
     * null.
     */
    public IFBaseWidget getWidgetByName(String name) {
        IFBaseWidget widget = null;
        if(grid != null) {
            widget = grid.getWidgetByName(name);
        }
        if(widget == null && frozenGridCol != null) {
            widget = frozenGridCol.getWidgetByName(name);
        }
        if(widget == null && frozenGridRow != null) {
            widget = frozenGridRow.getWidgetByName(name);
        }
        if(widget == null && frozenGrid != null) {
            widget = frozenGrid.getWidgetByName(name);
        }
        return widget;
    }

    /**
     * Looks in the main grid only.
     */
    public IFBaseWidget getWidgetByCell(int colIndex, int rowIndex) {
        return grid != null ? grid.getWidgetByCell(colIndex, rowIndex) : null;
    }

    /**
     * Returns an empty array, not null, without a grid.
     */
    public IFBaseWidget[] getWidgetsByName(String name) {
        return grid != null ? grid.getWidgetsByName(name) : new IFBaseWidget[]{};
    }

    /**
     * Verifies the whole sList without submitting. Success with no grid error shows a confirmation
     * banner, failure marks cells and lists the messages, an empty response shows a failure
     * banner, and a network failure shows nothing.
     */
    public void verifyReport() {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
        } else {
            submitMap.put("sessionID", sessionID);
            if(isCutPage) {
                submitMap.put("cutPage", "v");
            }
            submitMap.put("reportXML", IFUtils.getReportXMLAll(sList, getSheetTotalCount()));
            IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write",
                    "write_verify", submitMap, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            clearSListData();
                            if (data != null && data.length() > 0) {
                                JSONObject obj = data.optJSONObject(data.length() -1);
                                JSONObject object = obj.optJSONObject("fr_verifyinfo");
                                if (object.optBoolean("success")) {
                                    String errorInfo = grid.getErrorMsg();
                                    if (IFStringUtils.isNotBlank(errorInfo)) {
                                        grid.refreshUI();
                                        IFUIMessager.error(getContext(), contentsNotSuitable, errorInfo);
                                    } else {
                                        IFUITopMessager.topInfo(getContext(), verificationSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
                                    }
                                } else {
                                    //显示错误信息
                                    JSONArray info = object.optJSONArray("info");
                                    String infoStr = info.toString().replace("\"", "").replace("[", "").replace("]", "");
                                    setCellError(data);
                                    IFUIMessager.error(getContext(), contentsNotSuitable, "\n" + infoStr.replace(",", "\n"));
                                }
                            } else {
                                IFUITopMessager.topInfo(getContext(), submissionFailed, IFUIConstants.TEXT_COLOR_BLUE);
                            }
                        }

                        @Override
                        public void loadFail() {
                        }
                    });
        }
    }

    /**
     * Sends the whole sList to "save_w_content". A plain "success" reply clears local edit data,
     * and the callback receives the reply or the failure either way. Offline only a banner is
     * shown and the callback is not called.
     */
    public void verifyAndWrite(final Callback<String> callback) {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
        } else {
            submitMap.put("sessionID", sessionID);
            if(isCutPage) {
                submitMap.put("cutPage", "v");
            }
            submitMap.put("reportXML", IFUtils.getReportXMLAll(sList, getSheetTotalCount()));
            IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_write",
                    "save_w_content", submitMap, new Callback<String>() {
                        @Override
                        public void load(String data) {
                            if (IFComparatorUtils.equals(data, "success")) {
                                clearData();
                            }
                            if (callback != null) {
                                callback.load(data);
                            }
                        }

                        @Override
                        public void loadFail() {
                            if (callback != null) {
                                callback.loadFail();
                            }
                        }
                    });
        }
    }

    /**
     * Submits without a verification step.
     */
    public void writeReport() {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
        } else {
            submit();
        }
    }

    public void writeReport(int index) {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), notAvailableOfflineState, IFUIConstants.TEXT_COLOR_RED);
        } else {
            submit(index);
        }
    }

    /**
     * Refreshes whichever grids exist.
     */
    public void refreshUI() {
        if (grid != null) {
            grid.refreshUI();
        }
        if (frozenGrid != null) {
            frozenGrid.refreshUI();
        }
        if (frozenGridRow != null) {
            frozenGridRow.refreshUI();
        }
        if (frozenGridCol != null) {
            frozenGridCol.refreshUI();
        }
    }

    /**
     * Only non-write reports whose fitConfig sets "isUseHTML".
     */
    public boolean isUseHtml5() {
        return (showType != IFReportShowType.WRITE && fitConfig != null && fitConfig.optBoolean("isUseHTML"));
    }

    /**
     * 释放视图及事件订阅
     */
    public void release() {
        // Drops the event subscription, detaches all views and clears the grid and container
        // references; methods that check grid for null do nothing afterwards.
        IFActionEventBus.getInstance().unsubscribe(actionEventResolver);
        getContentContainer().removeAllViews();
        if (refreshLayout != null){
            refreshLayout.removeAllViews();
        }
        refreshLayout = null;
        horizontalScrollView = null;
        horizontalScrollView4FrozenRow = null;
        grid = null;
        frozenColLayout = null;
    }

    /**
     * Forwards to the main grid when present.
     */
    public void setFireStopEditOnChange(String eventName, boolean bEnabled) {
        if (grid != null) {
            grid.setFireStopEditOnChange(eventName, bEnabled);
        }
    }

    public String getXMLSafeString(String xmlString) {
        if(xmlString == null || xmlString.equals("")) return "";
        StringBuilder builder = new StringBuilder();
        char[] xmlCharArray = xmlString.toCharArray();
        for (char data : xmlCharArray) {
            if ((data == 0x9) || (data == 0xA) || (data == 0xD) ||
                    ((data >= 0x20) && (data <= 0xD7FF)) ||
                    ((data >= 0xE000) && (data <= 0xFFFD))) {
                builder.append(data);
            }
        }
        return builder.toString();
    }

    public String getWidgetName() {
        return widgetName;
    }

    protected abstract void initActionBar(Context context);

    protected abstract void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                       String sessionID, IFHyperLinkDynamicHandler dynamicHandler);

    protected abstract boolean isOrientationPortrait();

    /**
     * Maps bus events to toolbar actions by target and type, reading a boolean "DATA" flag from
     * the event data; targets not listed are ignored. Null data hides the action, while data
     * without the key falls back to the default given here, which is true only for the save
     * button.
     */
    private class IFReportActionEventResolver implements IFActionEventResolver {
        @Override
        public void resolve(IFActionEvent event) {
            // Each case adds its action class to its bar and then shows or hides it; type 6 on the
            // collect target goes through show() instead of setVisible().
            switch (event.target) {
                // 收藏按钮
                case 8:
                    if (event.type == 6) {
                        getToolBar().addAction(IFCollectAction.class).show(event.data == null ? false : event.data.getBoolean("DATA", false));
                    } else if (event.type == 2) {
                        getToolBar().addAction(IFCollectAction.class).setVisible(event.data != null && event.data.getBoolean("DATA", false));
                    }
                    break;
                // 筛选按钮
                case 9:
                    if (event.type == 2) {
                        getToolBar().addAction(IFFilterAction.class).setVisible(event.data != null && event.data.getBoolean("DATA", false));
                    }
                    break;
                // 保存按钮
                case 11:
                    if (event.type == 2) {
                        getTopBar().addAction(IFSaveAction.class).setVisible(event.data != null && event.data.getBoolean("DATA", true));
                    }
                    break;
                // 提交按钮
                case 12:
                    if (event.type == 2) {
                        getTopBar().addAction(IFSubmitAction.class).setVisible(event.data != null && event.data.getBoolean("DATA", false));
                    }
                    break;
            }
        }
    }
}
