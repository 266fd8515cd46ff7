/*
 * Loads the profile edit form from "mkm_edit_profile_form" using the token. The reply's grouped
 * field descriptions become FormField entries in the inherited fields list. The getValue, setValue
 * and isRequired overrides then look fields up by name, using the first match. After loading,
 * isAddress2Set is raised when any second-address field differs from its base field. status starts
 * as NO_REGISTER_AVAILABLE and only get changes it.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.FormField;

public class EditForm extends RegistrationForm {

    private static final String TAG = EditForm.class.getName();

    /**
     * Any unknown code, and an empty reply, both end as NO_REGISTER_AVAILABLE.
     */
    public enum Status {
        OK(1),
        EMPTY_TOKEN(2),
        NO_USER_FOR_TOKEN(3),
        NO_REGISTER_AVAILABLE(4),
        NO_CONNECTION(5);

        private final int code;

        private Status(int code) { this.code = code; }
        private static Status[] allValues = values();
        public static Status fromCode(int code) {
            for (Status val : allValues) {
                if (val.code == code) {
                    return val;
                }
            }
            return NO_REGISTER_AVAILABLE;
        }
    }

    /* Values */
    public transient Status status;

    public EditForm() {
        status=Status.NO_REGISTER_AVAILABLE;
    }

    @Override
    public Object getValue(String name) {
        for(FormField fv : fields) {
            if(fv.name.equals(name)) {
                return fv.value;
            }
        }
        return null;
    }

    @Override
    public void setValue(String name, Object value) {
        for(FormField fv : fields) {
            if(fv.name.equals(name)) {
                fv.value = value;
                break;
            }
        }
    }

    @Override
    public boolean isRequired(String name) {
        for(FormField fv : fields) {
            if(fv.name.equals(name)) {
                return fv.required;
            }
        }
        return false;
    }

    private boolean parseResponse(String json_string) {
        boolean valid = false;
        try {
            JSONObject json = new JSONObject(json_string);

            status = EditForm.Status.fromCode(json.getInt("status"));

            if (status == EditForm.Status.OK) {
                JSONObject fields_object = json.getJSONObject("fields");
                // Each key of "fields" is a group name holding an array of field descriptions.
                Iterator<String> iter = fields_object.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONArray array = fields_object.getJSONArray(key);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        FormField fv = new FormField();

                        // "Others" and "CustomFields" both map to OTHER. An unlisted key leaves
                        // group at the FormField default.
                        if(key.equals("Personal")) {
                            fv.group = FormField.Group.PERSONAL;
                        } else if(key.equals("Email")) {
                            fv.group = FormField.Group.EMAIL;
                        } else if(key.equals("Address")) {
                            fv.group = FormField.Group.ADDRESS;
                        } else if(key.equals("Address2")) {
                            fv.group = FormField.Group.ADDRESS2;
                        } else if(key.equals("Others")) {
                            fv.group = FormField.Group.OTHER;
                        } else if(key.equals("CustomFields")) {
                            fv.group = FormField.Group.OTHER;
                        } else if(key.equals("Clauses")) {
                            fv.group = FormField.Group.CLAUSES;
                        } else if(key.equals("UserPhoto")) {
                            fv.group = FormField.Group.USERPHOTO;
                        } else if(key.equals("IdCard")) {
                            fv.group = FormField.Group.IDCARD;
                        } else if(key.equals("DiscountCard")) {
                            fv.group = FormField.Group.DISCOUNTCARD;
                        } else if(key.equals("LargeFamilyCard")) {
                            fv.group = FormField.Group.LARGEFAMILYCARD;
                        } else if(key.equals("School")) {
                            fv.group = FormField.Group.SCHOOL;
                        }

                        fv.name = object.optString("name");
                        fv.value = object.opt("value");
                        // A JSON null, or the text "null", is stored as a Java null, so the form
                        // sees the field as empty.
                        if(fv.value != null && fv.value.toString().equals("null")) {
                            fv.value = null;
                        }
                        // optString gives "" for a missing type, which matches no branch, so the
                        // type keeps its default. "select" maps to LIST.
                        String type = object.optString("type");
                        if(type != null) {
                            if (type.equals("text")) {
                                fv.type = FormField.FieldType.TEXT;
                            } else if (type.equals("number")) {
                                fv.type = FormField.FieldType.NUMBER;
                            } else if (type.equals("password")) {
                                fv.type = FormField.FieldType.PASSWORD;
                            } else if (type.equals("date")) {
                                fv.type = FormField.FieldType.DATE;
                            } else if (type.equals("radio")) {
                                fv.type = FormField.FieldType.RADIO;
                            } else if (type.equals("select")) {
                                fv.type = FormField.FieldType.LIST;
                            } else if (type.equals("checkbox")) {
                                fv.type = FormField.FieldType.CHECKBOX;
                            } else if (type.equals("file")) {
                                fv.type = FormField.FieldType.FILE;
                            } else if (type.equals("array")) {
                                fv.type = FormField.FieldType.ARRAY;
                            }
                        }

                        fv.title = object.optString("title");
                        fv.hint = object.optString("hint");
                        // Each option must have both name and title; a missing one throws and ends
                        // parsing, leaving the fields read so far in the list.
                        JSONArray valuesArray = object.optJSONArray("values");
                        if (valuesArray != null) {
                            for (int j = 0; j < valuesArray.length(); j++) {
                                JSONObject valueObject = valuesArray.getJSONObject(j);
                                FormField.Value v = fv.new Value();
                                v.name = valueObject.getString("name");
                                v.title = valueObject.getString("title");
                                fv.values.add(v);
                            }
                        }
                        // A missing "required" key reads as false.
                        fv.required = object.optBoolean("required");

                        // Fields are appended to the inherited list, which this method does not
                        // clear.
                        fields.add(fv);
                    }
                }

                // A home address (ADDRESS2 field X + "2") that differs from the registered one
                // is kept apart in the edit form.
                for (FormField fv : fields) {
                    // String.valueOf makes two nulls compare equal. For example, "street2" = "A"
                    // against "street" = "B" sets the flag, but "A" against "A" does not.
                    if (fv.group == FormField.Group.ADDRESS2 && fv.name.endsWith("2")
                            && !String.valueOf(fv.value).equals(String.valueOf(getValue(fv.name.substring(0, fv.name.length() - 1))))) {
                        isAddress2Set = true;
                    }
                }

                valid = true;
            } else {
                Log.e(TAG, "Error code: "+status+"("+status.code+")");
                // Reads the server's explanation; if "text" is missing, the JSONException is
                // caught and logged below.
                Log.e(TAG, "Server message: "+json.getString("text"));
            }

        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

        return valid;
    }


    public Status get(String token) {
        // Concatenating with "" turns a null token into the text "null".
        String response = Server.getRequest("mkm_edit_profile_form", ""+token);
        if(response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            // An empty reply is reported as NO_REGISTER_AVAILABLE, because this status set has no
            // EMPTY value.
            status = Status.NO_REGISTER_AVAILABLE;
        } else {
            parseResponse(response);
        }

        return status;
    }
}
