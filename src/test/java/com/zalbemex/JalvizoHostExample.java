/*
 * Builds a host activity, makes it the React context's current activity, and calls identify on the
 * module the package creates, as an app's JavaScript would. It then polls for the survey intent
 * the module starts. If one arrives, it launches that intent and prints the question and which
 * sectors show.
 */
package com.zalbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvizo.JalviZoActivity;
import com.jalvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, run only when named: does the React Native host's part, as an app's JavaScript would call
 * Jalvizo.identify, against the survey API that -Djalvizo.api names (see README). -DwriteKey,
 * -DuserId, -Dplan and -DforceSurvey change what it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class JalvizoHostExample {

    @Test
    public void identify() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(host);
        // Resuming the context with the host is what lets identify find a current activity to
        // start the survey from.
        context.onHostResume(host);
        JalvizoModule module = (JalvizoModule) new JalvizoReactPackage().createNativeModules(context).get(0);
        module.identify(System.getProperty("writeKey", "demo-write-key"), System.getProperty("userId", "user-1"),
            JavaOnlyMap.of("plan", System.getProperty("plan", "pro")), Boolean.getBoolean("forceSurvey"));

        Intent survey = null;
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
        // a delivered reply can start the survey.
        for (int i = 0; i < 100 && survey == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            survey = shadowOf(host).getNextStartedActivity();
        }
        if (survey == null) {
            // Reached on a hidden widget, a failed request or a reply slower than the polling.
            System.out.println("No survey was started");
            return;
        }
        JalviZoActivity activity = Robolectric.buildActivity(JalviZoActivity.class, survey).setup().get();
        System.out.println("Survey started: "
            + ((TextView) activity.findViewById(R.id.text_rating_question)).getText());
        System.out.println("Rating section visible: "
            + (activity.findViewById(R.id.ratingSector).getVisibility() == View.VISIBLE)
            + ", follow-up section visible: "
            + (activity.findViewById(R.id.feedbackSector).getVisibility() == View.VISIBLE));
    }
}
