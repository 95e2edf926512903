/*
 * Side-pane form of the pad report screen. It loads only from a URL with an empty title, narrows
 * the view to about five sixths of the screen width and turns page navigation into no-ops.
 * Confirming its parameter screen rebuilds the report in place, and cancelling slides the pane
 * out. A refresh reuses an existing parameter screen instead of building a new one.
 */
package com.fr.android.report;

import android.content.Context;
import android.widget.FrameLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.effects.Effectstype;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.Map;

import org.json.JSONObject;

public class IFReportContentUI4PadRightView extends IFReportContentUI4Pad {

	public static final float WIDTH_RATIO = 0.8333333F;

	public IFReportContentUI4PadRightView(Context context, String url, Map<String, String> parametersMap) {
		super(context, url, "", parametersMap);
	}

    @Override
	protected void preLoad4Url() {
        // The server address is taken from the URL before the asynchronous load starts, with this
        // object as the callback.
        IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
	}


    @Override
    protected String getBaseUrl() {
        return this.getBaseUrlFromURL();
    }

    @Override
    protected int getShowWidth() {
        // The int cast truncates, so the width is rounded down.
        return (int) (IFDeviceUtils.getScreenWidth(getContext()) * WIDTH_RATIO);
    }

    /* 取消加载框的取消按钮 */
	public void loadCancel() {
        String info = IFResourceUtil.getStringById(R.string.fr_cancel_loading);
        IFUITopMessager.topInfo(getContext(), info, IFUIConstants.TEXT_COLOR_BLUE);
	}

	@Override
	public void justInitParameterUI(JSONObject data) {
		parameterUI = new IFParameterUI4Pad(getContext(), jsCx, parentScope, data, getBaseUrl(), getShowType(), getEntryID());
		parameterUI.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        parameterUI.setSelectListener(new SelectListener() {
			@Override
			public void onOK(JSONObject data) {
				if (data != null) {
                    if (IFContextManager.isDoingRefresh()) {
                        changeLayoutState(true);
                    } else {
                        IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
					}
					if (getShowType() == IFReportShowType.WRITE) {
						totalPages = data.optInt("sheetTotalPage", 1);
					} else {
						totalPages = data.optInt("reportTotalPage", 1);
					}

					// Unlike the parent class, this path skips loadReportComplete, so the session
					// ID swap, page-count patching, showContentPaneView and "afterload" do not
					// happen here; reportUI is added straight to root.
					cachePageData(data);
					cacheShowValueData(data);
					removeReportUI();
					setNodeInfo(data, node);
					initReportUI(data);
					initReportListeners();
					doToolBarHideOrShowSomeButton();
					initOperator();
					removeView(parameterUI);
					root.addView(reportUI);
				}
			}

			@Override
			public void onCancel() {
				// Plays the out-to-right effect on this whole pane.
				IFReportContentUI4PadRightView.this.start(Effectstype.OutRight);
				removeView(parameterUI);
			}

		});
	}

    @Override
    public void startToLoadParameterUI(JSONObject data) {
        this.cacheParaJSON(data);
        boolean fromRefresh = data.optBoolean("fromrefresh");
        // On refresh, the existing parameter screen is pointed at the current sheet and page and
        // confirmed directly.
        if (fromRefresh && parameterUI != null) {
            parameterUI.setReportRefreshIndex(this.reportSheetIndex, this.currentPageIndex);
            parameterUI.doSelectOK();
        } else {
            this.justInitParameterUI(data);
            toshowParameter(data);
        }
        // Runs on both branches, after parameterUI has been set up.
        this.initGlobalobjectParameterUI();
        if (parameterUI != null){
           parameterUI.doAfterInitial();
        }
    }

    /**
     * 参数界面点取消按钮后，执行的方法
     * report内容区显示
     */
    @Override
    protected void doWhenParameterUICancel() {

        // A cancel before any report was built leaves nothing to show, so only the cancel-loading
        // message appears.
        if(reportUI == null) {
            String info = IFResourceUtil.getStringById(R.string.fr_cancel_loading);
            IFUITopMessager.topInfo(getContext(), info, IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            showContentPaneView();
        }
    }

    @Override
    public void gotoNextPage() {
        //do nothing
    }

    @Override
    public void gotoLastPage() {
        //do nothing
    }

    public void leave() {
        //do nothing
    }
}
