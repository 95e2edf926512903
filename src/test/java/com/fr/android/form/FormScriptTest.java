package com.fr.android.form;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.start.AppDriver;
import com.fr.android.utils.IFSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Form events run by script: the stand-in form "Area Dashboard" (docs/Forms/area.frm) has a body
 * "afterinit" listener that toasts the text of the combo AREA, and a "statechange" listener on
 * AREA that sets the label LABEL0 from the combo's text. Both run under Rhino in the form's scope.
 */
@RunWith(RobolectricTestRunner.class)
public class FormScriptTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        IFSharedPreferencesHelper.writeShowTip(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void afterInitAndStateChangeScriptsRun() {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFFormRouter.toFormPageByNode(main, IFLocalHistory.findNodeWithID("401"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IFFormRouter.ACTION_FORM_FR_FRM, started.getAction());
        // As AppDriver.next, but the form is reported on top before its content loads, as on a
        // device: the app shows its toasts only for the running activity.
        ActivityController<IFFormActivity> controller = Robolectric.buildActivity(IFFormActivity.class, started).create();
        AppDriver.onTop(controller.get());
        Activity form = controller.start().postCreate(null).resume().visible().get();
        until(() -> "Form ready: East".equals(
                views(ShadowToast.getLatestToast().getView(), TextView.class).get(0).getText().toString()));
        assertNotNull(ShadowToast.getLatestToast());
        List<TextView> toast = views(ShadowToast.getLatestToast().getView(), TextView.class);
        assertEquals("Form ready: East", toast.get(0).getText().toString());

        IFComboBox area = views(form.getWindow().getDecorView(), IFComboBox.class).get(0);
        IFDataAvailable choice = area.getDataProvider();
        choice.setValue("west");
        choice.confirmChange(true);
        until(() -> driver.texts(form).contains("Sales in West"));
        assertTrue(driver.texts(form).toString(), driver.texts(form).contains("Sales in West"));
    }
}
