/*
 * Fetches a named block of content for a city from the mkm_registration_info endpoint and keeps it
 * in content. get maps no connection to NO_CONNECTION and an empty reply to EMPTY; otherwise
 * parseResponse reads the status code and, only for OK, the content string.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationInfo {

    private static final String TAG = RegistrationInfo.class.getName();

    public Status status = Status.EMPTY;

    public String content = "";

    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                Log.e(TAG, "Server message: " + json.getString("content"));
                return false;
            }
            // On any non-OK status or parse failure content keeps its previous value, the empty
            // string before the first success.
            content = json.getString("content");
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public Status get(int cityId, String infoName) {
        final String response = Server.getRequest("mkm_registration_info", cityId + "", infoName);
        if (response == null) status = Status.NO_CONNECTION;
        else if (response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }

    public enum Status {
        OK(1),
        UNDEFINED_INFO(2),
        INVALID_CITY_ID(3),
        EMPTY(4),
        NO_CONNECTION(5);

        private static Status[] allValues = values();

        private final int code;

        private Status(int code) {
            this.code = code;
        }

        /**
         * Unknown codes, such as 9, fall back to EMPTY.
         */
        public static Status fromCode(int code) {
            for (Status s : allValues) {
                if (s.code == code) return s;
            }
            return EMPTY;
        }
    }

}
