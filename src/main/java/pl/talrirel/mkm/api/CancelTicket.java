/*
 * Cancels a ticket with a GET to "mkm_cancel_ticket", passing the token and ticket id. On an OK
 * status, the reply's ticket.cash_back value is stored in cashBack. status keeps the last outcome
 * for the caller.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelTicket {


    private static final String TAG = CancelTicket.class.getName();

    public enum Status {
        OK(1),
        TICKET_UNPAID(2),
        CONTACT_REQUIRED(3),
        TICKET_NOT_MATCH_REQUIREMENTS(4),
        ONE_USE_TICKET(5),
        INVALID_TICKET_ID(6),
        INVALID_TOKEN(7),
        EMPTY(8),
        NO_CONNECTION(9);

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
    /**
     * Stays 0 until an OK reply sets it.
     */
    public int cashBack;

    public CancelTicket() {
        status = Status.EMPTY;
    }

    private boolean parseResponse(String json_string) {
        boolean valid = false;
        try {
            JSONObject json = new JSONObject(json_string);

            status = Status.fromCode(json.getInt("status"));

            if (status == Status.OK) {
                JSONObject ticket = json.getJSONObject("ticket");
                cashBack = ticket.getInt("cash_back");
                valid = true;
            } else {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
            }

        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

        return valid;
    }


    public Status get(String token, String ticketId) {
        String response = Server.getRequest("mkm_cancel_ticket", token, ticketId);
        // A null reply means no connection; an empty one maps to EMPTY.
        if(response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else {
            parseResponse(response);
        }

        return status;
    }
}
