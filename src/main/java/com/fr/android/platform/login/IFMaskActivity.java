package com.fr.android.platform.login;

import android.os.Bundle;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.platform.utils.IFOnlineManager;

/**
 * A screen without content put over the current one when the login has expired. With
 * action=relogin it hands over to the relogin flow of IFOnlineManager (gesture lock or server
 * page) and closes itself.
 */
public class IFMaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IFComparatorUtils.equals(getIntent().getStringExtra("action"), "relogin")) {
            IFOnlineManager.getInstance().relogin(this);
        }
        finish();
    }
}
