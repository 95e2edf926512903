package com.fr.android.core.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.fr.android.core.utils.ActivityLifecycleManager;
import com.fr.android.core.utils.AppManager;

/**
 * Base of the app's activities. It makes itself known to AppManager and hands back presses and
 * permission results to the listeners in ActivityLifecycleManager.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so the lifecycle callbacks already see this activity's creation.
        AppManager.getInstance().register(getApplication());
        super.onCreate(savedInstanceState);
    }

    /**
     * A listener that consumes the back press keeps the default action from running.
     */
    @Override
    public void onBackPressed() {
        if (!ActivityLifecycleManager.getInstance().dispatchBackPressed(new BackPressEvent(this))) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLifecycleManager.getInstance().dispatchRequestPermissionsResult(
                new RequestPermissionResultEvent(this, requestCode, permissions, grantResults));
    }
}
