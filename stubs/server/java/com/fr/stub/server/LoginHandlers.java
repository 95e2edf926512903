// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * Start and login part: server test, login, logout, keep-alive, launch image, BI chart colours,
 * password change and device binding.
 */
public final class LoginHandlers {

    private LoginHandlers() {
    }

    public static void register(Registry r) {
        r.addOpen("fs_mobile_connect_main", "isokformobile", LoginHandlers::isOkForMobile);
        r.addOpen("fs_mobile_main", "isokformobile", LoginHandlers::isOkForMobile);
        r.addOpen("fs_mobile_main", "login", LoginHandlers::login);
        r.addOpen("fs_load", "logout", LoginHandlers::logout);
        r.addOpen("", "", LoginHandlers::keepAlive);
        r.addOpen("fr_bi_dezi", "update_session", LoginHandlers::keepAlive);
        r.add("fs_mobile_main", "getlaunchimage", LoginHandlers::launchImage);
        r.add("fbi", "get_config_setting", req -> Json.obj("chartColorList", req.store().config("chartColorList")));
        r.addOpen("fs_main", "user_changepw", LoginHandlers::changePassword);
        r.add("fs_mobile_main", "fs_mobile_userdev", req -> req.store().devices(req.user()));
        r.add("fs_mobile_main", "binddev_single", LoginHandlers::bindDevice);
        // The app's own update check (IFVersionHelper, -Dfr.version.url): the newest app version as text;
        // and its download (IFUpdateService, -Dfr.download.url): the package of config "appPackage".
        r.addPath("/app/AVServer", req -> "version".equals(req.op()) ? req.store().configText("appVersion")
            : "download".equals(req.op()) ? appPackage(req) : "");
    }

    private static Object appPackage(Request req) throws Exception {
        File file = new File(req.store().dataDir(), req.store().configText("appPackage"));
        if (!file.isFile()) {
            req.setStatus(404);
            return "No package";
        }
        req.setContentType("application/vnd.android.package-archive");
        return Files.readAllBytes(file.toPath());
    }

    /** The answer to a request whose session is unknown or whose user is not logged in. */
    public static Map<String, Object> sessionTimeout() {
        return Json.obj("exception", "session is timeout", "message", "session");
    }

    private static Object isOkForMobile(Request req) {
        Map<String, Object> answer = Json.obj("unregistered", Boolean.TRUE.equals(req.store().config("unregistered")));
        if (Boolean.parseBoolean(req.param("needVersion"))) {
            answer.put("version", req.store().config("version"));
        }
        return answer;
    }

    /** fr_username/fr_password (or fsusername/fspassword), devname and macaddress (the device). */
    @SuppressWarnings("unchecked")
    private static Object login(Request req) {
        Store store = req.store();
        String name = req.param("fr_username", req.param("fsusername"));
        String password = req.has("fr_password") ? req.param("fr_password") : req.param("fspassword");
        if (!store.checkPassword(name, password)) {
            return Json.obj("fail", true, "message", "wrong user name or password");
        }
        String mac = req.param("macaddress");
        if (!mac.isEmpty() && !Json.bool(store.device(name, mac, req.param("devname")), "ispassed")) {
            return Json.obj("devunsupport", true);
        }
        // As a servlet server does, a login of the same user keeps the cookie's session: the app sends
        // other requests with that cookie while it logs in again (a pull on the main page does both).
        Sessions.Session session = req.loginSession();
        if (session == null || !name.equals(session.user)) {
            if (session != null) {
                req.server().sessions().remove(session.id);
            }
            session = req.server().sessions().create(name, "login");
        }
        req.setCookie(Request.COOKIE, session.id);

        Map<String, Object> user = store.user(name);
        Map<String, Object> answer = Json.copy((Map<String, Object>) store.config("login"));
        answer.put("version", store.config("version"));
        // -Dstub.biVersion=<versionCode> answers as a server of that BI version (below 402: the old chart page).
        for (Object plate : Json.list(answer, "support")) {
            if ("BIPlate".equals(Json.str(plate, "name")) && !System.getProperty("stub.biVersion", "").isEmpty()) {
                ((Map<String, Object>) plate).put("versionCode", Integer.parseInt(System.getProperty("stub.biVersion")));
            }
        }
        answer.put("isAdmin", Json.bool(user, "isAdmin"));
        answer.put("isTableDataUser", Json.bool(user, "isTableDataUser"));
        String homePage = Json.str(user, "homePageUrl");
        answer.put("homePageUrl", homePage.isEmpty() ? store.configText("homePageUrl") : homePage);
        return answer;
    }

    private static Object logout(Request req) {
        Sessions.Session session = req.loginSession();
        if (session != null) {
            req.server().sessions().remove(session.id);
        }
        return "";
    }

    /** sessionID with "_" (a time) or "_t" ({"__time__":ms}); the session is marked as used. */
    private static Object keepAlive(Request req) {
        String id = req.param("sessionID");
        if (id.isEmpty() && req.op().isEmpty()) {
            return "";
        }
        return req.server().sessions().get(id) == null ? sessionTimeout() : "";
    }

    /** The image of config "launchImage" in the data folder, unless the app has it already. */
    private static Object launchImage(Request req) throws Exception {
        File file = new File(req.store().dataDir(), req.store().configText("launchImage"));
        if (!file.isFile()) {
            return Json.obj();
        }
        String attachId = "launch-" + file.length() + "-" + file.lastModified();
        if (attachId.equals(req.param("downloadedAttachID"))) {
            return Json.obj();
        }
        return Json.obj("attachId", attachId,
            "attachData", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
    }

    /** oldp (current password), np (new one). */
    private static Object changePassword(Request req) {
        String user = req.user();
        if (user == null) {
            return Json.obj("errorCode", 21300001, "errorMsg", "login timeout");
        }
        if (!req.store().checkPassword(user, req.param("oldp"))) {
            return Json.obj("success", false);
        }
        req.store().setPassword(user, req.param("np"));
        return Json.obj("success", true);
    }

    /** devinfo = {"macaddress":..., "ispassed":bool, "devname":...}: authorises or bars a device. */
    private static Object bindDevice(Request req) {
        Map<String, Object> info = Json.parseObject(req.param("devinfo"));
        Map<String, Object> device = req.store().device(req.user(), Json.str(info, "macaddress"), Json.str(info, "devname"));
        device.put("ispassed", Json.bool(info, "ispassed"));
        return Json.obj("success", true);
    }
}
