/*
 * Logs a user in. prepareJson packs email, password, push registration id and the configured city
 * id into a JSON body, get posts it as "mkm_login", and parseResponse decodes the status and, on
 * OK, the session token. Callers read the public token after get, as MKMAuthenticator does.
 */
package pl.talrirel.mkm.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.ConfigManager;

public class Login {

    private static final String TAG = Login.class.getName();

    public Status status = Status.EMPTY;
    /**
     * Stays empty unless a reply with OK status carries a "token"; every non-OK path keeps the
     * previous value.
     */
    public String token = "";

    private boolean parseResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);

            status = Status.fromCode(jObject.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                Log.e(TAG, "Server message: " + jObject.getString("content"));
                return false;
            }
            token = jObject.getString("token");
            return true;

        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The Context argument is not read here. Returns null only if JSONObject.put throws, and get
     * reports that as NO_CONNECTION.
     */
    private String prepareJson(String email, String password, String fcmToken, Context c) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("email", email);
            jObject.put("password", password);
            jObject.put("registration_id", fcmToken);
            jObject.put("city_id", ConfigManager.getCityId());
            return jObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public Status get(String email, String password, String fcmToken, Context c) {
        String requestJson = prepareJson(email, password, fcmToken, c);
        if (requestJson != null) {

            // The city id goes both into the body and into the request's extra argument.
            String response = Server.postRequest(requestJson, "mkm_login", "" + ConfigManager.getCityId());

            if (response == null) {
                status = Status.NO_CONNECTION;
            } else if (response.length() == 0) {
                status = Status.EMPTY;
            } else
                parseResponse(response);

            return status;
        } else {
            // A body that could not be built is reported the same way as a network failure.
            status = Status.NO_CONNECTION;
        }

        return status;
    }

    public enum Status {
        OK(1),
        ACCOUNT_INACTIVE(2),
        ACCOUNT_REJECTED(3),
        INVALID_USERNAME(4),
        INVALID_PASSWORD(5),
        NO_TOKEN(6),

        /* Internal client status. */
        EMPTY(7),
        NO_CONNECTION(8);

        private final int code;
        private static Status allValues[] = values();

        private Status(int code) {
            this.code = code;
        }

        /**
         * Codes 1 to 6 come from the server and 7 and 8 are client-side, so any unlisted code
         * decodes to EMPTY.
         */
        public static Status fromCode(int value) {
            for (Status v : allValues) {
                if (v.code == value)
                    return v;
            }
            return EMPTY;
        }
    }

}
