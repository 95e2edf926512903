/*
 * Robolectric unit checks of three pieces the main page relies on: how IFLoginInfo turns a tree
 * JSON array into IFEntryNode objects, how IFNodeSearchHelper and IFSearchSortHelper filter and
 * order search hits, and how IFLocationHelper hands a GPS fix to a Rhino script callback. Each
 * test builds its own input and shares no state with the others. The two private helpers build a
 * GPS Location and turn a node list into a printable list of names.
 */
package com.fr.android.index;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFNodeSearchHelper;
import com.fr.android.platform.index.IFSearchSortHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFLocationHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the main page rests on: reading entry nodes from the tree answer, and ordering search results; and the location helper's answer to a script. */
@RunWith(RobolectricTestRunner.class)
public class IndexRulesTest {

    @Test
    public void nodesAreReadByTypeIconAndShowType() throws Exception {
        // The array uses unquoted keys and single quotes, which the org.json parser accepts. Of
        // seven top-level entries, ids 4 and 6 are the two the size check expects to drop out.
        List<IFEntryNode> nodes = IFLoginInfo.getNodeChildrenList(new JSONArray("["
                + "{id: 1, text: 'Folder', type: 0, hasChildren: true, ChildNodes: ["
                + "  {id: 2, text: 'Report', type: 2, nodeicon: 'cpt', showType: 1, favoriteid: 7},"
                + "  {id: 3, text: 'Form', type: 2, nodeicon: 'frm'}]},"
                + "{id: 4, text: 'Old', type: 1, nodeicon: ''},"
                + "{id: 5, text: 'Kept', type: 1, nodeicon: 'cpr', showType: -1},"
                + "{id: 6, text: 'Hidden', type: 2, nodeicon: 'cpt', showType: -1},"
                + "{id: 7, text: 'Dashboard', type: 7, nodeicon: 'bi', url: '?op=fr_bi&cmd=bi_init'},"
                + "{id: 8, text: 'Site', type: 3, url: 'http://x/'},"
                + "{id: 9, text: 'Path', type: 2, nodeicon: 'cpt', url: 'ignored'}]"));
        // Type 1 counts only with the "cpr" icon; with a negative showType only cpr and bi entries show.
        assertEquals(5, nodes.size());
        // The entries that remain keep their input order: folder (id 1), Kept (5), Dashboard (7),
        // Site (8), Path (9). The index-based lookups below rely on that order.
        IFEntryNode folder = nodes.get(0);
        assertEquals(0, folder.getType());
        IFEntryNode report = folder.getChildNodes().get(0);
        assertEquals(2, report.getType());
        // A showType of 1 in the JSON is read as WRITE.
        assertEquals(IFReportShowType.WRITE, report.getShowType());
        assertEquals(7, report.getFavoriteid());
        // Type 2 with another icon than "cpt" is a form; no favoriteid means -1; no showType means VIEW.
        IFEntryNode form = folder.getChildNodes().get(1);
        // Worked case: id 3 has type 2 and icon frm, so it is read as type 4.
        assertEquals(4, form.getType());
        assertEquals(-1, form.getFavoriteid());
        assertEquals(IFReportShowType.VIEW, form.getShowType());
        assertEquals("Kept", nodes.get(1).getText());
        // Kept survives its showType of -1 only because its icon is cpr.
        assertEquals(1, nodes.get(1).getType());
        // Only web and BI entries keep their url.
        assertEquals("?op=fr_bi&cmd=bi_init", nodes.get(2).getUrl());
        assertEquals("http://x/", nodes.get(3).getUrl());
        // Path (id 9) is a type 2 report, so its url "ignored" is not kept.
        assertTrue(IFStringUtils.isEmpty(nodes.get(4).getUrl()));
    }

    @Test
    public void searchPutsFullMatchesFirstThenNamesThenPinyinInitials() {
        // Only the names differ between the six nodes, so only names and their pinyin initials can
        // drive the result.
        List<IFEntryNode> all = new ArrayList<IFEntryNode>();
        for (String name : new String[]{"Sales Report", "b sales", "月度销售报表", "sales", "Costs", "2 sales"}) {
            all.add(new IFEntryNode(name, "", "", 2, 0));
        }
        IFNodeSearchHelper helper = new IFNodeSearchHelper();
        helper.setAllNodeList(all);
        // The query is upper case while the names are mixed case, so matching ignores case. Costs
        // and the Chinese name contain no "sales" and are left out.
        helper.searchNode("SALES");
        // Within a group: numbers, then Chinese, then letters (by character code); a prefix sorts first.
        assertEquals("[sales, 2 sales, Sales Report, b sales]", texts(helper.getSearchNodeList()));

        // The pinyin initials are lower-cased before the comparison. The next search depends on
        // "xsbb" being a substring of these initials.
        assertEquals("ydxsbb", IFStringUtils.getFirstLetter("月度销售报表").toLowerCase());
        helper.searchNode("xsbb");
        assertEquals("[月度销售报表]", texts(helper.getSearchNodeList()));
        // A query that matches nothing empties the list instead of keeping the previous hits.
        helper.searchNode("nothing");
        assertTrue(helper.getSearchNodeList().isEmpty());
        // A negative result puts the Chinese string before the Latin one.
        assertTrue(IFSearchSortHelper.sortString("报表", "Report") < 0);
    }

    @Test
    public void locationAnswersTheScriptWithTheFirstFixAndStopsTheUpdates() {
        // GPS is enabled on the shadow manager before the helper is called, because the fixes
        // below are simulated for that provider.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            // Level -1 runs Rhino in interpreted mode, which needs no generated bytecode.
            js.setOptimizationLevel(-1);
            Scriptable scope = js.initStandardObjects();
            // fixes is a global array that the callback appends to, so the script's view of the
            // result can be read back later.
            js.evaluateString(scope, "var fixes = [];", "test", 1, null);
            // The callback is passed as source text, and each position it receives is pushed onto
            // fixes.
            IFLocationHelper.location(RuntimeEnvironment.getApplication(), scope, "function(ok, position) { fixes.push(position); }");
            shadowOf(lm).simulateLocation(fix(31.5, 121.5, 1000));
            // Idling the main looper delivers the queued location callback.
            shadowOf(Looper.getMainLooper()).idle();
            // A second, later fix at other coordinates. Had it reached the callback, the joined
            // result would hold a ';' and a second entry.
            shadowOf(lm).simulateLocation(fix(39.5, 116.5, 60000));
            shadowOf(Looper.getMainLooper()).idle();
            // The position reaches the script as "longitude,latitude": the fix at 31.5/121.5
            // becomes "121.5,31.5".
            assertEquals("121.5,31.5", js.evaluateString(scope, "fixes.join(';')", "test", 1, null));
            assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    /**
     * The elapsed-realtime nanos come from the same millisecond value times 1,000,000, so 1000 ms
     * becomes 1,000,000,000 ns.
     */
    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        return location;
    }

    /**
     * Relies on List.toString, which gives the "[a, b]" form that the assertions compare against.
     */
    private static String texts(List<IFEntryNode> nodes) {
        List<String> texts = new ArrayList<String>();
        for (IFEntryNode node : nodes) {
            texts.add(node.getText());
        }
        return texts.toString();
    }
}
