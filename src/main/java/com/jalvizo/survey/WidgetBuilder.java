/*
 * Collects the widget lookup fields through setters and turns them into the JSON body of a widget
 * request, together with the shared device description.
 */
package com.jalvizo.survey;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetBuilder {
	private String writeKey;
	private String userId;
	private String method;
	private Map<String, Object> traits;
    private boolean forceSurvey;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("writeKey", writeKey);
			obj.put("userId", userId);
			obj.put("method", method);
            // Always written, as false when never set, unlike the string fields, whose null values
            // leave their key out.
            obj.put("forceSurvey", forceSurvey);
			obj.put("device", DeviceInfo.instance.toJson());
			obj.put("traits", new JSONObject(traits));
		} catch (JSONException e) {
			// Errors while building are printed and the object built so far is returned.
			e.printStackTrace();
		}

		return obj;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWriteKey(String writeKey) {
		this.writeKey = writeKey;
	}

	public void setMethod(String method) {
		this.method = method;
	}

    public void setForceSurvey(boolean forceSurvey) {
        this.forceSurvey = forceSurvey;
    }

	public void setTraits(Map<String, Object> traits) {
		this.traits = traits;
	}

}
