/*
 * Places a score in an NPS band and picks the survey's promotion texts, link and review flag for
 * that band. Each getter reads the band-specific translation value and falls back to the general
 * one when it is empty, or, for the flag, false. hasPromotion decides in JalviZoActivity whether
 * the promotion section or the thanks section follows submit.
 */
package com.jalvizo;

import android.text.TextUtils;

import com.jalvizo.survey.WidgetConfig;

public class NpsResponse {

    enum NpsCategory {

        PROMOTER,
        PASSIVE,
        DETRACTOR
    }

    NpsCategory category;

    WidgetConfig survey;

    NpsResponse(WidgetConfig survey, int score) {
        this.survey = survey;
        // Only the first test checks the lower bound, so scores below 0 land in PASSIVE: -1 fails
        // 0..6, then -1 < 9 holds. 7 and 8 are PASSIVE; 9, 10 and anything above are PROMOTER.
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
            text = survey.translation.promotionTextDetractor;
        } else if (category == NpsCategory.PASSIVE) {
            text = survey.translation.promotionTextPassive;
        } else {
            text = survey.translation.promotionTextPromoter;
        }
        if (TextUtils.isEmpty(text)) {
            text = survey.translation.promotionText;
        }
        return text;
    }

    public String getUrl() {
        String url;
        if (category == NpsCategory.DETRACTOR) {
            url = survey.translation.promotionLinkDetractor;
        } else if (category == NpsCategory.PASSIVE) {
            url = survey.translation.promotionLinkPassive;
        } else {
            url = survey.translation.promotionLinkPromoter;
        }
        if (TextUtils.isEmpty(url)) {
            url = survey.translation.promotionLink;
        }
        return url;
    }

    public String getText() {
        String text;
        if (category == NpsCategory.DETRACTOR) {
            text = survey.translation.thanksDetractor;
        } else if (category == NpsCategory.PASSIVE) {
            text = survey.translation.thanksPassive;
        } else {
            text = survey.translation.thanksPromoter;
        }
        if (TextUtils.isEmpty(text)) {
            text = survey.translation.thanks;
        }
        return text;
    }

    public boolean useInAppReview() {
        boolean inAppReview;
        if (category == NpsCategory.DETRACTOR) {
            inAppReview = survey.translation.promotionAppReviewDetractor;
        } else if (category == NpsCategory.PASSIVE) {
            inAppReview = survey.translation.promotionAppReviewPassive;
        } else {
            inAppReview = survey.translation.promotionAppReviewPromoter;
        }
        // A false band flag cannot override the general one: with promotionAppReview true, every
        // band uses in-app review.
        if (!inAppReview) {
            inAppReview = survey.translation.promotionAppReview;
        }
        return inAppReview;
    }

    public boolean hasPromotion() {
        // True when either a link or button text is set; false only when both are empty.
        return !(TextUtils.isEmpty(getUrl()) && TextUtils.isEmpty(getButtonText()));
    }
}
