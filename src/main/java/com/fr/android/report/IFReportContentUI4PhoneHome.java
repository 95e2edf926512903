/*
 * Phone version of the report loader: it fetches a report URL, then shows a parameter form or
 * fetches page 1 directly, depending on the reply. Report pages go into a ViewFlipper inside root.
 * Each newly loaded page is appended as another child and brought to the front with showNext,
 * rather than replacing the previous view. The parameter form sits on this layout above the
 * flipper. The toolbar Operator routes filter, paging and gallery actions back to the methods
 * here, which request pages by session ID.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportContentUI4PhoneHome extends IFReportContentUI {

    /**
     * Most recently loaded page; earlier pages remain as children of viewFlipper.
     */
    private IFReportUI reportUI;
    private IFParameterUI parameterUI;
    private Map<String, String> parameters = new HashMap<String, String>();

    private LinearLayout root;
    private String sessionID;
    private String url;
    /**
     * Holds every report page view; the one shown is advanced with showNext after each add.
     */
    private ViewFlipper viewFlipper;
    private Context context ;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;
    private boolean hasParameterPage = false;

    public IFReportContentUI4PhoneHome(Context context
            , org.mozilla.javascript.Context jsCx
            , Scriptable parentScope
            , String url
    ) {
        super(context);

        this.context = context ;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        
        initParas();
        
        initLayout(context);

        // url is set before the request below, which reads it only through this field's value
        // passed in.
        this.url = url;

        // The flipper must be attached before the request, since loadReportComplete adds pages to
        // it.
        viewFlipper = new ViewFlipper(context);
        root.addView(viewFlipper, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Passing this as the callback routes the reply into load(JSONObject).
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, this, context);
    }

    private void initParas() {
	}

    private void initLayout(Context context) {
        root = new LinearLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(root);
    }

    @Override
    public void initParaAndReportUI(JSONObject jo) {
        parameterUI= new IFParameterUI4Phone(getContext(), jsCx,
                parentScope, jo, getServer(url), getShowType());
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        parameterUI.setSelectListener(new SelectListener() {
            @Override
            public void onOK(JSONObject jo) {
                // 创建报表UI
                reportUI = new IFReportUI4PhoneHome(getContext(), jsCx, parentScope, jo, sessionID, getShowType());
                setOperator();
                removeView(parameterUI);
                viewFlipper.addView(reportUI);
				viewFlipper.showNext();
            }

            @Override
            public void onCancel() {
                // Cancel closes the Activity only if no report has been shown yet; otherwise it
                // just removes the form and reveals the report beneath it.
                if(reportUI == null){
                    ((Activity)getContext()).finish();
                } else {
                	removeView(parameterUI);
                }
            }
        });
        // With "delay" false the form submits itself immediately and is displayed only if isValid
        // returns false afterwards; with "delay" true it is always displayed.
        boolean buildDone = jo.optBoolean("delay");
        if(!buildDone){
            parameterUI.doClick();
            if(!parameterUI.isValid()){
                addView(parameterUI);
            }
        } else {
            addView(parameterUI);
        }
    }

    private void setOperator() {
        // 绑定工具栏与UI
        reportUI.setOperator(new Operator() {

            @Override
            public void doFilter() {
            	// parameterUI is non-null only when load() built the form; then it is layered on
            	// top of the current report again.
            	if (parameterUI != null) {
            		IFLogger.info("CLICK   ");
            		addView(parameterUI);
				} else {
					IFUIMessager.toast(getContext(), "没有参数界面", 300);
				}
            }

            @Override
            public void doExport() {

            }

            @Override
            public void doCollection() {

            }

            @Override
            public void showPages() {
                toShowPage();
            }

            @Override
            public void doLastPage() {
                toLastPage();
            }

            @Override
            public void doNextPage(int totalPages) {
                toNextPage(totalPages);
            }
        });
    }

    private IFReportShowType getShowType() {
		// Fixed to VIEW, so getLoadOp and getLoadCmd always give "page_content" and "json".
		return IFReportShowType.VIEW;
	}

	private void loadReportComplete(JSONObject jo, String sh) {
        // On a null reply the flipper keeps showing whatever page it showed before.
        if (jo == null) {
            IFLogger.error("Load PageData Failed!");
            return;
        }
        reportUI = new IFReportUI4PhoneHome(getContext(), jsCx, parentScope, jo, sessionID, getShowType());
        // Without a parameter page the toolbar's filter is hidden, because doFilter would have no
        // form to open.
        if (!hasParameterPage && reportUI.getToolbar() != null && reportUI.getToolbar() != null) {
            reportUI.getToolbar().hideFilter(!hasParameterPage);
        }
        setOperator();
		viewFlipper.addView(reportUI);
		viewFlipper.showNext();

    }

    @Override
    public void removeReportUI(){
        if(reportUI != null){
        	// Removes only the latest page; any older pages added by loadReportComplete stay in
        	// the flipper.
        	viewFlipper.removeView(reportUI);
        }

    }

    
    @Override
    public void loadJSONWithoutPara(int currenPage) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("pn", "" + currenPage);
        // The request goes to the server part of url, with session ID and page number "pn" as
        // parameters.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getServer(url), getLoadOp(), getLoadCmd(), paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jo) {
                loadReportComplete(jo, sessionID);
            }
        } , context);
    }

    private String getServer(String url) {
        String server = url;
        int paraIndex = url.indexOf("?");
        if (paraIndex > 0) {
            server = url.substring(0, paraIndex);
        }
        return server;
    }

    private String getLoadOp(){
        return getShowType() == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    private String getLoadCmd(){
        return getShowType() == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    private void toLastPage() {
        // 显示上一页
        int newPageNum = reportUI.getCurPageIndex() - 1;
        // Page indexes start at 1; from page 1 the computed 0 fails the check and no request is
        // sent.
        if (newPageNum > 0) {
            reloadJSONWithoutPara(newPageNum);
        }
    }

    private void toNextPage(int totalPages) {
        int newPageNum = reportUI.getCurPageIndex() + 1;
        // From page 5 with totalPages 5, page 6 is rejected and nothing is fetched.
        if (newPageNum <= totalPages) {
            reloadJSONWithoutPara(newPageNum);
        }
    }

    private void toShowPage() {
        Intent intent = new Intent();
        intent.setClass(context, IFGalleryActivity.class);
        // The gallery gets the current and total page counts as extras, and the context must be an
        // Activity for the cast below.
        intent.putExtra("currentPage", reportUI.getCurPageIndex());
        intent.putExtra("totalPages", reportUI.getTotalPages());
        ((Activity) context).startActivityForResult(intent, 21);//TODO 这里有一个硬编码

    }

    // ************************************************************************************************************没有参数界面的刷新
    private void reloadJSONWithoutPara(int newPage) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("pn", "" + newPage);
        // Paging uses the URL held by IFContextManager instead of this object's url, with op and
        // cmd fixed.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getCurrentUrl(), "page_content", "json", paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jo) {
                loadReportComplete(jo, sessionID);
            }
        }, context);

    }

    // ************************************************************************************************************ 特殊的回调，注意这里

    @Override
    public void getResult(int requestCode, String result, String data) {
        // Valid only after the parameter form exists, which happens only on the parameter branch
        // of load().
        parameterUI.getResult(requestCode, result, data);
    }

    @Override
    public void getSubmitResult(int requestCode, int row, int col,
                                String result, String requesturl, String data) {
        // Edit and submit callbacks go to the latest report page only.
        reportUI.getSubmitResult(requestCode, row, col, result, requesturl, data);
    }

    @Override
    public void restoreNormalEdit(int row, int col) {
        reportUI.restoreNormalEdit(row, col);
    }
    
    @Override
    public void load(JSONObject jo) {
    	checkLoad(context, jo);
    	
    	JSONArray paras = jo.optJSONArray("parameter");
    	// A parameter page needs both a non-empty "parameter" array and a true "isShowWindow";
    	// failing either leads to loadJSONWithoutPara(1).
    	hasParameterPage = true;

        // The session ID is stored before either branch runs, because both the form's report and
        // page requests send it.
        sessionID = jo.optString("sessionid");

    	
    	if(paras == null || paras.length() == 0){
    		hasParameterPage = false;
    	}
    	
    	// 没有参数 只展示
    	hasParameterPage = jo.optBoolean("isShowWindow") && hasParameterPage;

    	if(hasParameterPage){
    		initParaAndReportUI(jo);
    	} else {
    		loadJSONWithoutPara(1);
    	}
    }

}
