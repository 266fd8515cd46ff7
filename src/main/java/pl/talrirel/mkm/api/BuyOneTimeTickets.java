/*
 * Orders one-time tickets. The ticket list becomes {"tickets":[{"id":…,"count":…},…]} and is
 * posted to "mkm_buy_one_time_tickets" with the token and card id. On an OK reply, the transaction
 * id, amount and description are filled in. Both send and sendEntranceToCemetery follow the same
 * steps against the same endpoint, and they share the status and transaction fields.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOneTimeTickets {

    private static final String TAG = BuyOneTimeTickets.class.getName();

    /**
     * Codes 1 to 12 match the server's status field; anything else becomes EMPTY through fromCode.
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
        /**
         * Cached because values() returns a fresh array each time.
         */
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
    /**
     * These stay 0 or "" until an OK reply supplies the "transaction" object.
     */
    public int transactionId;
    public int amount;
    public String description;

    public BuyOneTimeTickets() {
        status = Status.EMPTY;
        transactionId = 0;
        amount = 0;
        description = "";
    }

    /**
     * Fills transactionId, amount and description only when the status is OK, and returns whether
     * it did. If the JSON fails, even after an OK status was read, the status becomes EMPTY.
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
     * Each ticket adds one id/count object, in list order, so an empty list gives {"tickets":[]}.
     * The method returns null only if JSON building throws.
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
        // A body that could not be built is reported as NO_CONNECTION and no request is made.
        if(json_string != null) {
            // cardId is turned into a string by concatenation, for example 42 becomes "42".
            response = Server.postRequest(json_string, "mkm_buy_one_time_tickets", token, cardId + "");
        } else {
            status = Status.NO_CONNECTION;
            return status;
        }

        // A null reply means no connection; an empty string means the server answered with
        // nothing.
        if(response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else {
            parsePostResponse(response);
        }

        return status;
    }

    /**
     * Takes the same inputs and the same endpoint as send, and produces the same status and
     * transaction fields.
     */
    public Status sendEntranceToCemetery(ArrayList<GetTickets.Ticket> tickets, String token, int cardId) {
        String json_string = prepareJson(tickets);
        String response;
        if(json_string != null) {
            response = Server.postRequest(json_string, "mkm_buy_one_time_tickets", token, cardId + "");
        } else {
            status = Status.NO_CONNECTION;
            return status;
        }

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
