/*
 * Contract for a POST request: JSON body, header map and target URL.
 */
package com.jalvizo.survey.network;

import java.util.Map;

import org.json.JSONObject;

public interface Request {
    JSONObject toJson();
    Map<String, String> headers();
    String url();
}
