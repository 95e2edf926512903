package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFComponentUI;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEvent;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFActionEventResolver;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFLayoutFactory;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFLinkManager;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * View of a form: the top bar with the title, the form layout built by
 * IFLayoutFactory from the content JSON, and the share, collect and filter actions on the tool bar
 * (top bar on a pad, bottom bar on a phone). Collect and filter only publish their event on the
 * session's bus; the content UI does the work and publishes back whether the form is a favourite
 * (target 8) and whether it has a parameter pane (target 9).
 */
public abstract class IFForm extends IFComponentUI {

    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;
    protected String uiTitle;
    protected String sessionID;
    protected boolean isFavourite;
    protected int entryinfoid;
    protected IFLayout layout;
    private IFActionEventResolver actionEventResolver = new IFFormActionEventResolver();

    /**
     * The session gets its link helper before the layout is built, because the layout registers
     * every widget and its dependences there.
     */
    public IFForm(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                  JSONObject options, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context);
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.uiTitle = uiTitle;
        this.sessionID = sessionID;
        this.isFavourite = isFavourite;
        this.entryinfoid = entryinfoid;

        getTopBar().setTitle(uiTitle);
        getTopBar().setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        IFActionEventBus.getInstance().subscribe(sessionID, actionEventResolver);

        IFLinkManager.addHelper(sessionID, new IFFormLinkHelper());
        layout = IFLayoutFactory.createLayout(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
        if (layout != null) {
            getContentContainer().addView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adds share, collect and filter to the tool bar. Collect is hidden when the platform turns
     * the collect button off; filter stays hidden until the content UI says there are parameters.
     */
    protected void initActions() {
        getToolBar().addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {
            @Override
            public void performAction(IFShareAction action) {
                IFUIHelper.sharePicture(getContentContainer());
            }
        }).setVisible(true);
        getToolBar().addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
            @Override
            public void performAction(IFCollectAction action) {
                IFActionEventBus.getInstance().publish(sessionID, 8, 7);
            }
        }).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());
        getToolBar().addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {
            @Override
            public void performAction(IFFilterAction action) {
                IFActionEventBus.getInstance().publish(sessionID, 9, 7);
            }
        });
    }

    public abstract boolean isOrientationPortrait();

    public IFBaseWidget getWidgetByName(String widgetName) {
        return IFLinkManager.getWidget(widgetName, sessionID);
    }

    /**
     * Runs the form's "afterinit"-style listeners: the body's, then each widget's.
     */
    public void fireEventAfterInit(String eventName) {
        if (layout != null) {
            layout.fireEventAfterInit(eventName);
        }
    }

    /**
     * Result of an editor opened for a widget (request code 21 + widget index).
     */
    public void getResult(int requestCode, String value, String realValue) {
        if (layout != null) {
            layout.getResult(requestCode, value, realValue);
        }
    }

    /**
     * The editor fragment tagged with this widget name was closed.
     */
    public void onFragReturn(String fragTag) {
        if (layout != null) {
            layout.onFragReturn(fragTag);
        }
    }

    /**
     * The named widgets were changed by a linked widget before the form was rebuilt, so they are
     * marked to reload when next shown.
     */
    public void doMakeNotificationBubble(List<String> widgetNames) {
        if (widgetNames == null) {
            return;
        }
        for (String name : widgetNames) {
            IFBaseWidget widget = getWidgetByName(name);
            if (widget != null) {
                widget.setNeedRefresh(true);
            }
        }
    }

    /**
     * End of a pull-to-refresh: a blue "refresh succeeded" or red "refresh failed" notice.
     */
    public void notifyRefreshEnd(boolean success) {
        if (success) {
            IFUITopMessager.topInfo(getContext(), IFResourceUtil.getStringById(R.string.fr_refresh_succeeded), IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            IFUITopMessager.topInfo(getContext(), IFResourceUtil.getStringById(R.string.fr_refresh_failed), IFUIConstants.TEXT_COLOR_RED);
        }
    }

    public void release() {
        IFActionEventBus.getInstance().unsubscribe(actionEventResolver);
        removeAllViews();
        layout = null;
        jsCx = null;
        parentScope = null;
    }

    /**
     * Shows the favourite state (target 8, type 6) and the collect and filter buttons (targets
     * 8 and 9, type 2) as the content UI publishes them.
     */
    private class IFFormActionEventResolver implements IFActionEventResolver {
        @Override
        public void resolve(IFActionEvent event) {
            boolean data = event.data != null && event.data.getBoolean(IFActionEvent.DATA, false);
            switch (event.target) {
                case 8:
                    if (event.type == 6) {
                        getToolBar().addAction(IFCollectAction.class).show(data);
                    } else if (event.type == 2) {
                        getToolBar().addAction(IFCollectAction.class).setVisible(data);
                    }
                    break;
                case 9:
                    if (event.type == 2) {
                        getToolBar().addAction(IFFilterAction.class).setVisible(data);
                    }
                    break;
            }
        }
    }
}
