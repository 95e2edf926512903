// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's data. Read from the data folder at start: users.json ({"users":[{name, password,
 * isAdmin, ...}]}), tree.json and tree-<part>.json ({"nodes":[entry nodes]}), config.json (version, login answer fields,
 * chart colours ...), and docs/ (report, form and dashboard documents, read on demand). What the app
 * changes (favourites, devices, passwords, submitted values) is kept in memory only.
 */
public final class Store {

    private final File dataDir;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Object> tree;
    private final Map<String, Object> config;

    /** user -> (favourite id -> entry id). */
    private final Map<String, Map<Integer, String>> favourites = new ConcurrentHashMap<String, Map<Integer, String>>();
    private final AtomicInteger nextFavouriteId = new AtomicInteger(1);
    /** user -> devices {devname, macaddress, ispassed}. */
    private final Map<String, List<Map<String, Object>>> devices = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    /** Values the app submits (write reports, forms ...), keyed as the part that keeps them chooses. */
    public final Map<String, Object> submitted = new ConcurrentHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (Object user : (List<Object>) readJson("users.json", "users")) {
            Map<String, Object> map = (Map<String, Object>) user;
            users.put(Json.str(map, "name"), map);
        }
        tree = (List<Object>) readJson("tree.json", "nodes");
        // Each part of the app may add its own top-level entries in a file tree-<part>.json.
        String[] parts = dataDir.list((dir, name) -> name.startsWith("tree-") && name.endsWith(".json"));
        java.util.Arrays.sort(parts);
        for (String part : parts) {
            tree.addAll((List<Object>) readJson(part, "nodes"));
        }
        config = Json.parseObject(read("config.json"));
    }

    public File dataDir() {
        return dataDir;
    }

    private Object readJson(String file, String key) throws IOException {
        return Json.parseObject(read(file)).get(key);
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    // ---- users ----

    public synchronized Map<String, Object> user(String name) {
        return name == null ? null : users.get(name);
    }

    public synchronized boolean checkPassword(String name, String password) {
        Map<String, Object> user = user(name);
        return user != null && Json.str(user, "password").equals(password);
    }

    public synchronized void setPassword(String name, String password) {
        user(name).put("password", password);
    }

    // ---- config ----

    public Object config(String key) {
        return config.get(key);
    }

    /** A config value as text, "" when absent. */
    public String configText(String key) {
        return Json.str(config, key);
    }

    // ---- entry tree ----

    /** The root nodes (live data: copy before changing an answer). */
    public List<Object> tree() {
        return tree;
    }

    /** The node with this id anywhere in the tree, or null. */
    public Map<String, Object> node(String id) {
        return find(tree, id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Object> nodes, String id) {
        for (Object o : nodes == null ? new ArrayList<Object>() : nodes) {
            Map<String, Object> node = (Map<String, Object>) o;
            if (Json.str(node, "id").equals(id)) {
                return node;
            }
            Map<String, Object> found = find((List<Object>) node.get("ChildNodes"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every node below the given ones (depth first), folders included. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> flatten(List<Object> nodes) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Object o : nodes == null ? new ArrayList<Object>() : nodes) {
            all.add((Map<String, Object>) o);
            all.addAll(flatten((List<Object>) ((Map<String, Object>) o).get("ChildNodes")));
        }
        return all;
    }

    // ---- documents ----

    /** The document docs/&lt;path&gt;.json (path as in a node's "path", e.g. "Sales/sales.cpt"), or null. */
    public Object doc(String path) throws IOException {
        File file = new File(new File(dataDir, "docs"), path + ".json");
        return file.isFile() ? Json.parse(read("docs/" + path + ".json")) : null;
    }

    // ---- favourites ----

    public Map<Integer, String> favourites(String user) {
        return favourites.computeIfAbsent(user, u -> new LinkedHashMap<Integer, String>());
    }

    /** The favourite id of the entry for this user, or -1. */
    public synchronized int favouriteId(String user, String entryId) {
        for (Map.Entry<Integer, String> e : favourites(user).entrySet()) {
            if (e.getValue().equals(entryId)) {
                return e.getKey();
            }
        }
        return -1;
    }

    public synchronized int addFavourite(String user, String entryId) {
        int id = favouriteId(user, entryId);
        if (id < 0) {
            id = nextFavouriteId.getAndIncrement();
            favourites(user).put(id, entryId);
        }
        return id;
    }

    public synchronized void removeFavourite(String user, int favouriteId) {
        favourites(user).remove(favouriteId);
    }

    // ---- devices ----

    public List<Map<String, Object>> devices(String user) {
        return devices.computeIfAbsent(user, u -> new ArrayList<Map<String, Object>>());
    }

    /** The device with this address, added (authorised) when the user had none such yet. */
    public synchronized Map<String, Object> device(String user, String mac, String name) {
        for (Map<String, Object> device : devices(user)) {
            if (Json.str(device, "macaddress").equals(mac)) {
                return device;
            }
        }
        Map<String, Object> device = Json.obj("devname", name, "macaddress", mac, "ispassed", true);
        devices(user).add(device);
        return device;
    }
}
