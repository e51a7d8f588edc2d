/*
 * Parses the widget section of a server reply into display settings and a nested set of localized
 * texts, all held in public fields. fromJson reads the widget object, copies its flags, colors,
 * service name and campaign, then hands its translation object to Translation.fromJson. Every
 * value is read through opt methods, so an absent key yields an empty string or false rather than
 * an exception. Both classes are Serializable, so a parsed config can be stored or passed as a
 * whole.
 */
package com.jalvizo.survey;

import java.io.Serializable;

import org.json.JSONObject;

public class WidgetConfig implements Serializable{
    public String serviceName;
    public Translation translation;
    public boolean visible;
    public String backgroundColor;
    public String foregroundColor;
    public String primaryColor;
    public boolean showNumbers;
    public boolean showPoweredBy;
    public String campaign;

    public static WidgetConfig fromJson(JSONObject jsonObject) {

        // The settings sit under a widget key of the given object, not at its top level.
        JSONObject widget = jsonObject.optJSONObject("widget");

        WidgetConfig widgetConfig = new WidgetConfig();
        // optBoolean also accepts the strings true and false, ignoring case; any other value gives
        // false.
        widgetConfig.visible = widget.optBoolean("visible");
        // Colors are kept as the raw strings sent by the server; an absent one becomes an empty
        // string, not null.
        widgetConfig.primaryColor = widget.optString("primaryColor");
        widgetConfig.backgroundColor = widget.optString("backgroundColor");
        widgetConfig.foregroundColor = widget.optString("foregroundColor");
        widgetConfig.serviceName = widget.optString("serviceName");
        widgetConfig.showNumbers = widget.optBoolean("showNumbers");
        widgetConfig.showPoweredBy = widget.optBoolean("showPoweredBy");
        widgetConfig.campaign = widget.optString("campaign");
        widget.optString("surveyDelay");
        widget.optString("displayed");
        widget.optString("colorCode");
        widget.optString("language");
        widget.optString("color");
        widget.optString("position");

        // Texts come from a translation object nested inside widget.
        widgetConfig.translation = Translation.fromJson(widget.optJSONObject("translation"));

        return widgetConfig;
    }

    /**
     * Holds one string per text key plus four app review flags; each field name is the camel case
     * form of an upper snake case key, such as HOW_LIKELY_US to howLikelyUs.
     */
    public static class Translation implements Serializable{
        public String promotionLink;
        public String unlikely;
        public String promotionText;
        public String dismiss;
        public String promotionLinkPassive;
        public String likely;
        public String thanks;
        public String promotionTextDetractor;
        public String promotionLinkDetractor;
        public String filled;
        public String submit;
        public String howLikely;
        public String followup;
        public String promotionTextPassive;
        public String thanksPromoter;
        public String thanksPassive;
        public String thanksDetractor;
        public String promotionLinkPromoter;
        public String promotionTextPromoter;
        public String howLikelyUs;

        public boolean promotionAppReview;
        public boolean promotionAppReviewPromoter;
        public boolean promotionAppReviewPassive;
        public boolean promotionAppReviewDetractor;

        /**
         * Private, so texts are only filled through WidgetConfig.fromJson; missing keys give empty
         * strings.
         */
        private static Translation fromJson(JSONObject jsonObject) {
            Translation translation = new Translation();
            translation.promotionLink = jsonObject.optString("PROMOTION_LINK");
            translation.unlikely = jsonObject.optString("UNLIKELY");
            translation.promotionText = jsonObject.optString("PROMOTION_TEXT");
            translation.dismiss = jsonObject.optString("DISMISS");
            translation.promotionLinkPassive = jsonObject.optString("PROMOTION_LINK_PASSIVE");
            translation.likely = jsonObject.optString("LIKELY");
            translation.thanks = jsonObject.optString("THANKS");
            translation.promotionTextDetractor = jsonObject.optString("PROMOTION_TEXT_DETRACTOR");
            translation.promotionLinkDetractor = jsonObject.optString("PROMOTION_LINK_DETRACTOR");
            translation.filled = jsonObject.optString("FILLED");
            translation.submit = jsonObject.optString("SUBMIT");
            translation.howLikely = jsonObject.optString("HOW_LIKELY");
            translation.followup = jsonObject.optString("FOLLOWUP");
            translation.promotionTextPassive = jsonObject.optString("PROMOTION_TEXT_PASSIVE");
            translation.thanksPromoter = jsonObject.optString("THANKS_PROMOTER");
            translation.thanksPassive = jsonObject.optString("THANKS_PASSIVE");
            translation.thanksDetractor = jsonObject.optString("THANKS_DETRACTOR");
            translation.promotionLinkPromoter = jsonObject.optString("PROMOTION_LINK_PROMOTER");
            translation.promotionTextPromoter = jsonObject.optString("PROMOTION_TEXT_PROMOTER");
            translation.howLikelyUs = jsonObject.optString("HOW_LIKELY_US");
            jsonObject.optString("US");

            // The app review flags are read as booleans, false when absent.
            translation.promotionAppReview = jsonObject.optBoolean("PROMOTION_APP_REVIEW");
            translation.promotionAppReviewPromoter = jsonObject.optBoolean("PROMOTION_APP_REVIEW_PROMOTER");
            translation.promotionAppReviewPassive = jsonObject.optBoolean("PROMOTION_APP_REVIEW_PASSIVE");
            translation.promotionAppReviewDetractor = jsonObject.optBoolean("PROMOTION_APP_REVIEW_DETRACTOR");

            return translation;
        }

    }

}
