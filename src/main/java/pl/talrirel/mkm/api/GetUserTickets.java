/*
 * Loads the user's owned tickets and asks the server to temporarily block a purchased ticket, both
 * through Server.getRequest. On an OK reply, get ("mkm_get_user_tickets") stores the server clock
 * and a ticket list built by TicketParser. temporaryBlockTicket ("mkm_block_ticket") keeps either
 * the returned time or the server message. Both calls write the same status field, so it reflects
 * whichever ran last.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.api.parser.TicketParser;
import pl.talrirel.mkm.database.Ticket;

public class GetUserTickets {

    private static final String TAG = GetUserTickets.class.getName();

    public Status status = Status.EMPTY;

    /**
     * Holds the device time from construction until an OK reply supplies serverTime.
     */
    public Date serverTime = new Date();
    public ArrayList<Ticket> tickets = new ArrayList<>();

    /**
     * Set only by a non-OK block reply, while time is set only by an OK one; neither is cleared
     * between calls.
     */
    public String message;

    public long time;

    private boolean parseResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);

            status = parseStatus(jObject);

            // checkStatus returns true when the status is not OK, so this branch is the error
            // exit.
            if (checkStatus(jObject)) {
                return false;
            }

            serverTime = parseServerTime(jObject);
            // Replaces the whole list with TicketParser's result, so tickets from an earlier call
            // are dropped.
            tickets = new TicketParser(jObject).parseTickets();

            return true;

        } catch (JSONException e) {
            // status keeps the value parseStatus set, so a reply with an OK status but a missing
            // field still reports OK.
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } catch (ParseException e) {
            // ParseException can only come from TicketParser here, since the other steps throw
            // only JSONException.
            e.printStackTrace();
        }
        return false;
    }

    private void parseBlockTicketResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            status = parseStatus(jObject);
            if (status.equals(Status.OK)) {
                time = parseBlockTicketTime(jObject);
            } else {
                message = parseMessage(jObject);
            }
        } catch (Exception e) {
            // Any failure, including a missing "time" or "message" key, is only logged. status
            // keeps what parseStatus set, or its previous value if the reply was not valid JSON.
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private Status parseStatus(JSONObject jObject) throws JSONException {
        return Status.fromCode(jObject.getInt("status"));
    }

    private boolean checkStatus(JSONObject jObject) throws JSONException {
        if (status != Status.OK) {
            Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
            Log.e(TAG, "Server message: " + jObject.getString("content"));
            return true;
        }
        return false;
    }

    private Date parseServerTime(JSONObject jObject) throws JSONException {
        // The seconds value is widened by 1000L before multiplying. 1,700,000,000 * 1000 would
        // overflow in int arithmetic, but as a long it gives the millisecond count Date expects;
        // getInt still limits the input to the int range.
        return new Date(jObject.getInt("serverTime") * 1000L);
    }

    private long parseBlockTicketTime(JSONObject jObject) throws JSONException {
        return jObject.getLong("time");
    }

    private String parseMessage(JSONObject jObject) throws JSONException {
        return jObject.getString("message");
    }

    public Status get(String token, int cityId) {

        String response = Server.getRequest("mkm_get_user_tickets", token, "" + cityId);

        if (response == null) {
			status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else
            parseResponse(response);

        return status;
    }

    /**
     * purchaseDataId is sent unchanged as the only argument after the token.
     */
    public Status temporaryBlockTicket(String token, String purchaseDataId) {
        String response = Server.getRequest("mkm_block_ticket", token, purchaseDataId);

        if (response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else {
            parseBlockTicketResponse(response);
        }

        return status;
    }

    public enum TicketType {
        REGULAR,
        REDUCED,
        SEASON_REGULAR,
        SEASON_REDUCED,
        CARNET_REGULAR,
        CARNET_REDUCED,
        ENTRANCE_TO_CEMETERY
    }


    /**
     * Each class decodes codes on its own: here 4 means INVALID_TOKEN, whereas GetTickets reads 4
     * as an invalid city.
     */
    public enum Status {
        OK(1),
        NO_TICKETS(2),
        UNKNOWN_ERROR1(3),
        INVALID_TOKEN(4),
        UNKNOWN_ERROR2(5),
        UNKNOWN_ERROR3(6),
        NO_TOKEN(7),

        /* Internal client status. */
        EMPTY(8),
        NO_CONNECTION(9);

        private final int code;
        private static Status allValues[] = values();

        private Status(int code) {
            this.code = code;
        }

        /**
         * Unmatched codes fall back to EMPTY.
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
