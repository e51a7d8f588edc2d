package com.jalvizo;

import android.text.TextUtils;

import com.jalvizo.survey.WidgetConfig;

/**
 * Puts a rating into an NPS category. Text, URL and review flag come from that category's
 * translation values, each falling back to the generic value.
 */
public class NpsResponse {

    enum NpsCategory {

        PROMOTER,
        PASSIVE,
        DETRACTOR
    }

    NpsCategory category;

    WidgetConfig survey;

    /**
     * 0–6 is DETRACTOR, 7–8 PASSIVE and 9 or more PROMOTER. A negative score fails the first test
     * but passes score < 9, so it becomes PASSIVE.
     */
    NpsResponse(WidgetConfig survey, int score) {
        this.survey = survey;
        if (score >= 0 && score <= 6) {
            this.category = NpsCategory.DETRACTOR;
        } else if (score < 9) {
            this.category = NpsCategory.PASSIVE;
        } else {
            this.category = NpsCategory.PROMOTER;
        }
    }

    public String getButtonText() {
        String text;
        if (category == NpsCategory.DETRACTOR) {
            text = survey.translation.detractorPromotionButton;
        } else if (category == NpsCategory.PASSIVE) {
            text = survey.translation.passivePromotionButton;
        } else {
            text = survey.translation.promoterPromotionButton;
        }
        // A null or empty category text falls back to the generic promotion button.
        if (TextUtils.isEmpty(text)) {
            text = survey.translation.promotionButton;
        }
        return text;
    }

    public String getUrl() {
        String text;
        if (category == NpsCategory.DETRACTOR) {
            text = survey.translation.detractorPromotionUrl;
        } else if (category == NpsCategory.PASSIVE) {
            text = survey.translation.passivePromotionUrl;
        } else {
            text = survey.translation.promoterPromotionUrl;
        }
        if (TextUtils.isEmpty(text)) {
            text = survey.translation.promotionUrl;
        }
        return text;
    }

    public String getText() {
        String text;
        if (category == NpsCategory.DETRACTOR) {
            text = survey.translation.detractorThankYou;
        } else if (category == NpsCategory.PASSIVE) {
            text = survey.translation.passiveThankYou;
        } else {
            text = survey.translation.promoterThankYou;
        }
        if (TextUtils.isEmpty(text)) {
            text = survey.translation.thankYou;
        }
        return text;
    }

    /**
     * The category flag and the generic flag are ORed, so a false category flag never overrides a
     * true generic flag.
     */
    public boolean useInAppReview() {
        boolean showFollowUp;
        if (category == NpsCategory.DETRACTOR) {
            showFollowUp = survey.translation.detractorInAppReview;
        } else if (category == NpsCategory.PASSIVE) {
            showFollowUp = survey.translation.passiveInAppReview;
        } else {
            showFollowUp = survey.translation.promoterInAppReview;
        }
        if (!showFollowUp) {
            showFollowUp = survey.translation.inAppReview;
        }
        return showFollowUp;
    }

    /**
     * True when a URL or button text remains after fallbacks. Only when both are empty does the
     * thanks screen show instead.
     */
    public boolean hasPromotion() {
        return !(TextUtils.isEmpty(getUrl()) && TextUtils.isEmpty(getButtonText()));
    }
}
