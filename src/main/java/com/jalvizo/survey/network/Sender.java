/*
 * Sends a Request; the optional Callback gets the parsed reply and status, or an error.
 */
package com.jalvizo.survey.network;

import org.json.JSONObject;

public interface Sender {
    <T> void send(Request request);
    <T> void send(Request request, Callback callback);

    public interface Callback {
        void onResponse(JSONObject json, int statusCode);
        void onError(Exception e);
    }
}
