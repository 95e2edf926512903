/*
 * Builds the tablet report view for fillable reports. It reports itself as a write type, builds
 * its grid from pageContent, and fills the top bar with actions whose callbacks either call
 * inherited methods (doBack, doSaveTempData, doSubmit, sharePicture) or publish a numeric code
 * pair for this session on IFActionEventBus. initActionBar is the entry point for the bar: in
 * native mode it adds the share, collect, save and page actions and then calls initActions, which
 * adds the filter action and attaches the collect, share and submit callbacks. In HTML5 mode all
 * actions are hidden and initActions is not reached from there. makeSubmitClick can enable the
 * submit action later.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.View;

import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFSaveAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.parameter.ui.action.IFSubmitAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4PadWrite extends IFReportUI4Pad {

    /**
     * Passes everything to the pad constructor without a favourite flag, unlike the next
     * constructor.
     */
    public IFReportUI4PadWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        super(context, cx, scope, uiTitle, contentJO, sessionID, showType, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
    }

    public IFReportUI4PadWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        super(context, cx, scope, uiTitle, contentJO, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
    }

    @Override
    protected boolean isWriteType(){
        return true;
    }

    @Override
    protected void initWidget(final Context context, final org.mozilla.javascript.Context cx, final Scriptable scope, final String sessionID, final IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // pageContent is passed in both content positions, so one page content object serves both
        // roles when the grid is built.
        initAllTypeGrid(context, cx, scope, pageContent, pageContent, sessionID, hyperLinkDynamicHandler);
    }

    @Override
    protected void initActions(final Context context) {
        initFilter();
        getTopBar().addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
            @Override
            public void performAction(IFCollectAction action) {
                // Uses the same code pair as the collect action on the phone bottom bar.
                IFActionEventBus.getInstance().publish(sessionID, 8, 7);
            }
        });
        getTopBar().addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {
            @Override
            public void performAction(IFShareAction action) {
                IFUIHelper.sharePicture(getContentContainer());
            }
        });
        getTopBar().addAction(IFSubmitAction.class).setCallback(new IFActionCallback<IFSubmitAction>() {
            @Override
            public void performAction(IFSubmitAction action) {
                // Submit is made visible here, and makeSubmitClick only changes whether it is
                // enabled.
                doSubmit();
            }
        }).setVisible(true);
    }

    @Override
    public void makeSubmitClick(){
        // The top bar is checked first, so calling this before the bar exists does nothing.
        if(getTopBar() != null){
            getTopBar().addAction(IFSubmitAction.class).setEnabled(true);
        }
    }

    @Override
    protected void initActionBar(final Context context) {
        final IFTopBar titleBar = getTopBar();
        titleBar.setShowBackTextEnabled(false);
        titleBar.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });


        // In HTML5 mode every action is hidden, and the save, page, filter and submit actions are
        // never added.
        if(isUseHtml5()){
            titleBar.hideAllActions();
        } else {
            titleBar.addAction(IFShareAction.class).setVisible(true);
            // Collect shows the current favourite state and is hidden when the context manager
            // says collect buttons are not shown.
            titleBar.addAction(IFCollectAction.class).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());
            titleBar.addAction(IFSaveAction.class).setCallback(new IFActionCallback<IFSaveAction>() {
                @Override
                public void performAction(IFSaveAction action) {
                    doSaveTempData(getContext());
                }
            }).setVisible(true);
            // The page action starts at curPageIndex of totalPages, and its three callbacks
            // publish codes 5, 6 and 7, each paired with 7.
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

            // Filter, submit and the collect and share callbacks are attached only on this native
            // path.
            initActions(context);
        }


    }

    @Override
    protected void initFilter() {
        getTopBar().addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {
            @Override
            public void performAction(IFFilterAction action) {
                // When needSubmit reports pending data, the user must confirm in a dialog before
                // the filter event is sent. The confirm handler dismisses the dialog and then
                // publishes the same pair as the direct path, and declining publishes nothing.
                if(needSubmit()){
                    IFUIMessager.operation(getContext(), IFResourceUtil.getStringById(R.string.fr_data_not_committed_leave), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            IFActionEventBus.getInstance().publish(sessionID, 9, 7);
                        }
                    });
                }else{
                    IFActionEventBus.getInstance().publish(sessionID, 9, 7);
                }
            }
        });
    }


}
