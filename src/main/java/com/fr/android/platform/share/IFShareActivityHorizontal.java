/*
 * Reuses IFShareActivity unchanged; its onCreate only delegates to the parent.
 */
package com.fr.android.platform.share;

import android.os.Bundle;

/**
 * 横屏的分享标注界面
 */
public class IFShareActivityHorizontal extends IFShareActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
