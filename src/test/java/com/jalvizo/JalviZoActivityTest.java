/*
 * Drives JalviZoActivity under Robolectric against a local TestApi, checking what each screen
 * shows and what response JSON reaches the API. Each test builds a widget JSON, wraps it in the
 * intent extras identify would send, and clicks views as a user would. The paused main looper is
 * advanced by hand where the activity makes delayed UI changes. Because request tasks run inline,
 * a posted response is already queued in TestApi when the click returns, and nextResponse reads
 * responses in posting order.
 */
package com.jalvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvizo.ratingbar.ProperRatingBar;
import com.jalvizo.survey.WidgetConfig;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JalviZoActivityTest {

    /**
     * A new server per test; tearDown stops it and clears the jalvizo.api setting so the next test
     * binds its own.
     */
    private TestApi api;

    @Before
    public void setUp() throws Exception {
        // requests run on the calling thread, so each one has reached the API when send returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        api = new TestApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * A visible widget with every translation the tests read; tests change single keys with put to
     * try other branches.
     */
    static JSONObject widget() throws Exception {
        return new JSONObject("{visible: true, serviceName: 'Acme', campaign: 'spring',"
            + " primaryColor: '#3366ff', backgroundColor: '#ffffff', foregroundColor: '#222222',"
            + " showNumbers: true, showPoweredBy: true, translation: {"
            + " HOW_LIKELY: 'Would you recommend %s?', HOW_LIKELY_US: 'Would you recommend us?',"
            + " LIKELY: 'Likely', UNLIKELY: 'Unlikely', FOLLOWUP: 'Why?', SUBMIT: 'Send', THANKS: 'Thanks!',"
            + " THANKS_PROMOTER: 'Glad you like us', PROMOTION_TEXT_PROMOTER: 'Rate us',"
            + " PROMOTION_LINK_PROMOTER: 'https://example.com/rate', PROMOTION_TEXT_PASSIVE: 'Tell us more'}}");
    }

    private static ActivityController<JalviZoActivity> launch(JSONObject widget) throws Exception {
        HashMap<String, Object> traits = new HashMap<>();
        traits.put("plan", "pro");
        // fromJson reads the nested widget object, so the fixture is wrapped under a widget key,
        // as the API reply is in JalvizoModuleTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JalviZoActivity.class)
            .putExtra("widget", WidgetConfig.fromJson(new JSONObject().put("widget", widget)))
            .putExtra("writeKey", "wk")
            .putExtra("userId", "u1")
            .putExtra("traits", traits);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(JalviZoActivity.class, intent).setup();
    }

    /**
     * Clicks the tick with index score, which sets the bar's rating and fires the activity's
     * listener as a real tap does.
     */
    private static void rate(JalviZoActivity activity, int score) {
        ((ProperRatingBar) activity.findViewById(R.id.upperRatingBar)).getChildAt(score).performClick();
    }

    private static void submit(JalviZoActivity activity, int score) {
        rate(activity, score);
        activity.findViewById(R.id.buttonSubmit).performClick();
    }

    private static String text(JalviZoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(JalviZoActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheWidget() throws Exception {
        JalviZoActivity activity = launch(widget()).get();
        // The question fills %s with serviceName; with an empty serviceName below, HOW_LIKELY_US
        // is used instead.
        assertEquals("Would you recommend Acme?", text(activity, R.id.text_rating_question));
        assertEquals("Likely", text(activity, R.id.text_likely));
        assertEquals("Unlikely", text(activity, R.id.text_unlikely));
        assertEquals("Why?", text(activity, R.id.text_follow_up));
        assertEquals("Send", text(activity, R.id.buttonSubmit));
        assertEquals("Thanks!", text(activity, R.id.text_thanks));
        // foregroundColor, not primaryColor, colours the question text.
        assertEquals(Color.parseColor("#222222"),
            ((TextView) activity.findViewById(R.id.text_rating_question)).getCurrentTextColor());
        ProperRatingBar bar = activity.findViewById(R.id.upperRatingBar);
        assertEquals(11, bar.getChildCount());
        assertEquals("7", ((TextView) bar.getChildAt(7)).getText().toString());
        // showPoweredBy true shows the link; the follow-up sector stays hidden until a score is
        // picked.
        assertEquals(View.VISIBLE, visibility(activity, R.id.ahrefJalviZo));
        assertEquals(View.GONE, visibility(activity, R.id.feedbackSector));

        // Blanking serviceName and turning off showNumbers and showPoweredBy switches all three
        // branches at once.
        activity = launch(widget().put("serviceName", "").put("showNumbers", false).put("showPoweredBy", false)).get();
        assertEquals("Would you recommend us?", text(activity, R.id.text_rating_question));
        bar = activity.findViewById(R.id.upperRatingBar);
        // With showNumbers false, the bar shows star symbols instead of numbers.
        assertEquals("\u2605", ((TextView) bar.getChildAt(7)).getText().toString());
        // The hidden link is INVISIBLE, not GONE, so it still takes its space in the layout.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ahrefJalviZo));
    }

    @Test
    public void pickingAScoreShowsTheFollowUp() throws Exception {
        JalviZoActivity activity = launch(widget()).get();
        rate(activity, 8);
        // Running the main looper 500 ms ahead lets the delayed UI changes after the tap finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(8, ((ProperRatingBar) activity.findViewById(R.id.upperRatingBar)).getRating());
        // Picking a score hides the likely and unlikely labels and moves focus to the feedback
        // field.
        assertEquals(View.GONE, visibility(activity, R.id.text_likely));
        assertEquals(View.GONE, visibility(activity, R.id.text_unlikely));
        assertEquals(View.VISIBLE, visibility(activity, R.id.feedbackSector));
        assertTrue(activity.findViewById(R.id.feedback).isFocused());
    }

    @Test
    public void submitWithoutPromotionThanksThenPostsTheResponse() throws Exception {
        JalviZoActivity activity = launch(widget()).get();
        rate(activity, 5);
        ((EditText) activity.findViewById(R.id.feedback)).setText("Too slow");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // A score of 5 is a detractor, and the fixture has no detractor promotion text or link, so
        // submit goes straight to the thanks screen.
        assertEquals(View.VISIBLE, visibility(activity, R.id.thankSector));
        // back does not cut the thanks screen short
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The thanks screen finishes the activity by itself within two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        JSONObject response = api.nextResponse();
        assertEquals(5, response.getInt("rating"));
        assertEquals("Too slow", response.getString("feedback"));
        assertEquals("wk", response.getString("writeKey"));
        assertEquals("u1", response.getString("userId"));
        assertEquals("spring", response.getString("campaign"));
        // Besides the rating, the response carries the launch extras, the widget's campaign, a
        // fixed method and device data.
        assertEquals("Mobile", response.getString("method"));
        assertEquals("android", response.getJSONObject("device").getString("os"));
        assertEquals("pro", response.getJSONObject("traits").getString("plan"));
        // A submitted rating has no dismissed key, and exactly one response is posted.
        assertFalse(response.has("dismissed"));
        assertTrue(api.responses.isEmpty());
    }

    @Test
    public void promotionOpensTheUrlOrShowsThanks() throws Exception {
        JalviZoActivity activity = launch(widget()).get();
        // 10 is a promoter score, so the promotion sector shows the promoter texts instead of the
        // thanks screen.
        submit(activity, 10);
        assertEquals(View.VISIBLE, visibility(activity, R.id.promotionSector));
        assertEquals("Glad you like us", text(activity, R.id.promotionText));
        assertEquals("Rate us", text(activity, R.id.promotionButton));
        activity.findViewById(R.id.promotionButton).performClick();
        // The promotion button opens the promoter link with ACTION_VIEW and also finishes the
        // survey.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.com/rate", viewer.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(10, api.nextResponse().getInt("rating"));

        activity = launch(widget()).get();
        // 9 is still a promoter; the exit button closes without opening the link, but the rating
        // is still posted.
        submit(activity, 9);
        activity.findViewById(R.id.promotionExitButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(9, api.nextResponse().getInt("rating"));

        // a passive score has a button text but no URL: the button shows the thanks screen
        activity = launch(widget()).get();
        submit(activity, 7);
        // A passive 7 has no passive thanks text in the fixture, so the promotion text falls back
        // to THANKS.
        assertEquals("Thanks!", text(activity, R.id.promotionText));
        assertEquals("Tell us more", text(activity, R.id.promotionButton));
        activity.findViewById(R.id.promotionButton).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.thankSector));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inAppReviewRunsOnlyWithThePlayStore() throws Exception {
        JSONObject widget = widget();
        // Turns on in-app review for promoters; the translation object holds this flag beside the
        // texts.
        widget.getJSONObject("translation").put("PROMOTION_APP_REVIEW_PROMOTER", true);

        // without the Play Store the request fails: the link opens and one response is posted
        JalviZoActivity activity = launch(widget).get();
        submit(activity, 10);
        activity.findViewById(R.id.promotionButton).performClick();
        assertEquals("https://example.com/rate", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        api.nextResponse();
        assertTrue(api.responses.isEmpty());

        // Registering the Play Store package with the shadow package manager lets the review
        // request go ahead.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
        activity = launch(widget).get();
        submit(activity, 10);
        activity.findViewById(R.id.promotionButton).performClick();
        // Once the review runs, no viewer intent is started, yet the activity still finishes and
        // posts one response.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(10, api.nextResponse().getInt("rating"));
        assertTrue(api.responses.isEmpty());
    }

    @Test
    public void dismissPostsADismissedResponse() throws Exception {
        JalviZoActivity activity = launch(widget()).get();
        // Back before any score dismisses: the response has dismissed set and no rating.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        JSONObject response = api.nextResponse();
        assertTrue(response.getBoolean("dismissed"));
        assertFalse(response.has("rating"));

        activity = launch(widget()).get();
        rate(activity, 3);
        // buttonClear after a score also finishes, but the posted rating wins and no dismissed
        // flag is sent, matching aScoreOfZeroIsARating.
        activity.findViewById(R.id.buttonClear).performClick();
        assertTrue(activity.isFinishing());
        response = api.nextResponse();
        assertEquals(3, response.getInt("rating"));
        assertFalse(response.has("dismissed"));
    }

    @Test
    public void poweredByLinkOpensTheWebsite() throws Exception {
        JalviZoActivity activity = launch(widget()).get();
        TextView link = activity.findViewById(R.id.ahrefJalviZo);
        Spanned text = (Spanned) link.getText();
        // Takes the first clickable span of the powered-by text; its range must cover exactly the
        // JalviZo word.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("JalviZo", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // Calling onClick directly replaces a real tap and must start a viewer for the website.
        span.onClick(link);
        assertEquals("https://www.jalvizo.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void recreateKeepsRatingAndComment() throws Exception {
        ActivityController<JalviZoActivity> controller = launch(widget());
        // Rating 0 is the lowest valid score, checked so that a zero is not lost as unset across
        // recreate.
        rate(controller.get(), 0);
        ((EditText) controller.get().findViewById(R.id.feedback)).setText("Slow");
        // recreate destroys the activity and rebuilds it from saved state, so the rating, the
        // comment and the open follow-up must come back.
        JalviZoActivity activity = controller.recreate().get();
        assertEquals(0, ((ProperRatingBar) activity.findViewById(R.id.upperRatingBar)).getRating());
        assertEquals("Slow", text(activity, R.id.feedback));
        assertEquals(View.VISIBLE, visibility(activity, R.id.feedbackSector));

        // Without a score, recreate keeps the follow-up hidden.
        activity = launch(widget()).recreate().get();
        assertEquals(View.GONE, visibility(activity, R.id.feedbackSector));
    }

    @Test
    public void unparsableColourEndsWithAnError() throws Exception {
        // An unparsable primaryColor makes the activity finish at once and post a response with
        // neither rating nor dismissed.
        JalviZoActivity activity = launch(widget().put("primaryColor", "blue-ish")).get();
        assertTrue(activity.isFinishing());
        JSONObject response = api.nextResponse();
        assertFalse(response.has("rating"));
        assertFalse(response.has("dismissed"));

        // started with no extras at all, it still closes and posts an error response
        activity = Robolectric.buildActivity(JalviZoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(api.nextResponse().has("rating"));
    }
}
