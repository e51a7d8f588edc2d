/*
 * Shared singleton that serializes the device as JSON: os is always android, and type is tablet or
 * phone, fixed from DeviceState.isTablet when the instance is built.
 */
package com.jalvizo.survey;

import com.jalvizo.DeviceState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();
    private String os = "android";
    private String type = DeviceState.isTablet ? "tablet" : "phone";
    private DeviceInfo() {}

    public JSONObject toJson() {
        Map data = new HashMap<>();
        data.put("os", os);
        data.put("type", type);
        return new JSONObject(data);
    }

}
