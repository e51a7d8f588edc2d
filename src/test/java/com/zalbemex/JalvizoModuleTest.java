/*
 * Runs identify end to end against TestApi. First a visible widget must start JalviZoActivity from
 * the host with the request's values as extras; then a hidden one must start nothing. The request
 * body and headers are checked on the server side through widgetRequests and widgetHeaders.
 */
package com.zalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvizo.JalviZoActivity;
import com.jalvizo.TestApi;
import com.jalvizo.survey.WidgetConfig;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JalvizoModuleTest {

    @Test
    public void identifyOpensTheSurveyOnlyWhenVisible() throws Exception {
        // Request tasks run on the calling thread, so the widget request is made before identify
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApi api = new TestApi();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ReactApplicationContext context = new ReactApplicationContext(host);
            // Makes the host the context's current activity; without it, identify would start
            // nothing.
            context.onHostResume(host);
            JalvizoModule module = (JalvizoModule) new JalvizoReactPackage().createNativeModules(context).get(0);
            assertEquals("Jalvizo", module.getName());

            api.widgetBody = "{\"widget\": {\"visible\": true, \"campaign\": \"spring\", \"translation\": {}}}";
            module.identify("wk", "u1", JavaOnlyMap.of("plan", "pro"), true);
            // take blocks until the server has recorded the request body.
            JSONObject request = new JSONObject(api.widgetRequests.take());
            assertEquals("wk", request.getString("writeKey"));
            assertEquals("u1", request.getString("userId"));
            assertTrue(request.getBoolean("forceSurvey"));
            assertEquals("pro", request.getJSONObject("traits").getString("plan"));
            assertEquals("application/json", api.widgetHeaders.getFirst("Content-Type"));
            // Idling lets the reply's callback run and record the started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent survey = shadowOf(host).getNextStartedActivity();
            assertEquals(JalviZoActivity.class.getName(), survey.getComponent().getClassName());
            // The widget travels as a Serializable extra and keeps the reply's campaign.
            assertEquals("spring", ((WidgetConfig) survey.getSerializableExtra("widget")).campaign);
            assertEquals("wk", survey.getStringExtra("writeKey"));
            assertEquals("u1", survey.getStringExtra("userId"));
            assertEquals("pro", ((Map<?, ?>) survey.getSerializableExtra("traits")).get("plan"));

            // A reply with visible false must leave no started activity.
            api.widgetBody = "{\"widget\": {\"visible\": false, \"translation\": {}}}";
            module.identify("wk", "u1", JavaOnlyMap.of(), false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            api.stop();
        }
    }
}
