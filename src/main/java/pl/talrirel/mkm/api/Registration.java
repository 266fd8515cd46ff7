/*
 * Submits the registration form. prepareJson groups the form's fields into nested JSON objects
 * keyed by the part of each field name before the dot, and send posts that body as
 * "mkm_registration" for a city. parseResponse decodes the status, and on a CHECK_FORM reply turns
 * validation_errors into one readable validationError string, using field titles from the same
 * form for nested errors. Callers read status, validationError and text after send returns.
 */
package pl.talrirel.mkm.api;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.FormField;

public class Registration {

    private static final String TAG = Registration.class.getName();

    public Status status = Status.EMPTY;
    /**
     * Written only for non-OK replies. The array branch appends with +=, so text can carry over
     * from earlier keys or from an earlier send on the same instance.
     */
    public String validationError = "";
    /**
     * Set only on CHECK_FORM replies, via optString.
     */
    public String text = "";

    private boolean parseResponse(String response, RegistrationForm form) {
        try {
            JSONObject jObject = new JSONObject(response);

            status = Status.fromCode(jObject.getInt("status"));
            if (status != Status.OK) {

                // Any other non-OK status clears validationError below and only logs.
                if (status == Status.CHECK_FORM) {

                    text = jObject.optString("text");
                    JSONObject jErrors = jObject.getJSONObject("validation_errors");
                    Iterator<String> jFieldIterator = jErrors.keys();

                    while (jFieldIterator.hasNext()) {
                        String fieldKey = jFieldIterator.next();

                        // The shape of each error value picks the branch. A plain string is taken
                        // and ends the scan; an object holds per-subfield message arrays; an array
                        // holds messages for the whole field.
                        if (jErrors.get(fieldKey) instanceof String) {
                            validationError = (String) jErrors.get(fieldKey);
                            break;
                        } else if (jErrors.get(fieldKey) instanceof JSONObject) {
                            Iterator<String> jErrorMsgIterator = ((JSONObject) jErrors.get(fieldKey)).keys();
                            while (jErrorMsgIterator.hasNext()) {
                                String fieldPartKey = jErrorMsgIterator.next();
                                JSONArray jErrorMsg = ((JSONObject) jErrors.get(fieldKey)).getJSONArray(fieldPartKey);

                                // Form field names use the same "group.part" form built in
                                // prepareJson, so key "address" with sub-key "city" matches field
                                // "address.city", and only the first message is shown. The break
                                // leaves just this form loop, so a later matching sub-key or key
                                // overwrites the message and the last match wins.
                                for (FormField f : form.fields) {
                                    if (f.name.equals(fieldKey + "." + fieldPartKey)) {
                                        validationError = f.title + "\n" + jErrorMsg.get(0);
                                        break;
                                    }
                                }
                            }
                        } else if (jErrors.get(fieldKey) instanceof  JSONArray){
							JSONArray jField = (JSONArray) jErrors.get(fieldKey);
							// Joins messages with ", " only between items: ["too short", "taken"]
							// appends "too short, taken".
							for (int i = 0; i < jField.length(); i++) {
								if (i< jField.length()-1) {
									validationError += ((JSONArray) jErrors.get(fieldKey)).getString(i) + ", ";
								} else {
									validationError += ((JSONArray) jErrors.get(fieldKey)).getString(i);
								}
							}
						}
                    }
                } else {
                    validationError = "";
                }
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                // getString throws if "text" is missing. That lands in the catch after
                // validationError was already set, and status is unchanged either way.
                Log.e(TAG, "Server message: " + jObject.getString("text"));
                return false;
            }
            return true;

        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    private String prepareJson(RegistrationForm form) {
        HashMap<String, JSONObject> fieldArray = new HashMap<>();
        try {

            for (FormField f : form.fields) {
                // Splits "group.part" on the literal dot, which the regex escapes. Every field
                // type except ARRAY reads names[1], so those names must contain a dot.
                String[] names = f.name.split("\\.");
                // The first field of a group creates its object and later fields reuse it.
                if (fieldArray.size() == 0 || !fieldArray.containsKey(names[0])) {
                    fieldArray.put(names[0], new JSONObject());
                }

                JSONObject jObject = fieldArray.get(names[0]);

                switch (f.type) {
                    // Listed first, but Java still matches the named cases before it; default
                    // treats the value as a String.
                    default:
                        if (f.value != null)
                            jObject.put(names[1], (String) f.value);
                        break;
                    case CHECKBOX:

                        if (f.value != null) {
                            Boolean value = (Boolean) f.value;
                            // Booleans go out as "1"/"0" strings, not JSON booleans.
                            jObject.put(names[1], value ? "1" : "0");
                        }
                        break;
                    case ARRAY:
                        if (f.value != null) {
                            ArrayList<Bitmap> bitmapList = (ArrayList<Bitmap>) f.value;
                            // Images are keyed by list index inside the group object, and null
                            // entries are skipped without renumbering: [a, null, b] yields keys
                            // "0" and "2". This case does not use names[1].
                            for (int i = 0; i < bitmapList.size(); i++) {
                                Bitmap bitmap = bitmapList.get(i);

                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // JPEG at quality 80, then Base64 inside a data URI so the
                                    // media type travels with the bytes.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    String bitmapToString = "data:image/jpeg;charset=utf-8;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                                    jObject.put("" + i, bitmapToString);
                                }
                            }
                        }
                        break;
                    case FILE:
                        if (f.value != null) {
                            ArrayList<Bitmap> bitmapList = (ArrayList<Bitmap>) f.value;
                            // Only the first bitmap is sent, under the field's own part name; the
                            // list needs at least one element or get(0) throws.
                            Bitmap bitmap = bitmapList.get(0);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                String bitmapToString = "data:image/jpeg;charset=utf-8;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                                jObject.put(names[1], bitmapToString);
                            }
                        }
                        break;
                }
            }

            // HashMap iteration order is unspecified, so the order of groups in the body can vary;
            // an empty form yields "{}".
            JSONObject jObj = new JSONObject();
            for (Map.Entry<String, JSONObject> entry : fieldArray.entrySet()) {
                jObj.put(entry.getKey(), entry.getValue());
            }

            return jObj.toString();
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public Status send(int cityId, RegistrationForm form) {

        String requestJson = prepareJson(form);

        if (requestJson != null) {

            // Reached only with a built body; a null body is reported as NO_CONNECTION below.
            String response = Server.postRequest(requestJson, "mkm_registration", "" + cityId);

            if (response == null) {
                status = Status.NO_CONNECTION;
            } else if (response.length() == 0) {
                status = Status.EMPTY;
            } else
                parseResponse(response, form);

            return status;
        } else {
            status = Status.NO_CONNECTION;
        }

        return status;
    }


    public enum Status {
        OK(1),
        CHECK_FORM(2),
        INVALID_CITY_ID(3),
        NO_DATA(4),
        NO_CITY_ID(5),

        /* Internal client status. */
        EMPTY(6),
        NO_CONNECTION(7);

        private final int code;
        private static Status allValues[] = values();

        private Status(int code) {
            this.code = code;
        }

        /**
         * Codes 1 to 5 are server statuses, and unlisted codes decode to EMPTY.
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
