package com.myapp.sdkproxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON value of one key of the settings file.
 */
public class SdkConfig extends JSONObject {
    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public SdkConfig(String json) throws JSONException {
        super(json);
    }
}
