/*
 * Requests the user's security codes with a token, turns the JSON reply into SecurityCode objects
 * and records the outcome in status. get is the entry point: it separates a missing reply and an
 * empty reply from one that can be parsed, and parseResponse fills codes and overwrites status
 * from the server code. Callers read status and codes after get returns.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import pl.talrirel.mkm.database.SecurityCode;

/**
 * Fetches the user's security codes; also tells whether the token is still valid. Dates arrive in
 * seconds.
 */
public class GetSecurityCodes {

    private static final String TAG = GetSecurityCodes.class.getName();

    public Status status = Status.EMPTY;

    public ArrayList<SecurityCode> codes = new ArrayList<>();

    /**
     * Returns true only when status is OK and every entry of "codes" parsed, but get ignores the
     * result and reports through status alone. If an entry is malformed, the exception ends the
     * loop: codes added before it stay in the list and status keeps the value just read.
     */
    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                return false;
            }
            JSONArray array = json.getJSONArray("codes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SecurityCode code = new SecurityCode(object.getInt("id"));
                code.code = object.getString("code");
                // Server seconds become milliseconds, e.g. 1500000000 becomes 1500000000000; a
                // value of 0 leaves the date null.
                code.setStartTime(object.getLong("date_start") * 1000L);
                code.setEndTime(object.getLong("date_end") * 1000L);
                codes.add(code);
            }
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public Status get(String token) {
        final String response = Server.getRequest("mkm_get_security_codes", token);
        // A null reply is reported as NO_CONNECTION and a zero-length one as EMPTY; only other
        // replies are parsed.
        if (response == null) status = Status.NO_CONNECTION;
        else if (response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }

    public enum Status {
        OK(1),
        INVALID_TOKEN(2),
        NO_TOKEN(3),
        UNKNOWN_ERROR1(4),
        UNKNOWN_ERROR2(5),
        UNKNOWN_ERROR3(6),
        UNKNOWN_ERROR4(7),

        /* Internal client status. */
        EMPTY(8),
        NO_CONNECTION(9);

        /**
         * values() builds a new array on each call, so one copy is kept for fromCode.
         */
        private static Status[] allValues = values();

        private final int code;

        private Status(int code) {
            this.code = code;
        }

        /**
         * Unknown codes map to EMPTY, e.g. fromCode(42); a server code of 8 also yields EMPTY,
         * since EMPTY holds that number.
         */
        public static Status fromCode(int code) {
            for (Status s : allValues) {
                if (s.code == code) return s;
            }
            return EMPTY;
        }
    }

}
