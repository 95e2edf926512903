/*
 * Landscape write variant of the phone report view. It adds save-draft and submit actions to the
 * top bar and guards back navigation with an exit dialog when needSubmit reports pending data. Its
 * initActionBar override fully replaces the parent's and repeats the bottom-bar page, share,
 * filter and collect setup. initWidget builds grids of every type instead of block by block.
 * Because the parent constructor invokes these overrides, initStrings runs only after them, and
 * the dialog text is read later, at click time.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.action.IFAction;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFSaveAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.parameter.ui.action.IFSubmitAction;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 手机横屏的填报报表界面，支持暂存和提交。
 */
public class IFReportUI4PhoneHorizontalWrite extends IFReportUI4PhoneHorizontal {
    /**
     * Dialog text for leaving with unsubmitted data. It is null until initStrings runs after the
     * parent constructor, but the back listener reads it only on click.
     */
    private String dataNotCommittedLeave;
    private String temporarilyStore;
    private String submitStr;

    public IFReportUI4PhoneHorizontalWrite(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                           String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                           IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float lastScaleWidth) {
        // One scale value is used for both axes before reaching the full constructor.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, lastScaleWidth, lastScaleWidth);
    }

    public IFReportUI4PhoneHorizontalWrite(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                           String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                           IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight,
                                           float currentScaleWidth, float currentScaleHeight) {
        // The parent chain sets isFavourite to false and runs the whole UI setup, including this
        // class's overrides, before the strings below are loaded.
        super(context, globalScope, extendContext, title, pageJSON, sessionID, type, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
        // Runs even when the parent constructor returned early on missing page data.
        initStrings(context);
    }

    public IFReportUI4PhoneHorizontalWrite(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                           String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                           boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float lastScaleWidth) {
        // The single scale is duplicated for width and height, keeping the given favourite flag.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, lastScaleWidth, lastScaleWidth);
    }

    public IFReportUI4PhoneHorizontalWrite(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                           String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                           boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight,
                                           float currentScaleWidth, float currentScaleHeight) {
        super(context, globalScope, extendContext, title, pageJSON, sessionID, type, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
        // Loaded only after every overridden init step has run in the parent constructor.
        initStrings(context);
    }

    /**
     * 初始化action相关
     */
    @Override
    protected void initActionBar(Context context) {
        // This override does not call super, so the parent's back listener and its call hiding the
        // back text are not applied here.
        getTopBar().setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pending data, leaving needs confirmation. Confirming dismisses the dialog
                // and finishes the Activity directly instead of going through onBackPressed.
                if (needSubmit()) {
                    IFUIMessager.exitDialog(getContext(), dataNotCommittedLeave, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IFUIMessager.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                } else {
                    ((Activity) (getContext())).onBackPressed();
                }
            }
        });

        // Save-draft is offered only when entryId is non-empty; submit below is always added.
        if (IFStringUtils.isNotEmpty(entryId)) {
            getTopBar().addAction(IFSaveAction.class, new IFActionCallback() {
                @Override
                public void performAction(IFAction action) {
                    // Stores the entered data as a draft using the constructor's context.
                    doSaveTempData(context);
                }
            }).setVisible(true);
        }

        getTopBar().addAction(IFSubmitAction.class, new IFActionCallback() {
            @Override
            public void performAction(IFAction action) {
                // Submission goes through doSubmit; needSubmit then decides whether back still
                // asks for confirmation.
                doSubmit();
            }
        }).setVisible(true);

        // From here the bottom bar is built the same way as in the parent: page events, share
        // picture, filter and collect.
        getBottomBar().addAction(IFPageAction.class).setCallback(new IFPageAction.ActionCallback() {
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
        });

        getBottomBar().addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {
            @Override
            public void performAction(IFShareAction action) {
                IFUIHelper.sharePicture(getContentContainer());
            }
        });

        IFFilterAction filterAction = getBottomBar().addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {
            @Override
            public void performAction(IFFilterAction action) {
                IFActionEventBus.getInstance().publish(sessionID, 9, 7);
            }
        });

        filterAction.setVisible(true);

        // Collect is wired only when online and not suppressed, as in the parent.
        if (!IFAppConfig.isOffLine && !IFContextManager.isNoShowCollectButton()) {
            getBottomBar().addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {

                @Override
                public void performAction(IFCollectAction action) {
                    IFActionEventBus.getInstance().publish(sessionID, 8, 7);
                }
            }).show(isFavourite).setVisible(true);
        }

        // Applies favourite state and visibility even when the block above was skipped offline.
        getBottomBar().addAction(IFCollectAction.class).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());

        // The page indicator uses the current page index and total page count at construction
        // time.
        getBottomBar().addAction(IFPageAction.class).show(getCurPageIndex(), getTotalPages());

        getBottomBar().setVisibility(View.VISIBLE);
    }

    public void initStrings(Context context) {
        // The three labels are resolved from string resources by ID.
        dataNotCommittedLeave = IFResourceUtil.getStringById(R.string.fr_data_not_committed_leave);
        temporarilyStore = IFResourceUtil.getStringById(R.string.fr_temporarily_store);
        submitStr = IFResourceUtil.getStringById(R.string.fr_submit);
    }

    /**
     * Marks this view as the write type for base-class logic.
     */
    @Override
    protected boolean isWriteType() {
        return true;
    }

    /**
     * 初始化所有类型的网格
     */
    @Override
    protected void initWidget(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                              String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // This runs only when the parent constructor found page content, so pageContent is
        // non-null here; it replaces the parent's block-wise widget setup.
        initAllTypeGrid(context, globalScope, extendContext, pageContent, pageContent, sessionID, hyperLinkDynamicHandler);
    }
}
