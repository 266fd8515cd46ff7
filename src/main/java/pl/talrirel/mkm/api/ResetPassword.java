/*
 * Asks the server to reset the password for an e-mail address in a city and keeps the reply text.
 * get sends both values as path segments through Server.getRequest and turns a null or empty reply
 * into NO_CONNECTION or EMPTY; any other reply is parsed for the status and, on OK, the "text"
 * field.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword {

    private static final String TAG = ResetPassword.class.getName();

    public Status status = Status.EMPTY;

    public String text = "";

    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                Log.e(TAG, "Server message: " + json.getString("content"));
                return false;
            }
            text = json.getString("text");
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Server percent-encodes the email as a single path segment, so characters such as @ or /
     * cannot split the URL.
     */
    public Status get(String email, int cityId) {
        final String response = Server.getRequest("mkm_reset_password", email, cityId + "");
        if (response == null) status = Status.NO_CONNECTION;
        else if (response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }

    public enum Status {
        OK(1),
        INVALID_EMAIL(2),
        /**
         * EMPTY is code 3 here, not 4 as in the registration enums, and is also the fallback for
         * unknown codes.
         */
        EMPTY(3),
        NO_CONNECTION(4);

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
