/*
 * Report view shown as an embedded widget, identified by a widget name. It adds no top-bar actions
 * and builds a transparent, vertical layout with pull-to-refresh turned off. Its content comes
 * from block-based widget setup rather than a grid, and it always reports portrait orientation.
 * For CPT, CPR and NULL node types it adds share, paging and collect actions that publish numeric
 * codes to the action event bus under the session id. setDimension sizes the view and derives the
 * usable height from the padding set in initLayout.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFBottomBar;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFGridHorizontalScrollView;
import com.fr.android.ui.IFReportMainPage;
import com.fr.android.ui.IFSwipeRefreshLayout;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4ReportWidget extends IFReportUI4Phone {
	/**
	 * This field is the one read by the collect action below; it starts false and nothing in this
	 * class sets it.
	 */
	protected boolean isFavourite = false;

	public IFReportUI4ReportWidget(Context context, org.mozilla.javascript.Context cx,
			Scriptable Scope, String uiTitle, JSONObject contentJson,
			String sessionId, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,int entryInfoId,int width,int height,String widgetName) {
		super(context, cx, Scope, uiTitle, contentJson, sessionId, hyperLinkDynamicHandler, entryInfoId, width, height,
				widgetName);
	}

	@Override
	protected void initActionBar(Context context) {
	}

	@Override
	protected void initLayout(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		sub = new LinearLayout(context);
		sub.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frozenColLayout = new LinearLayout(context);
		refreshLayout = new IFSwipeRefreshLayout(getContext());
		// Pull-to-refresh is turned off for the embedded widget.
		refreshLayout.setEnabled(false);
		reportMainBasePage = new IFReportMainPage(context);
		// The 2dp padding on each side of the main page is subtracted twice from the height in
		// setDimension, once for the top and once for the bottom.
		int paddingWidth = IFHelper.dip2px(context,2);
		reportMainBasePage.setPadding(paddingWidth,paddingWidth,paddingWidth,paddingWidth);
		reportMainBasePage.setOrientation(LinearLayout.HORIZONTAL);
		reportMainBasePage.setGravity(Gravity.LEFT | Gravity.TOP);
		reportMainBasePage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		sub.setOrientation(LinearLayout.VERTICAL);
		frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frozenColLayout.setOrientation(LinearLayout.VERTICAL);
		horizontalScrollView = new IFGridHorizontalScrollView(context);
		// No overscroll glow, and fillViewport stretches the content to at least the scroll view's
		// width.
		horizontalScrollView.setOverScrollMode(IFGridHorizontalScrollView.OVER_SCROLL_NEVER);
		horizontalScrollView.setFillViewport(true);
		setBackgroundColor(Color.TRANSPARENT);
	}


    @Override
	protected boolean isOrientationPortrait() {
		return true;
	}

	@Override
	protected void initWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionId, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		// Content is built block by block for the widget instead of through the grid path.
		initAllWidgetWithBlock(context,cx,scope,sessionId, hyperLinkDynamicHandler);
		initBottomPhoneBar(context);
	}
	
	/**
	 * 添加下面状态栏
	 * @param context
	 */
	@Override
	protected void initBottomPhoneBar(final Context context) {
		// Same node-type check as the write view, but without a filter action; the paging codes
		// published here are the same (5, 6 and 7 with 7).
		if(nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR) || nodeType.isSameType(IFNodeType.NULL)) {
		IFBottomBar bottomPhoneBar = getBottomBar();
	
		bottomPhoneBar.addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {

			@Override
			public void performAction(IFShareAction action) {
				IFUIHelper.sharePicture(getContentContainer());
			}
		}).setVisible(true);
		bottomPhoneBar.addAction(IFPageAction.class).setCallback(new IFPageAction.ActionCallback() {
			
			@Override
			public void performPageUp(IFPageAction action) {
				IFActionEventBus.getInstance().publish(sessionID, 5, 7);
			}
			
			@Override
			public void performPageTurn(IFPageAction action) {
				IFActionEventBus.getInstance().publish(sessionID, 6, 7);			
			}
			
			@Override
			public void performPageDown(IFPageAction action) {
				IFActionEventBus.getInstance().publish(sessionID, 7, 7);
			}
		}).show(curPageIndex, totalPages);
		
		bottomPhoneBar.addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
			@Override
			public void performAction(IFCollectAction action) {
				IFActionEventBus.getInstance().publish(sessionID, 8, 7);

			}
		}).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());
		bottomPhoneBar.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setDimension(int x, int y) {
		setLayoutParams(new LinearLayout.LayoutParams(x,y));
		setGravity(Gravity.TOP);
		if (refreshLayout != null) {
			refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(x,y));
			this.showHeight = y- IFHelper.dip2px(context,2)*2;
		}
	}

}
