/*
 * Abstract report-viewing activity that forwards lifecycle and UI callbacks to a subclass-supplied
 * reportContentUI. It releases that UI's cached view data from IFReportViewCacheManager, keyed by
 * session id, on refresh, destroy and finish. On start, when the intent carries an entry node of
 * type 1, it clears any pending push update for that entry, broadcasts an indicator change and
 * reports the visit to the server. Back presses are intercepted so that unsubmitted data prompts
 * for confirmation before leaving. Each delegating method does nothing when reportContentUI is
 * null.
 */
package com.fr.android.report;

import android.content.Intent;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBroadCastManager;

import java.util.HashMap;
import java.util.Map;

public abstract class IFBaseReportViewActivity extends IFBaseViewActivity {

    /**
     * Subclasses set this field; it is null until then and again after finish(), and every method
     * here checks for null before using it.
     */
    protected IFReportContentUI reportContentUI;

    @Override
    protected void onStart() {
        super.onStart();
        IFEntryNode node = getIntent().getParcelableExtra("node");
        // Only a node whose type equals 1 is handled; a missing "node" extra or any other type
        // skips both the push cleanup and the visit report.
        if (node != null && IFComparatorUtils.equals(node.getType(), 1)) {
            // The id is turned into a string, e.g. 42 becomes "42", and used both as the
            // push-update key and as the "entryid" request parameter.
            String id = "" + node.getId();
            if (IFPushManager.hasPushUpdate(id)) {
                IFPushManager.removeUpdate(id);
                // The broadcast is sent only when an update was actually removed, so listeners are
                // told that the indicator state changed.
                IFBroadCastManager.sendBroadCast(IFBaseReportViewActivity.this, "update_indicator_change");
            }
            Map<String, String> others = new HashMap<String, String>();
            others.put("entryid", id);
            IFNetworkHelper.getStringData(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entryVisited", others,
                    null);
        }
    }

    @Override
    public void doRefresh() {
        if (reportContentUI != null) {
            // 释放cache
            IFReportViewCacheManager.getInstance().release(reportContentUI.getSessionID());
            reportContentUI.doRefreshPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reportContentUI != null) {
            // Results from screens started for a result are passed to the content UI along with
            // their request and result codes.
            reportContentUI.doBackContentFromEdit(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (reportContentUI != null) {
            // The cache is released and the content UI is torn down before the framework's own
            // destroy handling runs.
            IFReportViewCacheManager.getInstance().release(reportContentUI.getSessionID());
            reportContentUI.doWhenDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        final String cancelStr = IFResourceUtil.getStringById(R.string.fr_data_not_committed_leave);
        // With no report loaded yet, the default back behaviour applies and no prompt is shown.
        if (reportContentUI == null || reportContentUI.getReportUI() == null) {
            super.onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            boolean needSubmit = reportContentUI.needSubmit();
            if (needSubmit) {
                String cancelSure = IFResourceUtil.getStringById(R.string.fr_confirm_sure);
                String prompt = IFResourceUtil.getStringById(R.string.fr_prompt);
                // The first listener confirms leaving and the second only closes the dialog;
                // calling the outer super method bypasses this override, so the user is not
                // prompted a second time.
                IFUIMessager.operation(this, prompt, cancelStr, cancelSure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IFUIMessager.dismiss();
                        IFBaseReportViewActivity.super.onBackPressed();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IFUIMessager.dismiss();
                    }
                });
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getSessionID() {
        // An empty string is returned while no content UI exists.
        return reportContentUI == null ? "" : reportContentUI.getSessionID();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportContentUI != null) {
            reportContentUI.doWhenResume();
        }
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        if (reportContentUI != null) {
            reportContentUI.doHyperLinkDynamic(paras);
        }
    }


    @Override
    public void finish() {
        // After the cache is released and the content UI is freed, the field is cleared, so a
        // later onDestroy sees null and does not release the session a second time.
        super.finish();
        if (reportContentUI != null) {
            IFReportViewCacheManager.getInstance().release(reportContentUI.getSessionID());
            reportContentUI.release();
        }
        //释放掉 memory var
        reportContentUI = null;
        // Garbage collection is only requested; the runtime decides whether it runs.
        System.gc();
    }
}
