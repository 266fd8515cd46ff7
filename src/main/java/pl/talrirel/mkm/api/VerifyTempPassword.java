/*
 * Checks an e-mail and one-time password for a city with the server and, on success, stores the
 * token it returns. get passes the three values as path segments to Server.getRequest, maps null
 * to NO_CONNECTION and an empty reply to EMPTY, and otherwise lets parseResponse set status and,
 * only for OK, token.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTempPassword {

    private static final String TAG = VerifyTempPassword.class.getName();

    public Status status = Status.EMPTY;

    public String token = "";

    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                Log.e(TAG, "Server message: " + json.getString("content"));
                return false;
            }
            // token keeps its previous value on any non-OK status or parse failure.
            token = json.getString("token");
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public Status get(String email, String tempPassword, int cityId) {
        // The one-time password travels in the URL path; Server logs only the first segment, the
        // endpoint name.
        final String response = Server.getRequest("mkm_verify_otp", email, tempPassword, cityId + "");
        if (response == null) status = Status.NO_CONNECTION;
        else if (response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }

    public enum Status {
        OK(1),
        INVALID_EMAIL(2),
        INVALID_ONE_TIME_PASSWORD(3),
        EMPTY(4),
        NO_CONNECTION(5);

        private static Status[] allValues = values();

        private final int code;

        private Status(int code) {
            this.code = code;
        }

        public static Status fromCode(int code) {
            for (Status s : allValues) {
                if (s.code == code) return s;
            }
            return EMPTY;
        }
    }

}
