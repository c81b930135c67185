/*
 * Stand-in for Facebook's Graph API server: one in-memory graph of JSON nodes by id, which Request
 * runs against. A node's array property is an edge (friends, apprequests, scores, an action type):
 * the ids of its nodes, latest first. Only tests and runs fill it, through seed.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Graph {
    private static final Map<String, JSONObject> nodes = new HashMap<>();
    private static String meId;
    private static long nextId = 900000000L;

    private Graph() {
    }

    /**
     * Replaces the graph with the nodes of a JSON object keyed by id; the node under "me" is the
     * user (its own "id" names it elsewhere).
     */
    public static void seed(String json) throws JSONException {
        JSONObject seeded = new JSONObject(json);
        nodes.clear();
        for (Iterator<String> keys = seeded.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject node = seeded.getJSONObject(key);
            String id = node.optString("id", key);
            node.put("id", id);
            nodes.put(id, node);
            if (key.equals("me")) {
                meId = id;
            }
        }
    }

    static Response answer(Session session, HttpMethod method, String graphPath, Bundle parameters) {
        if (session == null || !session.isOpened()) {
            return error("No open session");
        }
        String[] path = graphPath.replaceAll("^/+|/+$", "").split("/");
        JSONObject node = nodes.get(path[0].equals("me") ? meId : path[0]);
        // Paths of more than two segments are refused here, though the Graph API accepts longer
        // ones such as me/friends followed by a user id.
        if (node == null || path.length > 2) {
            return error("Unknown path " + graphPath);
        }
        String edge = path.length == 2 ? path[1] : null;
        try {
            switch (method) {
                case GET:
                    String fields = parameters.getString("fields");
                    Set<String> asked = fields == null ? null : new HashSet<>(Arrays.asList(fields.split(",")));
                    // A GET without fields returns every property that is not an edge, while the
                    // Graph API returns only a node's default fields. Edge answers hold only data,
                    // without the paging object the Graph API can add.
                    return answer(edge == null ? render(node, asked) : renderEdge(node.optJSONArray(edge), asked));
                case POST:
                    return edge == null ? update(node, parameters) : create(node, edge, parameters);
                default:
                    return edge == null ? delete(node.getString("id")) : error("Cannot delete an edge");
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    /** Fields asked for, or all but the edges when none are; an asked edge comes with its nodes. */
    private static JSONObject render(JSONObject node, Set<String> fields) throws JSONException {
        JSONObject rendered = new JSONObject();
        for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = node.get(key);
            if (fields == null && !(value instanceof JSONArray)) {
                rendered.put(key, value);
            } else if (fields != null && fields.contains(key)) {
                rendered.put(key, value instanceof JSONArray ? renderEdge((JSONArray) value, null) : value);
            }
        }
        return rendered;
    }

    private static JSONObject renderEdge(JSONArray ids, Set<String> fields) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            data.put(render(nodes.get(ids.getString(i)), fields));
        }
        return new JSONObject().put("data", data);
    }

    private static Response create(JSONObject node, String edge, Bundle parameters) throws JSONException {
        String id = newId();
        nodes.put(id, new JSONObject().put("id", id).put("data", data(parameters)));
        JSONArray ids = new JSONArray().put(id);
        JSONArray older = node.optJSONArray(edge);
        for (int i = 0; older != null && i < older.length(); i++) {
            ids.put(older.get(i));
        }
        node.put(edge, ids);
        return answer(new JSONObject().put("id", id));
    }

    private static Response update(JSONObject node, Bundle parameters) throws JSONException {
        JSONObject data = node.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
            node.put("data", data);
        }
        JSONObject changes = data(parameters);
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, changes.get(key));
        }
        return answer(new JSONObject().put("success", true));
    }

    private static Response delete(String id) throws JSONException {
        nodes.remove(id);
        for (JSONObject node : nodes.values()) {
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray ids = node.optJSONArray(key);
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (id.equals(ids.getString(i))) {
                        ids.remove(i--);
                    }
                }
            }
        }
        return answer(new JSONObject().put("success", true));
    }

    /** A JSON object literal becomes a node of its own; it and an existing node's id are referenced as {"id":…}. */
    private static JSONObject data(Bundle parameters) throws JSONException {
        JSONObject data = new JSONObject();
        for (String key : parameters.keySet()) {
            String value = String.valueOf(parameters.get(key));
            if (value.startsWith("{")) {
                JSONObject object = new JSONObject(value);
                String id = newId();
                nodes.put(id, object.put("id", id));
                data.put(key, new JSONObject().put("id", id));
            } else if (nodes.containsKey(value)) {
                data.put(key, new JSONObject().put("id", value));
            } else {
                data.put(key, value);
            }
        }
        return data;
    }

    private static String newId() {
        return String.valueOf(nextId++);
    }

    private static Response answer(JSONObject result) {
        return new Response(new GraphObject(result), null);
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }
}
