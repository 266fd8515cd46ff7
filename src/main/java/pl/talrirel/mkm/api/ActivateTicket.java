/*
 * Activates a ticket on the server and keeps the outcome in public fields. post turns the
 * activation data into JSON with prepareJson and sends it to "mkm_activate_ticket" through
 * Server.postRequest. parseResponse then sets status, and on OK it also sets the validity dates
 * and the QR string. The object holds state, so status always reflects the last call, and the
 * other fields keep earlier values unless an OK reply replaces them.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateTicket {

    private static final String TAG = ActivateTicket.class.getName();

    /**
     * Code 10 has no constant, so fromCode maps it, like any other unknown code, to EMPTY.
     */
    public enum Status {
        OK(1),
        TICKET_UNPAID(2),
        UNKNOWN_ERROR1(3),
        TICKET_ALREADY_USED(4),
        SEASON_TICKET(5),
        INVALID_TICKET_ID(6),
        INVALID_TOKEN(7),
        EMPTY(8),
        NO_CONNECTION(9),
        NOT_WEEKEND(11);

        private final int code;
        private Status(int code) { this.code = code; }
        /**
         * values() builds a new array on each call, so caching it keeps fromCode from allocating
         * on every lookup.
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
    public int activationData;
    public Status status;
    public Date dateStart;
    public Date dateEnd;
    public String qr;


    public ActivateTicket() {
        status = Status.EMPTY;
        dateStart = null;
        dateEnd = null;
        qr = "";
    }

    /**
     * Returns 0 while no OK reply has set the date, for example on a fresh object.
     */
    public long getDateStartMillis(){
        if(dateStart != null){
            return dateStart.getTime();
        } else {
            return 0;
        }
    }

    public long getDateEndMillis(){
        if(dateEnd != null){
            return dateEnd.getTime();
        } else {
            return 0;
        }
    }


    /**
     * Produces {"activation_data": ...}, or null if JSON building throws.
     */
    private String prepareJson(String activation_data) {
        String json_string = null;
        try {
            JSONObject json = new JSONObject();
            json.put("activation_data", activation_data);
            json_string = json.toString();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return json_string;
    }


    private boolean parseResponse(String json_string) {
        boolean valid = false;
        try {
            JSONObject json = new JSONObject(json_string);

            status = Status.fromCode(json.getInt("status"));

            if (status == Status.OK) {
                JSONObject ticket = json.getJSONObject("ticket");

                // The server sends seconds. Multiplying by 1000L happens in long, so large values
                // do not overflow int; for example, 60 becomes 60000 ms.
                dateStart = new Date(ticket.getInt("dateStart") * 1000L); //sekundy
                dateEnd = new Date(ticket.getInt("dateEnd") * 1000L);
                qr = ticket.getString("qr");

                valid = true;
            } else {
                // On a non-OK status, dateStart, dateEnd and qr keep whatever they held before.
                Log.e(TAG, "Error code: "+status+"("+status.code+")");
            }

        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
            // A missing "ticket" key or field, even after OK was read, turns the status into
            // EMPTY, though dateStart may already have been replaced.
            status = Status.EMPTY;
        }

        return valid;
    }

    /**
     * A null response maps to NO_CONNECTION and an empty one, or one that fails to parse, to
     * EMPTY.
     */
    public Status post(String token, String cardId, String activation_data) {
        String json_string = prepareJson(activation_data);
        String response = Server.postRequest(json_string, "mkm_activate_ticket", token, cardId);

        if (response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else {
            // The boolean from parseResponse is dropped; callers only see status.
            parseResponse(response);
        }

        return status;
    }
}
