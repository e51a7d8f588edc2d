/*
 * Collects the fields of a survey answer through setters and turns them into the JSON body posted
 * for a response, adding the shared device description.
 */
package com.jalvizo.survey;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBuilder {
	/**
	 * Stays 0 unless set, so an unset rating is sent as 0; only a negative value drops the key.
	 */
	private int rating;
	private String feedback;
	private String writeKey;
	private String userId;
	private String campaign;
	private Map<String, Object> traits;
	private String method;
    private SurveyResponse.ResponseStatus status;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();

		try {
            // a negative rating means no score was given
            if (rating >= 0) {
                obj.put("rating", rating);
            }
			obj.put("feedback", feedback);
			obj.put("writeKey", writeKey);
			obj.put("userId", userId);
			obj.put("campaign", campaign);
			obj.put("method", method);
			obj.put("device", DeviceInfo.instance.toJson());
			// org.json removes a key put with null, so null traits, and likewise any null string
			// field above, leave their key out of the body.
			obj.put("traits", traits != null ? new JSONObject(traits) : null);

            // The dismissed flag needs both a dismissed status and no score; a dismissed answer
            // with rating 7 is sent with its rating and no flag.
            if (status == SurveyResponse.ResponseStatus.DISMISSED && rating < 0) {
                obj.put("dismissed", true);
            }

		} catch (JSONException e) {
			// If a put fails, the partly filled object is still returned.
			e.printStackTrace();
		}

		return obj;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWriteKey(String writeKey) {
		this.writeKey = writeKey;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setTraits(Map<String, Object> traits) {
		this.traits = traits;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

    public void setStatus(SurveyResponse.ResponseStatus status) {
        this.status = status;
    }
}
