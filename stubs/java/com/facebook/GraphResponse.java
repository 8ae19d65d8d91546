// Stand-in for the Facebook SDK's GraphResponse (the Graph API is not served here): the answer's
// JSON, or an error; toString shows it (FaceBookUtility logs that text).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    final JSONObject json;
    final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "GraphResponse{error=" + error + "}" : "GraphResponse{" + json + "}";
    }
}
