/*
 * Shows a modal waiting dialog built in code as a 180dp square with three full-size layers: a
 * background image, a centred animated spinner and a close button in the top-right corner.
 * createDialog builds the layers and hands the spinner view to the dialog. The focus callback then
 * starts the spinner's frame animation. The close button dismisses the dialog and then forwards
 * the click to the caller's listener. Back presses are refused with a short toast while a refresh
 * is running.
 */
package com.fr.android.platform.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fr.android.platform.R;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * The spinner view is set only by createDialog, so a dialog built with the public constructor
 * alone shows no animation.
 */
public class IFIOSWaitingDialog extends Dialog {
    private ImageView loadingImg;

    /**
     * Sizes are in dp and are converted with IFHelper.dip2px. INNER_SIZE leaves (180 - 160) / 2 =
     * 10dp of frame around the background image. The 20dp close button sits in the frame's
     * top-right corner, over that border.
     */
    public static final float SIZE = 180;
    public static final float BTN_SIZE = 20;
    public static final float ANI_SIZE = 40;
    public static final float INNER_SIZE = 160;

    public IFIOSWaitingDialog(Context context, int theme) {
        super(context, theme);
        // Window animations are set in the constructor, so every instance gets them whether or not
        // it was built through createDialog.
        getWindow().setWindowAnimations(R.style.fr_waiting_window_animation);
    }

    public void setLoadingImg(ImageView loadingImg) {
        this.loadingImg = loadingImg;
    }

    public static IFIOSWaitingDialog createDialog(Context context, View.OnClickListener onClickListener) {
        // The final local is captured by the close-button listener below so the click can dismiss
        // this same dialog.
        final IFIOSWaitingDialog myProgressDialog = new IFIOSWaitingDialog(context, R.style.iosWaitingDialog);
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        LinearLayout mainBgLayout = new LinearLayout(context);
        mainBgLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        mainBgLayout.setGravity(Gravity.CENTER);
        ImageView mainBg = new ImageView(context);
        mainBg.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, INNER_SIZE), IFHelper.dip2px(context, INNER_SIZE)));
        mainBg.setImageResource(R.drawable.fr_loading_bg);
        mainBgLayout.addView(mainBg);
        layout.addView(mainBgLayout);

        // Every layer is a full-size LinearLayout inside the FrameLayout, so each child is placed
        // by its layer's gravity: centre for the background and spinner, top-right for the button.
        LinearLayout loadingLayout = new LinearLayout(context);
        loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        loadingLayout.setGravity(Gravity.CENTER);
        ImageView loadingImg = new ImageView(context);
        loadingImg.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, ANI_SIZE), IFHelper.dip2px(context, ANI_SIZE)));
        loadingImg.setBackgroundResource(R.drawable.fr_progress_round);
        if (loadingImg.getParent() != null){
            ((LinearLayout)loadingImg.getParent()).removeAllViews();
        }
        loadingLayout.addView(loadingImg);
        // Storing the spinner here is what lets onWindowFocusChanged find its background and start
        // it.
        myProgressDialog.setLoadingImg(loadingImg);
        layout.addView(loadingLayout);

        LinearLayout closeLayout = new LinearLayout(context);
        closeLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        closeLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        ImageView closeBtn = new ImageView(context);
        closeBtn.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, BTN_SIZE), IFHelper.dip2px(context, BTN_SIZE)));
        closeBtn.setImageResource(R.drawable.fr_loading_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check avoids dismissing an already closed dialog. The caller's
                // listener still runs after the dismiss, and a null listener is allowed.
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        if (closeBtn.getParent() != null){
            ((LinearLayout)closeBtn.getParent()).removeAllViews();
        }
        closeLayout.addView(closeBtn);
        layout.addView(closeLayout);

        myProgressDialog.setContentView(layout);
        // Gravity is written directly into the window attributes after the content view is set.
        myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return myProgressDialog;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false replaces Dialog's default touch handling, so touches reaching this
        // handler never cancel the dialog.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animation is started here rather than in createDialog because frame animations run
        // only once the view's window is shown. It runs on both gaining and losing focus. Calling
        // start on a running animation leaves it running.
        if (loadingImg != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While IFContextManager reports a refresh, Back only shows a toast and the dialog stays
        // open. Otherwise the default behaviour cancels it.
        if (IFContextManager.isDoingRefresh()) {
            String refreshing = IFResourceUtil.getStringById(R.string.fr_refreshing);
            Toast.makeText(getContext(), refreshing, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

}
