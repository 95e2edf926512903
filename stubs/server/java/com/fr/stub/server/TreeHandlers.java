// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Entry tree part: the root list, favourites, and the BI lists "I create" and "shared to me",
 * which come from the tree's BI nodes (type 7) by their fields "owner" and "sharedTo", and the
 * entry covers (images in covers/ of the data folder), and the updated entries (red dots).
 */
public final class TreeHandlers {

    private TreeHandlers() {
    }

    public static void register(Registry r) {
        r.add("fs_main", "module_getrootreports", TreeHandlers::rootReports);
        r.add("fs_main", "module_getfavorite", TreeHandlers::favourites);
        r.add("fs_main", "module_addfavorite", TreeHandlers::addFavourite);
        r.add("fs_main", "module_removefavorite", TreeHandlers::removeFavourites);
        r.add("fs_main", "updatedentry", TreeHandlers::updatedEntries);
        r.add("fr_bi", "get_folder_report_list", req -> biList(req, "owner"));
        r.add("fr_bi", "get_share_2_me_report_list", TreeHandlers::biSharedToMe);
        // The app loads covers through an image loader that sends no login cookie.
        r.addOpen("fs_mobile_main", "get_report_cover", TreeHandlers::cover);
    }

    /** id = a node's mobileCoverId: the image covers/&lt;id&gt;.png of the data folder. */
    private static Object cover(Request req) throws IOException {
        File file = new File(new File(req.store().dataDir(), "covers"), req.param("id") + ".png");
        if (!req.param("id").matches("[\\w-]+") || !file.isFile()) {
            req.setStatus(404);
            return "no cover " + req.param("id");
        }
        req.setContentType("image/png");
        return Files.readAllBytes(file.toPath());
    }

    /** The ids of the nodes marked "updated" that were not opened since (fs_main/entryVisited): ["803"]. */
    private static Object updatedEntries(Request req) {
        List<Object> answer = new ArrayList<Object>();
        Object visited = req.store().submitted.get("entryVisited");
        for (Map<String, Object> node : Store.flatten(req.store().tree())) {
            String id = Json.str(node, "id");
            if (Json.bool(node, "updated") && req.user().equals(req.param("fsusername"))
                    && !(visited instanceof List && ((List<?>) visited).contains(id))) {
                answer.add(id);
            }
        }
        return answer;
    }

    /** id=-1: the root nodes with all their children; another id: that folder's children. */
    private static Object rootReports(Request req) {
        String id = req.param("id", "-1");
        List<Object> nodes;
        if ("-1".equals(id)) {
            nodes = req.store().tree();
        } else {
            Map<String, Object> folder = req.store().node(id);
            if (folder == null) {
                return Json.obj("errorCode", 11300001, "errorMsg", "no entry " + id);
            }
            nodes = Json.list(folder, "ChildNodes");
        }
        return withFavourites(req, Json.copy(nodes));
    }

    /** Marks the user's favourites in a copy of nodes with "favoriteid". */
    private static List<Object> withFavourites(Request req, List<Object> nodes) {
        for (Map<String, Object> node : Store.flatten(nodes)) {
            int favouriteId = req.store().favouriteId(req.user(), Json.str(node, "id"));
            if (favouriteId >= 0) {
                node.put("favoriteid", favouriteId);
            }
        }
        return nodes;
    }

    /** [{id: favourite id, entry: node}] */
    private static Object favourites(Request req) {
        List<Object> answer = new ArrayList<Object>();
        for (Map.Entry<Integer, String> favourite : req.store().favourites(req.user()).entrySet()) {
            Map<String, Object> node = req.store().node(favourite.getValue());
            if (node != null) {
                Map<String, Object> entry = Json.copy(node);
                entry.remove("ChildNodes");
                entry.put("favoriteid", favourite.getKey());
                answer.add(Json.obj("id", favourite.getKey(), "entry", entry));
            }
        }
        return answer;
    }

    /** id = entry id; answers {"id": favourite id}. */
    private static Object addFavourite(Request req) {
        String id = req.param("id");
        if (req.store().node(id) == null) {
            return Json.obj("errorCode", 11300001, "errorMsg", "no entry " + id);
        }
        return Json.obj("id", req.store().addFavourite(req.user(), id));
    }

    /** ids = favourite ids, comma separated. */
    private static Object removeFavourites(Request req) {
        for (String id : req.param("ids").split(",")) {
            if (id.trim().matches("-?\\d+")) {
                req.store().removeFavourite(req.user(), Integer.parseInt(id.trim()));
            }
        }
        return Json.obj("success", true);
    }

    /** Newer BI modules (BIPlate versionCode 410 and up) wrap the list as {"reports": [...]}. */
    private static Object biSharedToMe(Request req) {
        List<Object> list = biList(req, "sharedTo");
        for (Object module : Json.list(req.store().config("login"), "support")) {
            if ("BIPlate".equals(Json.str(module, "name")) && Json.num(module, "versionCode", 0) >= 410) {
                return Json.obj("reports", list);
            }
        }
        return list;
    }

    /** The BI nodes whose field (owner, or the list sharedTo) names the user: [{pId, id, text, buildUrl, lastModify}]. */
    private static List<Object> biList(Request req, String field) {
        List<Object> answer = new ArrayList<Object>();
        String user = req.user();
        for (Map<String, Object> node : Store.flatten(req.store().tree())) {
            Object who = node.get(field);
            boolean mine = who instanceof List ? ((List<?>) who).contains(user) : user.equals(who);
            if (Json.num(node, "type", -1) == 7 && mine) {
                answer.add(Json.obj("pId", "-1", "id", node.get("id"), "text", node.get("text"),
                    "buildUrl", node.get("url"), "lastModify", Json.num(node, "lastModify", 0)));
            }
        }
        return answer;
    }
}
