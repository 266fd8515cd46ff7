/*
 * Fetches one content entry for a content id and a city, storing the text in content and the
 * outcome in status. get sorts out missing and empty replies and hands any other reply to
 * parseResponse, which reads the status code and, only for OK, the "content" string.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one static content entry of a city (e.g. "regulations": the address of the terms).
 * content stays "" unless status is OK.
 */
public class GetStaticContent {

    private static final String TAG = GetStaticContent.class.getName();

    public Status status = Status.EMPTY;

    public String content = "";

    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                // optString gives "" when the reply carries no message, so this log line cannot
                // throw.
                Log.e(TAG, "Server message: " + json.optString("message"));
                return false;
            }
            content = json.getString("content");
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public Status get(String contentId, int cityId) {
        // The city id is sent as decimal text, e.g. 3 becomes "3".
        final String response = Server.getRequest("mkm_get_static_content", contentId, cityId + "");
        if (response == null) status = Status.NO_CONNECTION;
        else if (response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }

    public enum Status {
        OK(1),
        FILE_NOT_FOUND(2),
        INVALID_CONTENT_ID(3),
        EMPTY(4),
        NO_CONNECTION(5);

        private static Status[] allValues = values();

        private final int code;

        private Status(int code) {
            this.code = code;
        }

        /**
         * Any code outside 1 to 5, such as 0, maps to EMPTY.
         */
        public static Status fromCode(int code) {
            for (Status s : allValues) {
                if (s.code == code) return s;
            }
            return EMPTY;
        }
    }

}
