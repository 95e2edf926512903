/*
 * A base activity that shows a waiting dialog through Android's managed-dialog API (showDialog,
 * onCreateDialog, dismissDialog) and checks for an expired login after each resume. The dialog's
 * click listener dismisses it, sends a cancel message to the shared response handler and cancels
 * HTTP requests for the device context. If auto login is off and the login has expired, an OEM
 * timeout callback may handle it; otherwise the activity starts IFMaskActivity to log in again.
 */
package com.fr.android.platform.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.platform.login.IFMaskActivity;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.oem.TimeoutCallBack;
import com.fr.android.platform.ui.IFIOSWaitingDialog;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.stable.IFLogger;

public class IFDialogActivity extends BaseActivity implements IFDialogListener {

    /**
     * This is the dialog id passed to showDialog and dismissDialog.
     */
    private static final int WAIT_DIALOG = 0x01;
    /**
     * Set in createWaitingDialog and cleared in finish, so the click listener checks it for null.
     */
    private IFIOSWaitingDialog waitingDialog;

    public IFDialogActivity() {

    }

    @Override
    public void showWaitingDialog() {
        // Any exception from the dialog framework is logged and swallowed.
        try {
            showDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in showDialog");
        }
    }

    @Override
    public void hideWaitingDialog() {
        try {
            // Activity.dismissDialog throws IllegalArgumentException when no dialog with this id
            // was shown, and the catch turns that into a log entry.
            dismissDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in dismissDialog");
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so every id gets the waiting dialog. The framework calls this only on
        // first use of an id and reuses the result afterwards.
        return createWaitingDialog();
    }


    private Dialog createWaitingDialog() {
        waitingDialog = IFIOSWaitingDialog.createDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                    // The context manager may hold no handler, so this null check keeps a click
                    // from throwing.
                    if (IFContextManager.getResponseHandler() != null) {
                        IFContextManager.getResponseHandler().sendCancelMessage();
                    }
                    HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                }
            }
        });
        // The empty cancel listener means cancelling the dialog only closes it. Unlike a click, it
        // leaves running requests alone.
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        return waitingDialog;
    }

    @Override
    protected void onPostResume() {
        IFOnlineManager onlineManager = IFOnlineManager.getInstance();
        if (!onlineManager.isAutoLogin() && onlineManager.isLoginExpired()) {
            TimeoutCallBack callBack = IFOEMUtils.getTimeoutCallback();
            // When the callback returns true, relogin and the pause-time reset below are both
            // skipped.
            if (callBack != null && callBack.onLoginTimeOut(this)) {
                // The OEM callback handled the timeout; the framework still requires the super call
                super.onPostResume();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, IFMaskActivity.class);
            // IFMaskActivity receives action=relogin.
            intent.putExtra("action", "relogin");
            startActivity(intent);
        }
        // The reset runs both after starting relogin and when nothing has expired.
        onlineManager.resetPauseTime();
        super.onPostResume();
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the field after finish makes a late click on the dialog do nothing.
        waitingDialog = null;
    }
}
