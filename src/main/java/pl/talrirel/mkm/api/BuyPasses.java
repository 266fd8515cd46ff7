/*
 * Buys passes. The chosen tickets become {"tickets":[{"id":…,"count":…}]} and are posted to
 * "mkm_buy_passes" with the token and card id. The reply's status is then decoded, and on OK the
 * transaction id, amount and description are read. The result stays in the object's public fields
 * after send returns.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyPasses {


    private static final String TAG = BuyPasses.class.getName();

    /**
     * The constant names and codes match the one-time ticket statuses. Unknown codes fall back to
     * EMPTY.
     */
    public enum Status {
        OK(1),
        INVALID_POST(2),
        IT_IS_NOT_ONE_TIME_TICKET(3),
        TICKET_DOES_NOT_EXIST(4),
        INVALID_TOKEN(5),
        NO_DISCOUNT(6),
        NO_PERMISSION_TO_DISCOUNT(7),
        TICKETS_HAVE_NO_DISCOUNT(8),
        NO_MKM_TICKETS(9),
        PRISE_COUNT_ERROR(10),
        EMPTY(11),
        NO_CONNECTION(12);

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

    public BuyPasses() {
        status = Status.EMPTY;
        transactionId = 0;
        amount = 0;
        description = "";
    }

    /**
     * Only an OK status fills the transaction fields. A JSON failure at any point, even after OK
     * was read, resets status to EMPTY, and the method returns whether the fields were filled.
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

    /**
     * Keeps list order and writes one object per ticket. It returns null when JSON building
     * throws.
     */
    private String prepareJson(ArrayList<GetTickets.Ticket> tickets) {
        String json_string = null;
        try {
            JSONObject main = new JSONObject();
            JSONArray tickets_array = new JSONArray();
            for(GetTickets.Ticket ticket : tickets) {
                JSONObject json = new JSONObject();
                json.put("id", ticket.id);
                json.put("count", ticket.count);
                tickets_array.put(json);
            }
            main.put("tickets",tickets_array);
            json_string = main.toString();
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

        return json_string;
    }

    public Status send(ArrayList<GetTickets.Ticket> tickets, String token, int cardId) {
        String json_string = prepareJson(tickets);
        String response;
        // When the body is null, the request is skipped and NO_CONNECTION is returned.
        if(json_string != null) {
            response = Server.postRequest(json_string, "mkm_buy_passes", token, cardId + "");
        } else {
            status = Status.NO_CONNECTION;
            return status;
        }

        // A null reply maps to NO_CONNECTION and an empty one to EMPTY; otherwise
        // parsePostResponse sets the status.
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
