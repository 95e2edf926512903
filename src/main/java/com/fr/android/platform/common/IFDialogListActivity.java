/*
 * Gives a ListActivity the same waiting dialog as IFDialogActivity, using the same managed-dialog
 * calls and the same cancel-on-click behaviour. It has no login-expiry check on resume, and finish
 * leaves waitingDialog set.
 */
package com.fr.android.platform.common;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.View;

import com.fr.android.platform.ui.IFIOSWaitingDialog;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.stable.IFLogger;

public class IFDialogListActivity extends ListActivity implements
        IFDialogListener {
    private static final int WAIT_DIALOG = 0x01;
    private IFIOSWaitingDialog waitingDialog;

    public IFDialogListActivity() {

    }


    public void showWaitingDialog() {
        try {
            showDialog(WAIT_DIALOG);
        } catch (Exception e) {
            // Any exception from showDialog is logged and swallowed, as in hideWaitingDialog.
            IFLogger.error("Error in dismissDialog");
        }

    }

    public void hideWaitingDialog() {
        try {
            dismissDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in dismissDialog");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so every id gets the waiting dialog.
        return createWaitingDialog();
    }

    private Dialog createWaitingDialog() {
        waitingDialog = IFIOSWaitingDialog.createDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                    if (IFContextManager.getResponseHandler() != null) {
                        IFContextManager.getResponseHandler().sendCancelMessage();
                    }
                    // This cancels requests tied to the device context, not only those started by
                    // this list.
                    HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                }
            }
        });
        // Cancelling the dialog only closes it and leaves requests running.
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return waitingDialog;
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
    }
}
