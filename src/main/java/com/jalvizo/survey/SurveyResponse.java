/*
 * Immutable survey answer that the network layer sends as a POST: toJson copies every field into a
 * ResponseBuilder with the method fixed to Mobile, while headers and url supply the request
 * target. The nested enum records how the survey ended, and together with a negative rating it
 * decides the dismissed flag in the body.
 */
package com.jalvizo.survey;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.jalvizo.survey.network.Request;

import org.json.JSONObject;

public class SurveyResponse implements Request {
	private final int rating;
	private final String feedback;
	private final String writeKey;
	private final String campaign;
	private final String userId;
	private final Map<String, Object> traits;
    private final ResponseStatus status;

	public SurveyResponse(
            int rating,
            String feedback,
            String writeKey,
            String campaign,
            String userId,
            Map<String, Object> traits, ResponseStatus status
    ) {
        this.rating = rating;
        this.feedback = feedback;
        this.writeKey = writeKey;
        this.campaign = campaign;
        this.userId = userId;
        this.traits = traits;
        this.status = status;
	}

	@Override
	public JSONObject toJson() {
		ResponseBuilder builder = new ResponseBuilder();
		builder.setRating(rating);
		builder.setFeedback(feedback);
		builder.setWriteKey(writeKey);
		builder.setUserId(userId);
		builder.setCampaign(campaign);
		builder.setMethod("Mobile");
		builder.setTraits(traits);
        builder.setStatus(status);
		return builder.toJson();
	}

	@Override
	public Map<String, String> headers() {
		Map map = new HashMap();
		map.put("Content-Type", "application/json");
		map.put("Accept", "application/json");
		// Built from the default locale at call time, for example en-US; a locale with no country
		// gives en- with a trailing dash.
		map.put("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		return map;
	}

	@Override
	public String url() {
		// The jalvizo.api system property overrides the host; without it the path is appended to
		// the default address.
		return System.getProperty("jalvizo.api", "https://app.jalvizo.com") + "/api/responses";
	}

    public enum ResponseStatus {
        SUCCESS, DISMISSED, ERROR
    }
}
