/*
 * Checks the rules behind the survey screens without an activity: which NPS texts, link and review
 * flag apply to a score, the defaults fromJson fills in, how a zero score serialises, and how the
 * request task reports a non-200 or unparsable reply. Only the last test needs TestApi and the
 * inline task executor.
 */
package com.jalvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvizo.survey.SurveyResponse;
import com.jalvizo.survey.WidgetConfig;
import com.jalvizo.survey.WidgetRequest;
import com.jalvizo.survey.network.Sender;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {

    /**
     * Builds a widget from a translation JSON literal alone; every other widget key is left to
     * fromJson's defaults.
     */
    private static WidgetConfig widget(String translation) throws JSONException {
        return WidgetConfig.fromJson(new JSONObject("{widget: {translation: " + translation + "}}"));
    }

    @Test
    public void npsCategoriesAndTheirFallbacks() throws Exception {
        WidgetConfig widget = widget("{THANKS: 'Thanks', THANKS_DETRACTOR: 'Sorry', PROMOTION_TEXT: 'Share',"
            + " PROMOTION_TEXT_PROMOTER: 'Rate us', PROMOTION_LINK_PASSIVE: 'https://example.com/passive',"
            + " PROMOTION_APP_REVIEW_DETRACTOR: true}");
        // 6 is a detractor: it uses the detractor thanks, its button falls back to the generic
        // PROMOTION_TEXT, and a missing link gives an empty string.
        NpsResponse detractor = new NpsResponse(widget, 6);
        assertEquals("Sorry", detractor.getText());
        assertEquals("Share", detractor.getButtonText());
        assertEquals("", detractor.getUrl());
        assertTrue(detractor.useInAppReview());

        // 7 is passive: with no passive thanks it falls back to THANKS, and it gets the passive
        // link and no in-app review.
        NpsResponse passive = new NpsResponse(widget, 7);
        assertEquals("Thanks", passive.getText());
        assertEquals("https://example.com/passive", passive.getUrl());
        assertFalse(passive.useInAppReview());

        // 9 already counts as a promoter and gets the promoter button text.
        assertEquals("Rate us", new NpsResponse(widget, 9).getButtonText());
        // no score counts as passive
        assertEquals("https://example.com/passive", new NpsResponse(widget, -1).getUrl());

        WidgetConfig generic = widget("{PROMOTION_APP_REVIEW: true}");
        // The generic review flag applies to a promoter, yet with no promotion text or link
        // hasPromotion stays false.
        assertTrue(new NpsResponse(generic, 10).useInAppReview());
        assertFalse(new NpsResponse(generic, 10).hasPromotion());
    }

    @Test
    public void fromJsonDefaultsMissingKeys() throws Exception {
        // An empty translation leaves visible false, strings empty rather than null, and the
        // review flag false.
        WidgetConfig widget = widget("{}");
        assertFalse(widget.visible);
        assertEquals("", widget.primaryColor);
        assertEquals("", widget.translation.howLikely);
        assertFalse(widget.translation.promotionAppReview);
        assertEquals("", widget.translation.dismiss);
        assertEquals("Done", widget("{FILLED: 'Done'}").translation.filled);
    }

    @Test
    public void aScoreOfZeroIsARating() {
        // Status DISMISSED with score 0 still serialises as a rating, since 0 is a real score, and
        // the dismissed key is dropped.
        JSONObject json = new SurveyResponse(0, "", "wk", "c", "u", new HashMap<>(),
            SurveyResponse.ResponseStatus.DISMISSED).toJson();
        assertEquals(0, json.optInt("rating", -1));
        assertFalse(json.has("dismissed"));
    }

    @Test
    public void requestTaskDeliversNon200AsNullAndUnparsableAsError() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApi api = new TestApi();
        final Object[] result = new Object[3];
        Sender.Callback callback = new Sender.Callback() {
            @Override
            public void onResponse(JSONObject json, int statusCode) {
                result[0] = json;
                result[1] = statusCode;
            }

            @Override
            public void onError(Exception e) {
                result[2] = e;
            }
        };
        try {
            // A 404 reaches onResponse with null JSON and its status code, not onError.
            api.widgetStatus = 404;
            api.widgetBody = "{\"error\": \"unknown writeKey\"}";
            SenderFactory.getSender().send(new WidgetRequest("wk", "u", new HashMap<>(), false), callback);
            // Idling the main looper runs any callback the task delivers there before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(result[0]);
            assertEquals(404, result[1]);

            api.widgetStatus = 200;
            // A 200 whose body is not JSON goes to onError with the JSONException.
            api.widgetBody = "<html>";
            SenderFactory.getSender().send(new WidgetRequest("wk", "u", new HashMap<>(), false), callback);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(result[2] instanceof JSONException);
        } finally {
            api.stop();
        }
    }
}
