/*
 * Buys a season ticket from a filled-in form. prepareJson walks the GetTicketForm fields and
 * writes each one as a name/value pair. Each pair goes into the "fields" array or the
 * "ticketFields" array, depending on the field's group. send posts that body to
 * "mkm_buy_season_ticket" with the ticket id and card id as extra arguments. parsePostResponse
 * then reads the status and, on OK, the transaction id, amount and description into the public
 * fields.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.Tools;

public class BuySeasonTicket {


    private static final String TAG = BuySeasonTicket.class.getName();

    /**
     * Unknown server codes map to EMPTY through fromCode.
     */
    public enum Status {
        OK(1),
        MISSING_FIELDS(2),
        INVALID_DATA(3),
        INVALID_POST(4),
        IT_IS_NOT_SEASON_TICKET(5),
        TICKET_DOES_NOT_EXIST(6),
        INVALID_TOKEN(7),
        NO_DISCOUNT(8),
        NO_PERMISSION_TO_DISCOUNT(9),
        EMPTY(10),
        NO_CONNECTION(11);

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
    public int transactionId;
    public int amount;
    public String description;

    public BuySeasonTicket() {
        status = Status.EMPTY;
        transactionId = 0;
        amount = 0;
        description = "";
    }

    /**
     * Transaction fields are set only on OK. A JSON error resets status to EMPTY.
     */
    private boolean parsePostResponse(String json_string) {
        boolean valid = false;
        try {
            JSONObject json = new JSONObject(json_string);

            status = Status.fromCode(json.getInt("status"));

            if (status == Status.OK) {
                JSONObject transaction = json.getJSONObject("transaction");
                transactionId = transaction.getInt("transactionId");
                amount = transaction.getInt("amount");
                description = transaction.getString("description");
                valid = true;
            } else {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
            }
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
            status = Status.EMPTY;
        }
        return valid;
    }

    private String prepareJson(GetTicketForm getTicketForm) {
        String json_string = null;
        try {
            JSONObject json = new JSONObject();
            JSONArray fieldsArr = new JSONArray();
            JSONArray ticketFieldsArr = new JSONArray();
            // Every field produces an object with its name. Whether a value is added depends on
            // the type, and any type not listed adds the name alone.
            for(GetTicketForm.Field field : getTicketForm.fields) {
                JSONObject fieldObj = new JSONObject();
                fieldObj.put("name", field.name);
                switch (field.type) {
                    case TEXT:
                        fieldObj.put("value", field.value);
                        break;
                    case DATE:
                        // The date string is parsed with Tools.DATE_FORMAT and sent as whole
                        // seconds. For example, a parsed time of 86400000 ms is sent as 86400.
                        if (field.value != null) {
                            fieldObj.put("value",
                                    (int) (Tools.DATE_FORMAT.parse((String) field.value).getTime() / 1000L));
                        }
                        break;
                    case CHECKBOX:
                        if (field.value != null) {
                            // A checkbox value must be a Boolean and is sent as the string "true"
                            // or "false", not as a JSON boolean.
                            fieldObj.put("value", ((Boolean) field.value).toString());
                        }
                        break;
                    case LIST:
                        if (field.value != null) {
                            fieldObj.put("value", field.value);
                        }
                        break;
                    default:
                        break;
                }
                // Only the exact group "fields" goes into "fields"; every other group ends up in
                // "ticketFields".
                if(field.group.equals("fields")) {
                    fieldsArr.put(fieldObj);
                } else {
                    ticketFieldsArr.put(fieldObj);
                }
            }
            json.put("fields",fieldsArr);
            json.put("ticketFields",ticketFieldsArr);
            json_string=json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } catch (ParseException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

        return json_string;
    }

    public Status send(int ticketId, GetTicketForm getTicketForm, String token, int cardId) {
        String json_string = prepareJson(getTicketForm);
        String response;
        if(json_string != null) {
            // Unlike the other purchases, the ticket id travels as a request argument next to the
            // card id, not in the body.
            response = Server.postRequest(json_string, "mkm_buy_season_ticket", token, ticketId + "", cardId + "");
        } else {
            status = Status.NO_CONNECTION;
            return status;
        }

        // A null reply maps to NO_CONNECTION and an empty one to EMPTY; any other reply is parsed.
        if(response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else {
            parsePostResponse(response);
        }

        return status;
    }
}
