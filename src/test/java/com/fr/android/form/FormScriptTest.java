package com.fr.android.form;

import android.app.Activity;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.start.AppDriver;
import com.fr.android.utils.IFSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Form events run by script: the stand-in form "Area Dashboard" (docs/Forms/area.frm) has a body
 * "afterinit" listener that toasts the AREA text, and a "statechange" listener on the combo AREA
 * that sets the label LABEL0 from the combo's text. Both run under Rhino in the form's scope.
 */
@RunWith(RobolectricTestRunner.class)
public class FormScriptTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        driver = new AppDriver().startServer();
        IFSharedPreferencesHelper.writeShowTip(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void afterInitAndStateChangeScriptsRun() {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFEntryNode node = IFLocalHistory.findNodeWithID("401");
        assertNotNull(node);
        IFFormRouter.toFormPageByNode(main, node);
        Activity form = driver.next(8000);
        assertNotNull(form);
        driver.settle(2500);
        assertEquals("Form ready: East", ShadowToast.getTextOfLatestToast());

        IFComboBox area = (IFComboBox) ((IFForm) findForm(form)).getWidgetByName("AREA");
        IFDataAvailable choice = area.getDataProvider();
        choice.setValue("west");
        choice.confirmChange(true);
        driver.settle(2500);
        assertTrue(driver.texts(form).toString(), driver.texts(form).contains("Sales in West"));
    }

    private static android.view.View findForm(Activity activity) {
        java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<android.view.View>();
        queue.add(activity.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            android.view.View v = queue.poll();
            if (v instanceof IFForm) {
                return v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    queue.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no IFForm");
    }
}
