/*
 * Shows a short message as a coloured strip at the top of the screen, inside a full-window,
 * undimmed dialog with no window animation that closes itself. topInfo dismisses any dialog held
 * in the shared uiMessager and cancels the previous timer. It then shows a new dialog whose
 * on-show handler starts a 1.5 s timer, and the timer's finish dismisses the dialog. Dismissal
 * also calls the optional callback. convertStr trims a leading newline and is also used by
 * IFUIMessager.
 */
package com.fr.android.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

public class IFUITopMessager extends IFUIMessageAbstract {

    /**
     * Holds the latest banner's timer so that a new banner cancels it. Without this, the old
     * timer's onFinish would dismiss whatever dialog uiMessager holds, closing the new banner
     * early.
     */
    private static CountTimer currentTimer;

    /**
     * Top-aligned full-screen root holding a full-width strip in backColor with white text and
     * 15dp vertical padding. Returns {root, strip}.
     */
    private static View[] initView(Context context, String info, int backColor) {
        LinearLayout dialog = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialog.setLayoutParams(params);
        dialog.setGravity(Gravity.TOP);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor(backColor);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setText(convertStr(info));
        tvMessage.setTextSize(17);
        tvMessage.setPadding(IFHelper.dip2px(context, 30),  IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 15));
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setClickable(true);

        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout.addView(tvMessage);
        dialog.addView(linearLayout);
        return new View[]{dialog, linearLayout};
    }


    public static void topInfo(Context context, String msg, int color) {
        topInfo(context, msg, color, null);
    }


    /**
     * Unlike IFUIMessager's version, this turns off the window animation and sets the dim to 0, so
     * the screen under the banner is not darkened.
     */
    private static void initDialogWindow(View llDialog) {
        if (uiMessager != null) {
            Window window = uiMessager.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(0);
            window.setDimAmount(0f);
            window.setContentView(llDialog);
        }
    }

    public static void topInfo(Context context, String msg, int color, @Nullable final DismissCallback callback) {
        if (IFContextHelper.isActivityRunning(context)) {
            if (uiMessager != null && uiMessager.isShowing()) {
                // Any exception from dismiss() is ignored, and the field is cleared either way.
                try {
                    uiMessager.dismiss();
                } catch (Exception e) {
                }
                uiMessager = null;
            }
            View[] views = initView(context, msg, color);
            LinearLayout llDialog = (LinearLayout) views[0];
            final LinearLayout llSub = (LinearLayout) views[1];
            // Runs for 1500 ms with 200 ms ticks. The ticks do nothing, so only the finish
            // matters.
            final CountTimer countTimer = new CountTimer(1500, 200);
            if (currentTimer != null) {
                currentTimer.cancel();
            }
            currentTimer = countTimer;

            uiMessager = new AlertDialog.Builder(context).create();
            uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The countdown starts when the dialog is shown, not when it is created.
                    countTimer.start();
                    start(Effectstype.Slidetop, llSub);
                }
            });


            uiMessager.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });

            uiMessager.show();
            initDialogWindow(llDialog);
        }
    }


    /**
     * A countdown whose only effect is to dismiss the dialog when it finishes.
     */
    private static class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (uiMessager != null) {
                dismiss();
            }
        }
    }

    /**
     * A 200 ms effect, shorter than the 500 ms used by IFUIMessager.
     */
    private static void start(Effectstype type, View view) {
        BaseEffects animator = type.getAnimator();
        animator.setDuration(200);
        animator.start(view);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Blank input, including null, is returned unchanged. Otherwise exactly one leading "\n" is
     * removed, so "\n\nHi" becomes "\nHi".
     */
    public static String convertStr(String s){
        if (IFStringUtils.isBlank(s)) {
            return s;
        } else {
            if (s.startsWith("\n")) {
                return s.substring(1);
            }
        }
        return s;
    }
}
