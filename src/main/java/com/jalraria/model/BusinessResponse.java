/*
 * Listener that models call with a reply object and function id.
 */
package com.jalraria.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface BusinessResponse {
    void OnMessageResponse(String url, JSONObject jo, int funcid)
            throws JSONException;

}
