package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.FormField;

/**
 * The data form of one season ticket. The values entered by the user are kept in the fields and
 * sent back by BuySeasonTicket.
 */
public class GetTicketForm {

    private static final String TAG = GetTicketForm.class.getName();

    public Status status = Status.EMPTY;

    /**
     * Kept in server order, group by group.
     */
    public List<Field> fields = new ArrayList<>();

    public static class Field {
        public String name;
        /**
         * Only TEXT, CHECKBOX, LIST and DATE are used; any other server type is shown as text.
         */
        public FormField.FieldType type = FormField.FieldType.TEXT;
        public String title;
        public Object value;
        /**
         * The server group name as sent ("fields" or "ticketFields"); BuySeasonTicket sends the
         * field back in the array of that name.
         */
        public String group;
        public List<Value> values = new ArrayList<>();
    }

    public static class Value {
        public String name;
        public String title;
    }

    /**
     * Sets only the first field with this name. An unknown name is silently ignored.
     */
    public void setValue(String name, Object value) {
        for (Field field : fields)
            if (field.name.equals(name)) {
                field.value = value;
                break;
            }
    }

    /**
     * Same shape as the registration form: "fields" holds one array of field definitions per
     * group name.
     */
    private boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            status = Status.fromCode(json.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                return false;
            }
            JSONObject jsonFields = json.getJSONObject("fields");
            Iterator<String> it = jsonFields.keys();
            while (it.hasNext()) {
                final String groupName = it.next();
                JSONArray jsonGroup = jsonFields.getJSONArray(groupName);
                for (int i = 0; i < jsonGroup.length(); i++) {
                    JSONObject jsonField = jsonGroup.getJSONObject(i);
                    Field field = new Field();
                    field.group = groupName;
                    field.name = jsonField.optString("name");
                    final String type = jsonField.optString("type");
                    if (type.equals("checkbox")) field.type = FormField.FieldType.CHECKBOX;
                    else if (type.equals("select")) field.type = FormField.FieldType.LIST;
                    else if (type.equals("date")) field.type = FormField.FieldType.DATE;
                    field.title = jsonField.optString("title");
                    JSONArray jsonValues = jsonField.optJSONArray("values");
                    if (jsonValues != null) {
                        for (int v = 0; v < jsonValues.length(); v++) {
                            final JSONObject jsonValue = jsonValues.getJSONObject(v);
                            final Value value = new Value();
                            value.name = jsonValue.getString("name");
                            value.title = jsonValue.getString("title");
                            field.values.add(value);
                        }
                    }
                    fields.add(field);
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For example, cityId 1 and ticketId 12 request "mkm_get_ticket_form/1/12/".
     */
    public Status get(int cityId, int ticketId) {
        final String response = Server.getRequest("mkm_get_ticket_form", "" + cityId, "" + ticketId);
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
