/*
 * Bridges React Native JavaScript to the survey. identify sends a widget request built from its
 * arguments. When the parsed reply says the widget is visible and an activity is in front, it
 * starts JalviZoActivity with the same write key, user id and traits as extras. The constructor
 * sets the tablet flag first, so every request built afterwards sees it. A failed or non-200
 * request starts nothing, and errors are only logged.
 */
package com.zalbemex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jalvizo.DeviceState;
import com.jalvizo.JalviZoActivity;
import com.jalvizo.SenderFactory;
import com.jalvizo.survey.WidgetConfig;
import com.jalvizo.survey.WidgetRequest;
import com.jalvizo.survey.network.Sender;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The "Jalvizo" module that JavaScript calls. identify asks the survey API for the widget and
 * opens JalviZoActivity from the current activity when the reply says it is visible.
 */
public class JalvizoModule extends ReactContextBaseJavaModule {

    JalvizoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // DeviceInfo reads the flag once, so it is set before any request is built.
        DeviceState.isTablet = reactContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public String getName() {
        return "Jalvizo";
    }

    @ReactMethod
    public void identify(final String writeKey, final String userId, ReadableMap traits, boolean forceSurvey) {
        // Converted once, so the same HashMap is sent in the request and later passed to the
        // activity as a Serializable extra.
        final HashMap<String, Object> traitMap = traits.toHashMap();
        SenderFactory.getSender().send(new WidgetRequest(writeKey, userId, traitMap, forceSurvey), new Sender.Callback() {
            @Override
            public void onResponse(JSONObject json, int statusCode) {
                // No reply (a failed request or a status other than 200) opens nothing.
                if (json == null) {
                    return;
                }
                WidgetConfig widget = WidgetConfig.fromJson(json);
                // With no current activity, a visible survey is dropped, not retried later.
                Activity activity = getCurrentActivity();
                if (widget.visible && activity != null) {
                    Intent intent = new Intent(activity, JalviZoActivity.class);
                    intent.putExtra("widget", widget);
                    intent.putExtra("writeKey", writeKey);
                    intent.putExtra("userId", userId);
                    intent.putExtra("traits", traitMap);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onError(Exception e) {
                // JavaScript gets no error back; the failure shows only in the log.
                Log.e("JalviZo", "identify", e);
            }
        });
    }
}
