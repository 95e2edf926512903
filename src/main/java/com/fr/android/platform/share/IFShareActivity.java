/*
 * Builds the annotation screen as a vertical stack: the share bar on top, the comment layer
 * filling the remaining height, and the bar's color strip at the bottom. A saved screenshot is
 * loaded as the layer's background. isLeaveCurrent records whether the activity has stopped since
 * it last resumed. A result for request 106 closes the screen only in that case.
 */
package com.fr.android.platform.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.utils.IFFileDealer;

import java.io.File;

/**
 * 分享的标注界面
 */
public class IFShareActivity extends BaseActivity {

    /**
     * 底部操作条及配色带共用一个父控件
     */
    private LinearLayout root;

    /**
     * 分享标注层
     */
    private IFCommentLayer draw;

    /**
     * 操作条（向前，向后）
     */
    private IFShareBar shareBar;

    /**
     * 是否离开当前Activity
     */
    private boolean isLeaveCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        draw = new IFCommentLayer(this);
        draw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        //加载截屏图片作为标注层背景
        File file = IFFileDealer.getFile(this, "share", "share");
        // decodeFile returns null for a missing or undecodable file, and the layer then draws on
        // plain white.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            // Set before the layer is attached, so the background is in place when its surface is
            // first created.
            draw.setCaptureBitmap(bitmap);
        }
        shareBar = new IFShareBar(this, draw);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(this));
        shareBar.setLayoutParams(params);
        shareBar.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The bar provides this strip, and the activity places it at the bottom of the stack.
        View shaderView = shareBar.getColorLayout();
        shaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(this)));
        root.addView(shareBar);
        // Weight 1 with the two fixed-height rows lets the layer take all the remaining height.
        root.addView(draw);
        root.addView(shaderView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && shareBar != null) {
            shareBar.showColorSelector();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0 for both transitions closes the screen without an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLeaveCurrent = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLeaveCurrent = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onStop sets the flag and onResume clears it, so this fires only when the activity was
        // stopped before the result arrived.
        if (requestCode == 106 && isLeaveCurrent) {
            onBackPressed();
        }
    }
}
