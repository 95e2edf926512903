package com.fr.android.form;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.IFReportContentUI4PadRightView;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.Map;

/**
 * Form shown in the right-hand pane of the pad's second-level index. It lives inside the main
 * page, so a failed or cancelled load only shows a notice and never closes the activity.
 */
public class IFFormContentUI4PadRightView extends IFFormContentUI4Pad {

    public IFFormContentUI4PadRightView(Context context, String url, Map<String, String> parametersMap) {
        super(context, url, "", parametersMap);
    }

    /**
     * The entry is loaded from the URL itself, query included.
     */
    @Override
    protected void preLoad4Url() {
        IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
    }

    @Override
    protected String getBaseUrl() {
        return getBaseUrlFromURL();
    }

    @Override
    protected int getShowWidth() {
        return (int) (IFDeviceUtils.getScreenWidth(getContext()) * IFReportContentUI4PadRightView.WIDTH_RATIO);
    }

    @Override
    public void loadCancel() {
        IFUITopMessager.topInfo(getContext(), IFResourceUtil.getStringById(R.string.fr_cancel_loading), IFUIConstants.TEXT_COLOR_BLUE);
    }

    @Override
    public void loadFail() {
        changeLayoutState(false);
        loadFormViewFailNofinish();
    }

    /**
     * Cancelling the parameter pane before any form exists only shows a notice.
     */
    @Override
    protected void doWhenParameterUICancel() {
        if (formUI == null) {
            IFUITopMessager.topInfo(getContext(), IFResourceUtil.getStringById(R.string.fr_cancel_loading), IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            showContentPaneView();
        }
    }
}
