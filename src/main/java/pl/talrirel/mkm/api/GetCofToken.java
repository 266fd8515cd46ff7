package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges the account token for a session token of the card-on-file module.
 */
public class GetCofToken {

    private static final String TAG = GetCofToken.class.getName();

    /**
     * Server status codes, the same table as the parking module's COF token response. Any unknown
     * code maps to EMPTY.
     */
    public enum Status {
        OK(1),
        UNKNOWN_ERROR1(2),
        UNKNOWN_ERROR2(3),
        UNKNOWN_ERROR3(4),
        UNKNOWN_ERROR4(5),
        UNKNOWN_ERROR5(6),
        EMPTY(7),
        NO_CONNECTION(8);

        private final int code;

        private Status(int code) { this.code = code; }
        private static Status[] allValues = values();
        public static Status fromCode(int code) {
            for (Status val : allValues) {
                if (val.code == code) {
                    return val;
                }
            }
            return EMPTY;
        }
    }

    /* Values */
    public Status status;
    public String token;

    public GetCofToken() {
        status = Status.EMPTY;
        token = "";
    }

    /**
     * The token changes only when the status is OK.
     */
    private boolean parseResponse(String json_string) {
        boolean valid = false;
        try {
            JSONObject json = new JSONObject(json_string);

            status = Status.fromCode(json.getInt("status"));

            if (status == Status.OK) {
                token = json.getString("token");
                valid = true;
            } else {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
            }
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return valid;
    }

    public Status get(String authToken) {
        String response = Server.getRequest("mkm_cof_get_user_session", authToken);

        if (response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else {
            parseResponse(response);
        }

        return status;
    }
}
