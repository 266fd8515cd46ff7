/*
 * Posts a new password together with a reset token and records the server's answer.
 * postSetNewPassword wraps the password in a one-key JSON object, sends it to mkm_set_password
 * with the token as a path segment, and maps a null or empty reply to EMPTY. Otherwise
 * parseResponse stores status and text, and for VALIDATION_ERROR copies the first password message
 * into validationData.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassword {

    private static final String TAG = SetPassword.class.getName();
    private static final String PASSWORD_JSON_NAME = "password";

    private String text = "";
    /**
     * Only a VALIDATION_ERROR reply overwrites this, so it can still hold a message from an
     * earlier call.
     */
    private String validationData = "";
    public Status status = Status.EMPTY;

    public String getText() {
        return text;
    }

    public String getValidationData() {
        return validationData;
    }

    public enum Status {
        OK(1),
        INVALID_TOKEN(2),
        EMPTY(3),
        VALIDATION_ERROR(4);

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

    private void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            // text is read before the status check, so a reply without it throws and skips
            // validation parsing, with status already set.
            text = json.getString("text");
            if (status != Status.OK) {
                if (status == Status.VALIDATION_ERROR)
                    parseValidationErrorResponse(json);
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                Log.e(TAG, "Server message: " + json.getString("content"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void parseValidationErrorResponse(JSONObject json) throws JSONException {
        // Expects validation_errors.User.password to be an array and keeps only its first message.
        validationData = json.optJSONObject("validation_errors").optJSONObject("User").getJSONArray(PASSWORD_JSON_NAME).getString(0);
    }

    private String prepareJson(String password) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(PASSWORD_JSON_NAME, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public Status postSetNewPassword(String password, String token) {
        final String response = Server.postRequest(prepareJson(password), "mkm_set_password", token);
        if (response == null || response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }
}
