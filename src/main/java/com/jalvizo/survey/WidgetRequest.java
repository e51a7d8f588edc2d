/*
 * Request that asks the server for the widget to show: toJson fills a WidgetBuilder with the write
 * key, user, traits and force flag plus a fixed Mobile method, and headers and url complete the
 * POST.
 */
package com.jalvizo.survey;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.jalvizo.survey.network.Request;

import org.json.JSONObject;

public class WidgetRequest implements Request {
    private final Map<String, Object> traits;
    private final String userId;
    private final String writeKey;
    private final boolean forceSurvey;

	public WidgetRequest(String writeKey, String userId, Map<String, Object> traits, boolean forceSurvey) {
        this.traits = traits;
        this.userId = userId;
        this.writeKey = writeKey;
        this.forceSurvey = forceSurvey;
    }

	@Override
	public JSONObject toJson() {
		WidgetBuilder builder = new WidgetBuilder();
		builder.setWriteKey(writeKey);
		builder.setUserId(userId);
		builder.setMethod("Mobile");
		builder.setTraits(traits);
        builder.setForceSurvey(forceSurvey);
		return builder.toJson();
	}

	@Override
	public Map<String, String> headers() {
		Map map = new HashMap();
		map.put("Content-Type", "application/json");
		// Unlike a survey response, no Accept header is set; the language tag is built the same
		// way, for example en-US.
		map.put("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		return map;
	}

	@Override
	public String url() {
		// Shares the jalvizo.api override with SurveyResponse, so both requests go to the same
		// host.
		return System.getProperty("jalvizo.api", "https://app.jalvizo.com") + "/api/widget";
	}
}
