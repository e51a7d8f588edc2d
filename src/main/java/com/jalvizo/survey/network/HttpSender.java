/*
 * Sender that runs each request on a new RequestTask; the one-argument form sends without a
 * callback.
 */
package com.jalvizo.survey.network;

public class HttpSender implements Sender {

    @Override
    public <T> void send(Request request) {
        send(request, null);
    }

    @Override
    public void send(Request request, Callback callback) {
        RequestTask requestTask = new RequestTask(request, callback);
        requestTask.execute();
    }
}
