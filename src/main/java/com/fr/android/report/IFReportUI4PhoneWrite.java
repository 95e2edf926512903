/*
 * Phone report view for write (fill-in) mode. It reports itself as a write type and builds a top
 * bar whose back button asks for confirmation while unsubmitted data remains. When HTML5 rendering
 * is off, the top bar also gets save and submit actions. For CPT, CPR or NULL node types it adds a
 * bottom bar whose buttons publish numeric codes to the shared action event bus, keyed by the
 * session id, for the rest of the report code to act on. Submit disables its own button, and
 * makeSubmitClick must be called to enable it again.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFBottomBar;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFSaveAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.parameter.ui.action.IFSubmitAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Lint warns when a custom view lacks the standard view constructors; this view is only built
 * through the constructors below, which carry script and report state.
 */
@SuppressLint("ViewConstructor")
public class IFReportUI4PhoneWrite extends IFReportUI4Phone {

	/**
	 * The four constructors differ only in taking one uniform zoom or separate width and height
	 * zoom factors, and in whether a favourite flag is passed; each forwards its arguments
	 * unchanged to the superclass.
	 */
	public IFReportUI4PhoneWrite(Context context, org.mozilla.javascript.Context cx, Scriptable Scope,
			String uiTitle, JSONObject contentJson, String sessionId,
			IFReportShowType showType,
			IFHyperLinkDynamicHandler hyperLinkDynamicHandler,int entryInfoId,int width,int height,float zoom) {
		super(context, cx, Scope, uiTitle, contentJson, sessionId, showType,
				hyperLinkDynamicHandler,entryInfoId,width,height,zoom);
	}

	public IFReportUI4PhoneWrite(Context context, org.mozilla.javascript.Context cx, Scriptable Scope,
			String uiTitle, JSONObject contentJson, String sessionId,
			IFReportShowType showType,
			IFHyperLinkDynamicHandler hyperLinkDynamicHandler,int entryInfoId,int width,int height,float zoomWidth,float zoomHeight) {
		super(context, cx, Scope, uiTitle, contentJson, sessionId, showType,
				hyperLinkDynamicHandler,entryInfoId,width,height,zoomWidth,zoomHeight);
	}

	/**
	 * Same as above, with the favourite flag that decides whether the collect action starts in its
	 * collected state.
	 */
	public IFReportUI4PhoneWrite(Context context, org.mozilla.javascript.Context cx,	Scriptable Scope,String uiTitle,		JSONObject contentJson,String sessionId,IFReportShowType showType,boolean isFavourite,IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryInfoId, int width, int height,
									float zoom) {
		super(context, cx, Scope, uiTitle, contentJson, sessionId, showType, isFavourite, hyperLinkDynamicHandler, entryInfoId, width, height,
				zoom);
	}

	public IFReportUI4PhoneWrite(Context context, org.mozilla.javascript.Context cx,	Scriptable Scope,String uiTitle,		JSONObject contentJson,String sessionId,IFReportShowType showType,boolean isFavourite,IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryInfoId, int width, int height,
                                 float zoomWidth, float zoomHeight) {
		super(context, cx, Scope, uiTitle, contentJson, sessionId, showType, isFavourite, hyperLinkDynamicHandler, entryInfoId, width, height,
				zoomWidth,zoomHeight);
	}

	@Override
	protected boolean isWriteType() {
		return true;
	}
	
	/**
	 * 初始化actionbar
	 * @param context
	 */
	@Override
	protected void initActionBar(Context context) {
		// The context is captured for the confirmation listener, which finishes it as an Activity;
		// the cast assumes the view was created with an Activity context.
		final Context that = context;
		IFTopBar titleUI4Phone = getTopBar();
		titleUI4Phone.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With pending data, confirming the dialog dismisses it and finishes the Activity
				// directly; without pending data the normal back handling runs.
				if (needSubmit()) {
                    IFUIMessager.exitDialog(getContext(), IFResourceUtil.getStringById(R.string.fr_data_not_committed_leave), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            ((Activity) that).finish();
                        }
                    });
				} else {
					((Activity) getContext()).onBackPressed();
				}
			}

		});
		// Native save and submit actions are added only when HTML5 rendering is off; clearing the
		// bar first keeps actions from piling up if initActionBar runs more than once.
		if(!isUseHtml5()) {
			titleUI4Phone.removeAllActions();
			// Temporary saving needs an entry id, so the save action is only added when entryId is
			// non-empty.
			if (IFStringUtils.isNotEmpty(entryId)) {
				// 写数据
				titleUI4Phone.addAction(IFSaveAction.class)
						.setCallback(new IFActionCallback<IFSaveAction>() {
							@Override
							public void performAction(IFSaveAction action) {
								doSaveTempData(context);
							}
						}).setVisible(true);
			}
			titleUI4Phone.addAction(IFSubmitAction.class)
					.setCallback(new IFActionCallback<IFSubmitAction>() {
						@Override
						public void performAction(IFSubmitAction action) {
							doSubmit();
							// The button is disabled right after doSubmit, so repeated taps do not
							// submit again until makeSubmitClick enables it.
							action.setEnabled(false);
						}
					}).setVisible(true);
		}
	}

	@Override
	public void makeSubmitClick(){
		// Enables the submit action again after doSubmit disabled it.
		getTopBar().setActionEnabled(IFSubmitAction.class, true);
	}

	@Override
	protected void initWidget(final Context context, org.mozilla.javascript.Context cx, Scriptable Scope, String sessionId, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		// pageContent is passed for both content arguments of initAllTypeGrid.
		initAllTypeGrid(context,cx,Scope,pageContent,pageContent,sessionId,hyperLinkDynamicHandler);
		initBottomPhoneBar(context);
	}
	
	/**
	 * 添加下面状态栏
	 * @param context
	 */
	@Override
	protected void initBottomPhoneBar(final Context context) {
		// Only CPT, CPR and NULL node types get a bottom bar; for any other type nothing is added
		// and the bar's visibility is left unchanged.
		if(nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR) || nodeType.isSameType(IFNodeType.NULL)) {
		IFBottomBar bottomPhoneBar = getBottomBar();
		bottomPhoneBar.addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {

			@Override
			public void performAction(IFFilterAction action) {
				// Every bottom-bar button publishes a code pair for this session; this one uses 9
				// with 7.
				IFActionEventBus.getInstance().publish(sessionID, 9, 7);
				
			}});
	
		bottomPhoneBar.addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {

			@Override
			public void performAction(IFShareAction action) {
				IFUIHelper.sharePicture(getContentContainer());
			}
		}).setVisible(true);
		
		// The page action starts with the current page index and page count known when the bar is
		// built.
		bottomPhoneBar.addAction(IFPageAction.class)
		.setCallback(new IFPageAction.ActionCallback() {
			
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
		})
		.show(curPageIndex, totalPages);
		
		bottomPhoneBar.addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
			@Override
			public void performAction(IFCollectAction action) {
				IFActionEventBus.getInstance().publish(sessionID, 8, 7);

			}
		}).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());
		bottomPhoneBar.setVisibility(View.VISIBLE);
		}
	}
	
}
