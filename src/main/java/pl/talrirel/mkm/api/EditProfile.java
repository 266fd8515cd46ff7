/*
 * Builds the profile update request from the form fields, posts it to the server and reads back a
 * status, a message and, for rejected data, one readable validation error. send calls prepareJson,
 * which groups fields by the part of their name before the dot and encodes photos as JPEG data
 * URIs, then parseResponse fills the EditResult. validationError keeps its text between calls on
 * the same object, and array errors are appended to it.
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

/**
 * Sends the edited profile, shaped like the registration request. The profile photo goes along
 * only when it was changed; other photos only once they are bitmaps.
 */
public class EditProfile {

    private static final String TAG = EditProfile.class.getName();
    private static final String PROFILE_PHOTO = "UserDetails.profile_photo";

    public String validationError = "";

    private void parseResponse(String response, EditForm form, EditResult result) {
        try {
            JSONObject jObject = new JSONObject(response);
            // An unknown status code maps to EMPTY; a missing "text" gives an empty message.
            result.status = Status.fromCode(jObject.getInt("status"));
            result.message = jObject.optString("text");
            if (result.status == Status.INVALID_DATA) {
                JSONObject jErrors = jObject.getJSONObject("validation_errors");
                Iterator<String> jFieldIterator = jErrors.keys();
                while (jFieldIterator.hasNext()) {
                    String fieldKey = jFieldIterator.next();
                    Object error = jErrors.get(fieldKey);
                    if (error instanceof String) {
                        // A plain string error is taken whole and ends the scan of the remaining
                        // fields.
                        validationError = (String) error;
                        break;
                    } else if (error instanceof JSONObject) {
                        // A nested object holds messages per part of a field; each part is matched
                        // to the form field named "field.part" to show that field's title with the
                        // first message. Each match overwrites the text, so the last matched part
                        // wins, and the break leaves only the loop over form fields.
                        Iterator<String> jPartIterator = ((JSONObject) error).keys();
                        while (jPartIterator.hasNext()) {
                            String fieldPartKey = jPartIterator.next();
                            JSONArray jErrorMsg = ((JSONObject) error).getJSONArray(fieldPartKey);
                            for (FormField f : form.fields) {
                                if (f.name.equals(fieldKey + "." + fieldPartKey)) {
                                    validationError = f.title + "\n" + jErrorMsg.get(0);
                                    break;
                                }
                            }
                        }
                    } else if (error instanceof JSONArray) {
                        JSONArray jField = (JSONArray) error;
                        for (int i = 0; i < jField.length(); i++) {
                            // Messages are joined with commas and appended: ["a","b"] adds "a, b".
                            validationError += jField.getString(i) + (i < jField.length() - 1 ? ", " : "");
                        }
                    }
                }
            }
            if (result.status != Status.OK) {
                Log.e(TAG, "Error code: " + result.status + "(" + result.status.code + ")");
            }
        } catch (JSONException e) {
            // A malformed response is only logged; the result keeps any status already set, EMPTY
            // if none.
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static String toDataUri(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 80, with a prefix that makes the text a data URI.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return "data:image/jpeg;charset=utf-8;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Field "group.key" becomes {"group":{"key":value}}; an ARRAY field holds its images under
     * "0", "1", ... Null values are left out.
     */
    private String prepareJson(EditForm form, boolean isProfilePhotoEdited) {
        HashMap<String, JSONObject> fieldArray = new HashMap<>();
        try {
            for (FormField f : form.fields) {
                if (f.value == null) continue;
                // An unchanged profile photo is left out of the request.
                if (f.name.equals(PROFILE_PHOTO) && !isProfilePhotoEdited) continue;
                // Each field name must contain a dot, since names[1] is read; anything after a
                // second dot is dropped. Example: "UserDetails.city" with "Lodz" gives
                // {"UserDetails":{"city":"Lodz"}}.
                String[] names = f.name.split("\\.");
                if (!fieldArray.containsKey(names[0])) {
                    fieldArray.put(names[0], new JSONObject());
                }
                JSONObject jObject = fieldArray.get(names[0]);

                switch (f.type) {
                    default:
                        jObject.put(names[1], String.valueOf(f.value));
                        break;
                    case CHECKBOX:
                        // Only Boolean.TRUE counts as checked; any other value sends "0".
                        jObject.put(names[1], Boolean.TRUE.equals(f.value) ? "1" : "0");
                        break;
                    case ARRAY:
                        if (f.value instanceof ArrayList) {
                            ArrayList<?> bitmapList = (ArrayList<?>) f.value;
                            for (int i = 0; i < bitmapList.size(); i++) {
                                // Null images are skipped but keep their index: [img, null, img]
                                // sends keys "0" and "2".
                                if (bitmapList.get(i) != null)
                                    jObject.put("" + i, toDataUri((Bitmap) bitmapList.get(i)));
                            }
                        }
                        break;
                    case FILE:
                        // Only the first image of the list is sent, under the field's own key.
                        if (f.value instanceof ArrayList && !((ArrayList<?>) f.value).isEmpty()
                                && ((ArrayList<?>) f.value).get(0) != null) {
                            jObject.put(names[1], toDataUri((Bitmap) ((ArrayList<?>) f.value).get(0)));
                        }
                        break;
                }
            }

            // The groups come from a HashMap, so their order in the JSON is not fixed.
            JSONObject jObj = new JSONObject();
            for (Map.Entry<String, JSONObject> group : fieldArray.entrySet()) {
                jObj.put(group.getKey(), group.getValue());
            }
            return jObj.toString();
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public EditResult send(String token, EditForm form, boolean isProfilePhotoEdited) {
        EditResult result = new EditResult();
        String requestJson = prepareJson(form, isProfilePhotoEdited);
        // A JSON build failure becomes EMPTY without contacting the server.
        if (requestJson == null) {
            result.status = Status.EMPTY;
            return result;
        }
        String response = Server.postRequest(requestJson, "mkm_edit_profile", "" + token);
        // A null response counts as NO_CONNECTION and an empty one as EMPTY; only a nonempty body
        // is parsed.
        if (response == null) {
            result.status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            result.status = Status.EMPTY;
        } else {
            parseResponse(response, form, result);
        }
        return result;
    }

    public static class EditResult {
        /**
         * Defaults returned when no response was parsed; the outer class sets these private fields
         * directly.
         */
        private Status status = Status.EMPTY;
        private String message = "";

        public Status getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum Status {
        OK(1),
        INVALID_DATA(2),
        NO_DATA(3),

        /* Internal client status. */
        EMPTY(4),
        NO_CONNECTION(5);

        private final int code;
        /**
         * values() returns a new array on each call, so one copy is kept for fromCode.
         */
        private static Status allValues[] = values();

        private Status(int code) {
            this.code = code;
        }

        public static Status fromCode(int value) {
            for (Status v : allValues) {
                if (v.code == value)
                    return v;
            }
            return EMPTY;
        }
    }
}
