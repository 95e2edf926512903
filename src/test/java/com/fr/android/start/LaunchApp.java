package com.fr.android.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (the start command of the README):
 *   mvn -B test -Dtest=LaunchApp [-Dstart.extras="key=value;key=value"] [-Dstart.guideSeen=true]
 *       [-Dstart.clicks="viewId;viewId"] [-Dstart.screens=6]
 * Extras are what `am start -e key value` would give the launcher; the word STUB in a value stands
 * for the stand-in server's URL. Clicks are tried on each screen in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver().startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            if (Boolean.getBoolean("start.guideSeen")) {
                app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
            }
            Intent extras = new Intent();
            for (String pair : System.getProperty("start.extras", "").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    extras.putExtra(pair.substring(0, eq).trim(), driver.expand(pair.substring(eq + 1).trim()));
                }
            }
            String[] clicks = System.getProperty("start.clicks", "").split(";");
            int clickIndex = 0;
            int screens = Integer.getInteger("start.screens", 6);
            Activity activity = driver.launchMain(extras);
            for (int i = 0; activity != null && i < screens; i++) {
                driver.settle(500);
                driver.dump(activity);
                if (clickIndex < clicks.length && !clicks[clickIndex].isEmpty()
                        && driver.find(activity, clicks[clickIndex]) != null) {
                    System.out.println("click " + clicks[clickIndex]);
                    driver.click(activity, clicks[clickIndex++]);
                }
                activity = driver.next(8000);
            }
        } finally {
            driver.stop();
        }
    }
}
