/*
 * Stand-in for Facebook's Graph API client (com.facebook.model.GraphObject): a JSON object whose
 * properties are given as their raw JSON values (JSONObject, JSONArray, String).
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; in the SDK, GraphObject is an interface.
 */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public Object getProperty(String propertyName) {
        return json.opt(propertyName);
    }
}
