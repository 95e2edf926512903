/*
 * Pad report view. When options are given, it sets the show type, favorite flag and session, reads
 * the parameters, and builds the top-bar actions; when there is page content it also lays out and
 * builds the widgets. In toolbar mode it polls its own size every 100 ms until the height is known
 * and then calls refreshLayoutParams. Polling stops on detach and restarts on attach if the height
 * is still unknown. The page, filter and collect actions publish numeric codes on the action event
 * bus, keyed by session ID.
 */
package com.fr.android.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFSaveAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFGridHorizontalScrollView;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Report UI For Pad
 *
 */
public class IFReportUI4Pad extends IFReportUI {

	/**
	 * Sets the collect action's shown state.
	 */
	protected boolean isFavourite;

	/**
	 * The running poll timer, kept so that detaching can cancel it; null once detached.
	 */
	private Timer pollTimer;

	public IFReportUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
						  String uiTitle, JSONObject options, String sessionID, IFReportShowType showType,
						  IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
		this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
	}

    public IFReportUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          String uiTitle, JSONObject options, String sessionID, IFReportShowType showType, boolean isFavourite,
                          IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        super(context,jsCx,parentScope,sessionID, uiTitle,entryinfoid,showWidth,showHeight);

        // With null options the view gets no action bar, layout or widgets.
        if(options != null){
            this.showType = showType;
			this.isFavourite = isFavourite;
			this.sessionID = sessionID;
			initCanNotCountTotal(options);
			initParas(options);
			initActionBar(context);

			if (pageContent != null){
				initLayout(context);
				initWidget(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
			}
		}
	}

	@Override
	protected boolean isOrientationPortrait(){
		// Always reports non-portrait, whatever the device orientation.
		return false;
	}

	protected void initLayout(final Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pPage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(pPage);

        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);

		initRefreshMainPage();

		//轮询页面尺寸，取到高度后刷新布局参数
		if (showToolbar) {
			// A Timer thread must not touch views, so the task only posts message 1 to a Handler
			// bound to the constructing thread's looper, and that thread reads the size. The first
			// run comes after 10 ms, then one every 100 ms.
			Timer timer = new Timer();
			pollTimer = timer;
			Handler myHandler = getMyHandler(timer);
			TimerTask task = getTimerTask(myHandler);
			timer.schedule(task, 10, 100);
		}

		sub.setOrientation(LinearLayout.VERTICAL);
		frozenColLayout.setOrientation(LinearLayout.VERTICAL);
		frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		horizontalScrollView = new IFGridHorizontalScrollView(context);
		horizontalScrollView.setFillViewport(true);

		// 0 is a fully transparent colour.
		this.setBackgroundColor(0);
	}

	@Override
	protected void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		initAllWidgetWithBlock(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
	}

	@NonNull
	private TimerTask getTimerTask(final Handler handler) {
		return new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	}

	@NonNull
	private Handler getMyHandler(final Timer timer) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					pageHeight = getHeight();
					pageWidth = getWidth();
					// Polling ends only once the height is non-zero; a zero width alone does not
					// stop it.
					if (pageHeight != 0) {
						refreshLayoutParams();
						timer.cancel();
					}
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Polling restarts only in toolbar mode, after the layout exists, when no timer is running
		// and the height is still unknown.
		if (showToolbar && sub != null && pollTimer == null && pageHeight == 0) {
			Timer timer = new Timer();
			pollTimer = timer;
			timer.schedule(getTimerTask(getMyHandler(timer)), 10, 100);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (pollTimer != null) {
			// Cancelling stops posts from the timer thread after detach; setting it to null lets a
			// later attach start again.
			pollTimer.cancel();
			pollTimer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Hook called once the height is known; it does nothing here.
	 */
	protected void refreshLayoutParams() {
	}

	@Override
	protected void initActionBar(Context context) {
		IFTopBar titleBar = getTopBar();

		titleBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doBack();
			}
		});

		// In HTML5 mode every top-bar action is hidden.
		if (isUseHtml5()) {
			titleBar.hideAllActions();
		}else{
			titleBar.addAction(IFShareAction.class).setVisible(true);
			// The collect action reflects the favorite flag and is hidden when the context manager
			// says to hide the collect button.
			titleBar.addAction(IFCollectAction.class).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());
			titleBar.addAction(IFSaveAction.class).setCallback(new IFActionCallback<IFSaveAction>() {
				@Override
				public void performAction(IFSaveAction action) {
					doSaveTempData(getContext());
				}
			});

			// Page up, page turn and page down publish codes 5, 6 and 7 with second argument 7;
			// the action starts from curPageIndex and totalPages.
			titleBar.addAction(IFPageAction.class).setCallback(new IFPageAction.ActionCallback() {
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

			// initActions then adds the filter action and sets callbacks on the collect and share
			// actions.
			initActions(context);
		}
	}

	protected void initFilter() {
		getTopBar().addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {
			@Override
			public void performAction(IFFilterAction action) {
				// The filter action publishes code 9 for this session.
				IFActionEventBus.getInstance().publish(sessionID, 9, 7);
			}
		});
	}

	protected void initActions(Context context) {
		initFilter();

		getTopBar().addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
			@Override
			public void performAction(IFCollectAction action) {
				// Collect publishes code 8 for this session.
				IFActionEventBus.getInstance().publish(sessionID, 8, 7);
			}
		}).setVisible(!IFContextManager.isNoShowCollectButton());

		getTopBar().addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {
			@Override
			public void performAction(IFShareAction action) {
				// Share sends the content container to IFUIHelper.sharePicture.
				IFUIHelper.sharePicture(getContentContainer());
			}
		}).setVisible(true);
	}
}
