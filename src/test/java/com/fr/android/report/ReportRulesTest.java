/*
 * Checks four rules that the report viewer depends on, under Robolectric and without starting any
 * screen. Cell names such as B3 must convert to and from a zero-based column and row. A cell text
 * view must take its colour from the cell JSON. The hyperlink factory must map type strings to
 * link classes. JavaScript links must run against a shared Rhino scope. Each test builds its own
 * inputs, so the tests share no state.
 */
package com.fr.android.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fr.android.base.IFBaseCellTextView;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.script.IFChartRelateHyperlink;
import com.fr.android.script.IFHyperLink4Dynamic;
import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlink4ChartPop;
import com.fr.android.script.IFHyperlink4Internet;
import com.fr.android.script.IFHyperlink4JS;
import com.fr.android.script.IFHyperlink4Mail;
import com.fr.android.script.IFHyperlink4ReportWidget;
import com.fr.android.script.IFHyperlinkFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the report viewer rests on: cell names, cell text colour, hyperlink kinds, the JavaScript link wrapper. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void cellNamesConvertToZeroBasedColumnAndRow() {
        // Columns are letters counted from A as 0, and the one-based row digits are shifted down
        // by one, so B3 gives column 1 and row 2.
        assertEquals(1, IFColumnRow.colFromString("B3"));
        assertEquals(2, IFColumnRow.rowFromString("B3"));
        // Dollar signs are skipped. AA comes right after Z, so it is column 26, and row 10 becomes
        // 9.
        assertEquals(26, IFColumnRow.colFromString("$AA$10"));
        assertEquals(9, IFColumnRow.rowFromString("$AA$10"));
        // The reverse adds one to the row and writes the column in letters with no zero digit: 25
        // is Z, 26 is AA, and 52 is 2×26+0, written BA.
        assertEquals("Z1", IFColumnRow.getStringWithColRow(25, 0));
        assertEquals("AA10", IFColumnRow.getStringWithColRow(26, 9));
        assertEquals("BA2", IFColumnRow.getStringWithColRow(52, 1));
        // A malformed name yields -1 in each of these cases: no letters, no digits, or a character
        // after the digits.
        assertEquals(-1, IFColumnRow.colFromString("12"));
        assertEquals(-1, IFColumnRow.rowFromString("B"));
        assertEquals(-1, IFColumnRow.rowFromString("B3x"));
    }

    @Test
    public void cellTextViewDrawsInTheFontColour() throws Exception {
        JSONObject cell = new JSONObject("{\"text\":\"a\",\"style\":{\"font\":{\"color\":\"rgb(200,0,0)\"}}}");
        IFBaseCellTextView view = new IFBaseCellTextView(RuntimeEnvironment.getApplication(), cell);
        view.setText("a");
        // Layout first gives the view a 100×20 size, so the draw has room to paint the text. The
        // colour is read from the paint after that draw, so the test checks the colour actually
        // painted from the rgb(...) string.
        view.layout(0, 0, 100, 20);
        view.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.rgb(200, 0, 0), view.getPaint().getColor());
    }

    @Test
    public void hyperlinkTypesPickTheirActionsAndUnknownOnesAreLeftOut() throws Exception {
        JSONArray links = new JSONArray();
        // The last entry, "other", is a type the factory knows nothing about.
        for (String type : new String[]{"internet", "javascript", "mail", "dynamic", "reportwidget", "chartrelate", "chartpop", "other"}) {
            links.put(new JSONObject().put("type", type));
        }
        // No Rhino context or scope is passed, because only the class chosen for each type is
        // checked.
        IFHyperlink[] made = IFHyperlinkFactory.createPopArrayHyperlinks(RuntimeEnvironment.getApplication(), null, null, "1", links, null);
        Class<?>[] expected = {IFHyperlink4Internet.class, IFHyperlink4JS.class, IFHyperlink4Mail.class, IFHyperLink4Dynamic.class,
                IFHyperlink4ReportWidget.class, IFChartRelateHyperlink.class, IFHyperlink4ChartPop.class};
        // Eight entries give seven classes: the unknown type is dropped rather than turned into a
        // placeholder, and the rest keep their input order.
        assertEquals(expected.length, made.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], made[i].getClass());
        }
        // Report widget links count as both related and bubble related, and chart relate counts as
        // chart related. Web links and chart pop links do not.
        assertTrue(IFHyperlinkFactory.isRelatedModule("reportwidget"));
        assertTrue(IFHyperlinkFactory.isBubbleRelatedModule("reportwidget"));
        assertFalse(IFHyperlinkFactory.isRelatedModule("internet"));
        assertTrue(IFHyperlinkFactory.isChartRelated("chartrelate"));
        assertFalse(IFHyperlinkFactory.isChartRelated("chartpop"));
    }

    @Test
    public void javaScriptLinkRunsInTheScopeThroughFrTcAndAFailingScriptIsDropped() throws Exception {
        Context cx = Context.enter();
        try {
            // Level -1 runs Rhino in interpreted mode with no generated classes, as on Android.
            cx.setOptimizationLevel(-1);
            Scriptable scope = new ImporterTopLevel(cx);
            // The assets file before.js runs first, so the scope holds what the link wrapper
            // calls.
            cx.evaluateString(scope, IFStableUtils.readFromAsserts(RuntimeEnvironment.getApplication(), "before.js"), "prepare", 0, null);
            // Each script is given as a quoted JavaScript string. The first one bumps a counter,
            // and the second calls a function that does not exist.
            JSONArray links = new JSONArray()
                    .put(new JSONObject().put("type", "javascript").put("script", "'clicked = (clicked || 0) + 1'"))
                    .put(new JSONObject().put("type", "javascript").put("script", "'noSuchFunction()'"));
            // The counter is declared after the preparation script, so the first run starts from
            // 0.
            cx.evaluateString(scope, "var clicked = 0;", "init", 0, null);
            IFHyperlink[] made = IFHyperlinkFactory.createPopArrayHyperlinks(RuntimeEnvironment.getApplication(), cx, scope, "1", links, null);
            // The calls run the first link, then the failing one, then the first again. If the
            // failure escaped doHyperlink or spoiled the scope, the counter would not reach 2.
            made[0].doHyperlink();
            made[1].doHyperlink();
            made[0].doHyperlink();
            assertEquals(2.0, ((Number) scope.get("clicked", scope)).doubleValue(), 0);
        } finally {
            // This pairs with Context.enter, so the thread's context is released even when an
            // assertion fails.
            Context.exit();
        }
    }
}
