/*
 * Shows a home report screen: onCreate locks the orientation by device type, enters a Rhino
 * JavaScript context, prepares its scope, and builds a pad or phone content UI for the url taken
 * from the intent. Results from screens launched from here are routed back into that content UI,
 * and onDestroy exits the Rhino context that onCreate entered. jumpToFirst leaves for the main
 * page and passes on the url and the stored root node list.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFReportActivity4Home extends Activity {
    public IFReportContentUI contentUI;
    String url;
    private List<IFReportNode> rootList;
    String tag = "";
    private boolean isPad;
    IFRotationHelper rotateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPad = IFContextManager.isPad();
        if (isPad) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Enters a context bound to the current thread; the matching Context.exit is in onDestroy,
        // and both run on the main thread.
        Context jsCx = ContextFactory.getGlobal().enterContext();
        Scriptable scope = initScriptScope(jsCx);

        Intent intent = getIntent();
        rootList = IFLocalHistory.getRootData();
        url = intent.getStringExtra("url");

        IFContextManager.setIsInParaUI(false);

        Map<String, String> params = new HashMap<String, String>();


        if (intent.getStringExtra("tpl") != null) {
            params.put("reportlet", intent.getStringExtra("tpl"));
        }


        // contentUI must exist before showView, which may rotate it.
        if (isPad) {
            contentUI = new IFReportContentUI4PadHome(this, jsCx, scope, url);
        } else {
            contentUI = new IFReportContentUI4PhoneHome(this, jsCx, scope, url);
        }

        showView();

        setContentView(contentUI);
    }

    private Scriptable initScriptScope(Context jsCx) {
        // Level -1 makes Rhino interpret scripts instead of compiling them to Java bytecode.
        jsCx.setOptimizationLevel(-1);
        Scriptable scope = jsCx.initStandardObjects();
        // Exposes this activity to scripts under the name javaContext.
        ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope));

        try {
            jsCx.evaluateString(scope, IFStableUtils.readFromAsserts(this, "before.js"), "prepare", 0, null);
        } catch (IOException e) {
            // If before.js cannot be read, the error is logged and the scope is returned without
            // it.
            IFLogger.error(e.getMessage(), e);
        }
        return scope;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context.exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String realValue = data.getStringExtra("realValue");
            String value = data.getStringExtra("value");
            String type = data.getStringExtra("type");
            // A missing row or col comes through as -1.
            int row = data.getIntExtra("row", -1);
            int col = data.getIntExtra("col", -1);
            // Request codes from 100 up carry a cell position and take the submit path, while
            // lower codes go to getResult; code 21 with RESULT_OK also goes to getResult because
            // this branch is checked first.
            if (requestCode >= 100) {
                contentUI.getSubmitResult(requestCode, row, col, value, realValue, type);
            } else {
                contentUI.getResult(requestCode, value, realValue);
            }
        } else if (resultCode == 1 && requestCode == 21) {
            // page chooser returned a page to turn to
            int newPage = data.getIntExtra("newPage", 0);
            // A page of 0, the default when the extra is absent, leaves the current report in
            // place.
            if (newPage != 0) {
                contentUI.removeReportUI();
                contentUI.loadJSONWithoutPara(newPage);
            }
        } else {
            // Any other result, a cancel included, closes this activity.
            finish();
            IFLogger.info("Result been cancelled");
        }
    }

    public void showView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Falls back to an empty string when the extra is absent, so rotation is applied only
            // when "front" equals "First".
            tag = bundle.getString("front", "");
        }
        if (IFComparatorUtils.equals("First", tag)) {
            rotateHelper = new IFRotationHelper(this, 3);
            rotateHelper.applyLastRotation(contentUI, 90, 0);
        }
    }

    public void jumpToFirst() {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second");
        in.putExtras(bundle);

        in.putExtra("homePageUrl", url);
        // The cast needs getRootData to have returned an ArrayList.
        in.putParcelableArrayListExtra("rootList", (ArrayList<IFReportNode>) rootList);
        in.putExtra("pageTitle", IFLocalHistory.getServerName());
        in.putExtra("isNewVersion", false);
        if (isPad) {
            in.setClass(this, IFMainPage4Pad.class);
        } else {
            in.setClass(this, IFMainPage.class);
        }
        startActivity(in);
        // Finishing after startActivity takes this screen off the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity here; what happens next is
        // left to the rotation helper.
        rotateHelper = new IFRotationHelper(this, 4);
        rotateHelper.applyFirstRotation(contentUI, 0, 90);
    }
}
