/*
 * Runs a one-screen NPS survey from intent extras. readExtras loads the widget config and identity
 * values, bindViews caches the views, and setupListeners wires input and applies the widget's
 * texts and colours; they run in that order because each step reads what the one before filled in.
 * Picking a rating reveals the comment section, and submit then shows either a promotion section
 * or a thanks section that closes itself after two seconds. The exits go through finishWithResult,
 * which sends one SurveyResponse with the current rating and comment and then finishes, unless
 * finishPending says a thanks close is already queued.
 */
package com.jalvizo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.jalvizo.survey.SurveyResponse;
import com.jalvizo.survey.WidgetConfig;
import com.jalvizo.survey.network.Sender;
import com.jalvizo.ratingbar.ProperRatingBar;
import com.jalvizo.ratingbar.ProperRatingBarListener;

import java.util.HashMap;

public class JalviZoActivity extends AppCompatActivity {

    /**
     * Each SurveyResponse built in sendResult is handed to this sender.
     */
    private final Sender responseSubmitter = SenderFactory.getSender();

    private ImageView promotionExitButton;

    /**
     * Holds -1 while nothing has been picked; NpsResponse and sendResult both read its value.
     */
    private ProperRatingBar ratingBar;

    private EditText etComment;

    private Button buttonSubmit;

    private TextView tvThanks;

    private TextView poweredByLink;

    private TextView tvLikely;

    private TextView tvUnlikely;

    /**
     * The rating, follow-up, thanks and promotion sections; showPromotion and showThanks each hide
     * the others and show their own.
     */
    private RelativeLayout rlRating;

    private LinearLayout llFollowUp;

    private LinearLayout llThanks;

    private LinearLayout extraPromotionLayout;

    /**
     * Null when the activity starts without extras; setupListeners then fails on it and onCreate
     * ends the survey with ERROR.
     */
    private WidgetConfig widget;

    /**
     * True while the thanks close is queued; finishWithResult does nothing while it is set, so
     * back presses in those two seconds are ignored.
     */
    private boolean finishPending = false;

    /**
     * The delayed close queued by showThanks, kept so that onDestroy can remove it.
     */
    private Runnable thanksClose;

    private TextView tvPromotion;

    private Button buttonPromotion;

    /**
     * writeKey, userId and traits come from the extras and go into each SurveyResponse as they
     * are.
     */
    private String writeKey;

    private String userId;

    private HashMap<String, Object> traits;

    @Override
    public void onBackPressed() {
        // Skipping super keeps the system from finishing the activity itself, so the dismissal is
        // reported through finishWithResult and is ignored while a thanks close is pending.
        finishWithResult(SurveyResponse.ResponseStatus.DISMISSED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbeack_dialog_layout);
        // A failure in any step, including a widget left null by missing extras or a wrongly typed
        // extra, ends the survey with ERROR status.
        try {
            readExtras();
            bindViews();
            setupListeners();
        } catch (Exception e) {
            Log.e("JalviZo", "", e);
            finishWithResult(SurveyResponse.ResponseStatus.ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending thanks close must not post from a destroyed instance. A recreated one shows the
        // survey again and sends its own response.
        if (llThanks != null) {
            llThanks.removeCallbacks(thanksClose);
        }
        super.onDestroy();
    }

    private void bindViews() {
        // Each id is expected in the layout set in onCreate; nothing here checks for null.
        tvUnlikely = findViewById(R.id.text_unlikely);
        tvLikely = findViewById(R.id.text_likely);
        etComment = findViewById(R.id.feedback);
        poweredByLink = findViewById(R.id.ahrefJalviZo);
        ratingBar = findViewById(R.id.upperRatingBar);
        llFollowUp = findViewById(R.id.feedbackSector);
        rlRating = findViewById(R.id.ratingSector);
        llThanks = findViewById(R.id.thankSector);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        tvThanks = findViewById(R.id.text_thanks);
        tvPromotion = findViewById(R.id.promotionText);
        buttonPromotion = findViewById(R.id.promotionButton);
        extraPromotionLayout = findViewById(R.id.promotionSector);
        promotionExitButton = findViewById(R.id.promotionExitButton);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The widget extra is read untyped and cast, so a value of another type throws
            // ClassCastException into onCreate's catch.
            widget = (WidgetConfig) extras.get("widget");
            writeKey = extras.getString("writeKey");
            userId = extras.getString("userId");
            traits = (HashMap<String, Object>) extras.getSerializable("traits");
        }
    }

    private void setupListeners() {
        // This background must be set before applyTheme, which casts it to StateListDrawable and
        // recolours the stroke of its first child.
        etComment.setBackgroundResource(R.drawable.border_edit_text);
        ratingBar.setListener(new ProperRatingBarListener() {
            @Override
            public void onRatingPicked(ProperRatingBar view) {
                // Each pick reveals the comment section again; the picked value itself is read
                // only later, at submit.
                showFollowUp();
            }
        });
        findViewById(R.id.buttonClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(etComment);
                finishWithResult(SurveyResponse.ResponseStatus.DISMISSED);
            }
        });
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(etComment);
                handleSubmit(widget);
            }
        });
        // These need a non-null widget; configureRating is the first to dereference it.
        configureRating(widget);
        bindTexts(widget);
        applyTheme(widget);
        PoweredByBinder.bindPoweredBy(poweredByLink, widget);
    }


    private void handleSubmit(WidgetConfig widget) {
        // Example: rating 9 is a promoter; if neither the promoter nor the general promotion link
        // and button text are set, thanks is shown instead of a promotion.
        NpsResponse npsResponse = new NpsResponse(widget, ratingBar.getRating());
        if (npsResponse.hasPromotion()) {
            bindPromotion(npsResponse);
            showPromotion();
        } else {
            showThanks();
        }
    }

    private void showFollowUp() {
        tvUnlikely.setVisibility(View.GONE);
        tvLikely.setVisibility(View.GONE);
        llFollowUp.setVisibility(View.VISIBLE);
        // The handler posts on the main thread's looper; focus and the keyboard are requested 500
        // ms after the section becomes visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etComment.requestFocus();
                KeyboardUtils.showKeyboard(etComment);
            }
        }, 500);
    }

    /**
     * No timer is set here; the promotion stays until its button or its exit button ends the
     * survey.
     */
    private void showPromotion() {
        rlRating.setVisibility(View.GONE);
        llFollowUp.setVisibility(View.GONE);
        llThanks.setVisibility(View.GONE);
        extraPromotionLayout.setVisibility(View.VISIBLE);
    }

    private void showThanks() {
        rlRating.setVisibility(View.GONE);
        llFollowUp.setVisibility(View.GONE);
        extraPromotionLayout.setVisibility(View.GONE);
        llThanks.setVisibility(View.VISIBLE);
        // The runnable clears the flag first, since finishWithResult would otherwise ignore its
        // own call.
        thanksClose = new Runnable() {
            @Override
            public void run() {
                finishPending = false;
                finishWithResult(SurveyResponse.ResponseStatus.SUCCESS);
            }
        };
        // postDelayed returns false when the message could not be queued; the flag then stays
        // false so other exits still work.
        finishPending = llThanks.postDelayed(thanksClose, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition animation that would otherwise
        // follow.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Section visibility is not saved. A restored rating (0 or more) therefore reopens the
        // follow-up section, and an unrated survey (-1) leaves the rating screen as laid out.
        ratingBar.setRating(savedState.getInt("RATING_KEY"));
        // Clearing first means the field ends holding only the saved comment, whatever text it had
        // before.
        etComment.setText("");
        etComment.append(savedState.getString("FEEDBACK_KEY"));
        if (ratingBar.getRating() >= 0) {
            showFollowUp();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the keys onRestoreInstanceState reads; the unrated value is stored unchanged
        // so the restore can skip the follow-up section.
        savedInstanceState.putInt("RATING_KEY", ratingBar.getRating());
        savedInstanceState.putString("FEEDBACK_KEY", etComment.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    private void bindTexts(WidgetConfig widget) {
        String productName = widget.serviceName;
        // With no service name, the plain question is used. Otherwise howLikely is a
        // format pattern whose only argument is the name.
        if (TextUtils.isEmpty(productName)) {
            ((TextView) findViewById(R.id.text_rating_question)).setText(widget.translation.howLikelyUs);
        } else {
            ((TextView) findViewById(R.id.text_rating_question)).setText(
                String.format(widget.translation.howLikely, productName));
        }
        ((TextView) findViewById(R.id.text_likely)).setText(widget.translation.likely);
        ((TextView) findViewById(R.id.text_unlikely)).setText(widget.translation.unlikely);
        ((TextView) findViewById(R.id.text_follow_up)).setText(widget.translation.followup);
        buttonSubmit.setText(widget.translation.submit);
        tvThanks.setText(widget.translation.thanks);

        // Lets the comment field scroll inside the scrolling parent
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The id check limits the work to the comment field. The parent is asked not to
                // take the gesture until ACTION_UP, and returning false leaves the event to the
                // field's own scrolling and cursor handling.
                if (v.getId() == R.id.feedback) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK drops the pointer index bits so multi-touch actions still
                    // compare equal to ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    private void configureRating(WidgetConfig widget) {
        // INVISIBLE, unlike GONE, keeps the link's space in the layout, so hiding it does not
        // shift the views around it.
        if (widget.showPoweredBy) {
            poweredByLink.setVisibility(View.VISIBLE);
        } else {
            poweredByLink.setVisibility(View.INVISIBLE);
        }
        if (widget.showNumbers) {
            ratingBar.showNumbers();
        } else {
            ratingBar.showSymbols();
        }
    }

    private void bindPromotion(final NpsResponse npsResponse) {
        // The promotion body uses the band's thanks text, and ReviewClickListener decides between
        // in-app review and the band's link.
        tvPromotion.setText(npsResponse.getText());
        buttonPromotion.setText(npsResponse.getButtonText());
        buttonPromotion.setOnClickListener(new ReviewClickListener(this, npsResponse));
        promotionExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first guarantees this exit is sent even if a thanks close was
                // queued.
                finishPending = false;
                finishWithResult(SurveyResponse.ResponseStatus.SUCCESS);
            }
        });
    }

    /**
     * Package-private so the review listeners can reach it. A non-empty url opens in a viewer and
     * ends with SUCCESS; an empty one falls back to the thanks section, which ends the survey two
     * seconds later.
     */
    void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finishWithResult(SurveyResponse.ResponseStatus.SUCCESS);
        } else {
            showThanks();
        }
    }

    /**
     * Exit paths differ only in status. Rating, comment and campaign are read from the current
     * views. Without a widget, as when the activity was started with no extras, no campaign is sent.
     */
    private void sendResult(SurveyResponse.ResponseStatus status) {
        String feedback = etComment.getText().toString();
        // -1 here means no rating was picked.
        int ratingValue = ratingBar.getRating();
        String campaign = widget != null ? widget.campaign : null;
        SurveyResponse response =
            new SurveyResponse(ratingValue, feedback, writeKey, campaign, userId, traits, status);
        responseSubmitter.send(response);
    }

    private void applyTheme(WidgetConfig widget) {
        ThemeColors themeColors = new ThemeColors(widget);
        // Colours come from the widget's colour strings through StyleUtils.parseColor: background
        // for the container and button text, foreground for texts, primary for accents.
        findViewById(R.id.container_view).setBackgroundColor(StyleUtils.parseColor(widget.backgroundColor));
        ((TextView) findViewById(R.id.text_rating_question)).setTextColor(
            StyleUtils.parseColor(widget.foregroundColor));
        ((TextView) findViewById(R.id.text_follow_up)).setTextColor(StyleUtils.parseColor(widget.foregroundColor));
        ViewCompat.setBackgroundTintList(buttonSubmit, ColorStateList.valueOf(StyleUtils.parseColor(widget.primaryColor)));
        ViewCompat.setBackgroundTintList(buttonPromotion, ColorStateList.valueOf(StyleUtils.parseColor(widget.primaryColor)));
        ratingBar.setCustomTextSelectedColor(themeColors.getSelectedTextColor());
        ratingBar.setSymbolicTickNumberColor(themeColors.getSymbolicTickColor());
        ratingBar.setSymbolicTickNumberSelectedColor(themeColors.getSelectedTickColor());
        ratingBar.setCustomTextNormalColor(themeColors.getNormalTextColor());
        ((TextView) findViewById(R.id.text_likely)).setTextColor(themeColors.getLabelColor());
        ((TextView) findViewById(R.id.text_unlikely)).setTextColor(themeColors.getLabelColor());
        // Assumes the background set in setupListeners is a StateListDrawable whose first child is
        // a GradientDrawable; its stroke becomes 3 pixels of the primary colour.
        DrawableContainer.DrawableContainerState constantState =
            (DrawableContainer.DrawableContainerState) ((StateListDrawable) etComment.getBackground()).getConstantState();
        if (constantState != null) {
            GradientDrawable shape = (GradientDrawable) constantState.getChildren()[0];
            shape.setStroke(3, StyleUtils.parseColor(widget.primaryColor));
        }
        etComment.setTextColor(themeColors.getInputTextColor());
        StyleUtils.tintEditText(etComment, themeColors.getInputTextColor());
        // Button text takes the background colour to contrast with the primary tint set above.
        buttonSubmit.setTextColor(StyleUtils.parseColor(widget.backgroundColor));
        buttonPromotion.setTextColor(StyleUtils.parseColor(widget.backgroundColor));
        tvThanks.setTextColor(StyleUtils.parseColor(widget.foregroundColor));
        tvPromotion.setTextColor(StyleUtils.parseColor(widget.foregroundColor));
    }

    void finishWithResult(SurveyResponse.ResponseStatus status) {
        // Both the send and the finish are skipped while the thanks close is pending; the runnable
        // and the promotion exit clear the flag first to get through.
        if (!finishPending) {
            sendResult(status);
            finish();
        }
    }
}
