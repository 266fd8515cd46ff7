/*
 * Downloads the registration form layout for a city and turns it into a flat list of FormField
 * entries that the app then reads and fills by field name. get calls Server.getRequest, maps a
 * missing connection or an empty reply to a local status, and otherwise hands the JSON to
 * parseResponse, which sets status and appends one FormField per server field. getValue, setValue
 * and isRequired look fields up by name with a linear scan, so they find nothing until a get has
 * parsed a reply.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.FormField;

public class RegistrationForm {

    private static final String TAG = RegistrationForm.class.getName();

    /**
     * The transient keyword keeps this out of default Java serialization while the parsed fields
     * are kept; it reads EMPTY until get reports a result.
     */
    public transient Status status = Status.EMPTY;

    public ArrayList<FormField> fields = new ArrayList<>();

    public boolean isAddress2Set = false;

    public Object getValue(String name) {
        // Returns the value of the first field with that name, or null when no field matches, so
        // null does not tell an absent field from an unset one.
        for (FormField ff : fields)
            if (ff.name.equals(name)) return ff.value;
        return null;
    }

    /**
     * Only the first matching field is updated; an unknown name changes nothing and gives no
     * signal.
     */
    public void setValue(String name, Object value) {
        for (FormField ff : fields)
            if (ff.name.equals(name)) {
                ff.value = value;
                break;
            }
    }

    /**
     * An unknown name counts as not required.
     */
    public boolean isRequired(String name) {
        for (FormField ff : fields)
            if (ff.name.equals(name)) return ff.required;
        return false;
    }

    /**
     * Returns true only when the status is OK and every field parsed; get ignores this result and
     * reads status instead.
     */
    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Codes the enum does not know, such as 7, become EMPTY through fromCode; a missing
            // "status" key throws and leaves status at its previous value.
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                Log.e(TAG, "Server message: " + json.getString("text"));
                return false;
            }
            // FIELDS
            // Main object fields
            JSONObject jsonFields = json.getJSONObject("fields");
            // Each key of "fields" names a group and maps to an array of field objects, so all
            // fields of one array share the same group tag.
            Iterator<String> it = jsonFields.keys();
            for (; it.hasNext(); ) {
                // group fields
                final String groupName = it.next();
                JSONArray jsonGroup = jsonFields.getJSONArray(groupName);
                for (int i = 0; i < jsonGroup.length(); i++) {
                    JSONObject jsonField = jsonGroup.getJSONObject(i);
                    // A group name outside the chain below leaves group as FormField sets it;
                    // "Others" and "CustomFields" both map to OTHER.
                    FormField ff = new FormField();
                    // group
                    if (groupName.equals("Personal")) ff.group = FormField.Group.PERSONAL;
                    else if (groupName.equals("Email")) ff.group = FormField.Group.EMAIL;
                    else if (groupName.equals("Address")) ff.group = FormField.Group.ADDRESS;
                    else if (groupName.equals("Address2")) ff.group = FormField.Group.ADDRESS2;
                    else if (groupName.equals("Others")) ff.group = FormField.Group.OTHER;
                    else if (groupName.equals("CustomFields")) ff.group = FormField.Group.OTHER;
                    else if (groupName.equals("Clauses")) ff.group = FormField.Group.CLAUSES;
                    else if (groupName.equals("UserPhoto")) ff.group = FormField.Group.USERPHOTO;
                    else if (groupName.equals("IdCard")) ff.group = FormField.Group.IDCARD;
                    else if (groupName.equals("DiscountCard"))
                        ff.group = FormField.Group.DISCOUNTCARD;
                    else if (groupName.equals("LargeFamilyCard"))
                        ff.group = FormField.Group.LARGEFAMILYCARD;
                    else if (groupName.equals("School")) ff.group = FormField.Group.SCHOOL;
                    // name
                    ff.name = jsonField.optString("name");
                    // type
                    final String type = jsonField.optString("type");
                    // optString gives an empty string, not null, for a missing key, so this check
                    // always passes; a missing or unknown type matches no branch and leaves type
                    // as FormField sets it.
                    if (type != null) {
                        if (type.equals("text")) ff.type = FormField.FieldType.TEXT;
                        else if (type.equals("number")) ff.type = FormField.FieldType.NUMBER;
                        else if (type.equals("password")) ff.type = FormField.FieldType.PASSWORD;
                        else if (type.equals("date")) ff.type = FormField.FieldType.DATE;
                        else if (type.equals("radio")) ff.type = FormField.FieldType.RADIO;
                        else if (type.equals("select")) ff.type = FormField.FieldType.LIST;
                        else if (type.equals("checkbox")) ff.type = FormField.FieldType.CHECKBOX;
                        else if (type.equals("file")) ff.type = FormField.FieldType.FILE;
                        else if (type.equals("array")) ff.type = FormField.FieldType.ARRAY;
                    }
                    // title
                    ff.title = jsonField.optString("title");
                    // hint
                    ff.hint = jsonField.optString("hint");
                    // values
                    JSONArray jsonValues = jsonField.optJSONArray("values");
                    // values is optional, but each entry needs both name and title: getString
                    // throws on a missing one, ending the parse with false while fields added so
                    // far stay in the list.
                    if (jsonValues != null) {
                        for (int v = 0; v < jsonValues.length(); v++) {
                            final JSONObject jsonValue = jsonValues.getJSONObject(v);
                            // Value is an inner class of FormField, so each one is created through
                            // the field that owns it.
                            final FormField.Value value = ff.new Value();
                            // value > name
                            value.name = jsonValue.getString("name");
                            // value > title
                            value.title = jsonValue.getString("title");
                            ff.values.add(value);
                        }
                    }
                    // required
                    ff.required = jsonField.optBoolean("required");
                    // Add field to list
                    fields.add(ff);
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public Status get(int cityId) {
        final String response = Server.getRequest("mkm_registration_form", "" + cityId);
        // null means no network and an empty string means a failed or non-200 exchange; only a
        // non-empty body is parsed.
        if (response == null) status = Status.NO_CONNECTION;
        else if (response.length() == 0) status = Status.EMPTY;
        else parseResponse(response);
        return status;
    }

    public enum Status {
        OK(1),
        UNDEFINED_FORM(2),
        INVALID_CITY_ID(3),
        EMPTY(4),
        NO_CONNECTION(5);

        /**
         * Cached because values() returns a fresh array copy on every call.
         */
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
