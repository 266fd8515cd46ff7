/*
 * Fetches the purchasable ticket list from the server and turns its JSON reply into Ticket
 * objects. Each get overload sends the "mkm_get_tickets" action with its own arguments. A null
 * reply becomes NO_CONNECTION and an empty one EMPTY; any other reply goes to parseResponse, which
 * sets status and appends tickets. Callers read the public status and tickets fields after get
 * returns, since the returned value is that same status.
 */
package pl.talrirel.mkm.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.utils.Tools;

public class GetTickets {


    private static final String TAG = GetTickets.class.getName();
    private static final String VALIDITY_AMOUNT_FIELD = "validity_amount";

    /**
     * Starts as EMPTY and is overwritten by every get call, so it reflects only the latest
     * request.
     */
    public Status status = Status.EMPTY;
    /**
     * parseResponse only appends to this list, so a second get on the same instance adds its
     * tickets after the first call's.
     */
    public ArrayList<Ticket> tickets = new ArrayList<>();

    private boolean parseResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);

            // An unknown server code maps to EMPTY through fromCode, so it also takes the early
            // return below.
            status = Status.fromCode(jObject.getInt("status"));
            if (status != Status.OK) {
                Log.e(TAG, "Error code: " + status + "(" + status.code + ")");
                // If the error reply has no "content" key this throws, and the catch leaves the
                // non-OK status as it is.
                Log.e(TAG, "Server message: " + jObject.getString("content"));

                return false;
            }

            JSONArray jTickets = jObject.getJSONArray("tickets");

            for (int i = 0; i < jTickets.length(); i++) {
                JSONObject jTicket = jTickets.getJSONObject(i);

                Ticket t = new Ticket();
                t.id = jTicket.getInt("id");
                t.name = jTicket.getString("name");
                t.price = jTicket.getInt("price");
                t.explanations = jTicket.optString("explanations", "");
                // When "period" is absent, optString yields a value that matches no enum text, so
                // fromString returns null and the "validity_unit" key is tried next. If both are
                // absent the unit stays null.
                t.periodUnitType = PeriodUnitType.fromString(jTicket.optString("period"));

                if (t.periodUnitType == null) {
                    t.periodUnitType = PeriodUnitType.fromString(jTicket.optString("validity_unit"));
                }

                // Without this key periodDuration keeps its int default of 0.
                if (jTicket.has(VALIDITY_AMOUNT_FIELD)) {
                    t.periodDuration = jTicket.getInt(VALIDITY_AMOUNT_FIELD);
                }

                if (isAdditionalInfoKeyExist(jTicket)) {
                    t.statementText= jTicket.getString("additional_info");
                }

                tickets.add(t);
            }
            // A JSONException partway through turns an OK status into EMPTY below. get() ignores
            // this return value, so callers see only status.
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
            if (status == Status.OK) {
                status = Status.EMPTY;
            }
        }
        return false;
    }

    private boolean isAdditionalInfoKeyExist(JSONObject jTicket) {
        return jTicket.has("additional_info");
    }

    /**
     * Sends the discount and city ids plus the two flags as "1"/"0" strings; for example, oneUse
     * true and halfPrice false gives "1","0".
     */
    public Status get(String token, int discountId, int cityId, boolean oneUse, boolean halfPrice) {

        String response = Server.getRequest("mkm_get_tickets", token, "" + discountId, "" + cityId,
                oneUse? "1" : "0", halfPrice ? "1" : "0");

        if (response == null) {
			status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else
            parseResponse(response);

        return status;
    }

    /**
     * Uses the same action as the boolean overload, but the fourth argument is the history count
     * as text. Java picks this overload by the int type of the fourth parameter.
     */
    public Status get(String token, int discountId, int cityId, int historyCount, boolean showNotActiveTickets) {

        String response = Server.getRequest("mkm_get_tickets", token, "" + discountId, "" + cityId,
                String.valueOf(historyCount), showNotActiveTickets ? "1" : "0");

        if (response == null) {
            status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else
            parseResponse(response);

        return status;
    }

    public Status get(String token, int discountId, int cityId) {

        // Passes a fixed "10" as the only extra argument after the ids.
        String response = Server.getRequest("mkm_get_tickets", token, "" + discountId, "" + cityId, "10");

        if (response == null) {
			status = Status.NO_CONNECTION;
        } else if (response.length() == 0) {
            status = Status.EMPTY;
        } else
            parseResponse(response);

        return status;
    }

    public enum Status {
        OK(1),
        NO_TICKETS(2),
        UNKNOWN_ERROR1(3),
        INVALID_CITY_ID(4),
        INVALID_TOKEN(5),
        UNKNOWN_ERROR2(6),
        NO_TOKEN(7),

        /* Internal client status. */
        EMPTY(8),
        NO_CONNECTION(9);

        private final int code;
        /**
         * Cached because values() returns a fresh array copy on each call.
         */
        private static Status allValues[] = values();

        private Status(int code) {
            this.code = code;
        }

        /**
         * Linear search over the codes: 4 returns INVALID_CITY_ID, while an unlisted code such as
         * 42 falls through to EMPTY, as does a server code of 8.
         */
        public static Status fromCode(int value) {
            for (Status v : allValues) {
                if (v.code == value)
                    return v;
            }
            return EMPTY;
        }
    }

    public enum PeriodUnitType {

        DAY("day"),
        MONTH("month"),
        LAST_MONTH_DAY("last_month_day");

        private final String text;

        PeriodUnitType(String text) {
            this.text = text;
        }

        /**
         * Exact, case-sensitive match on the wire text; null or unmatched input returns null
         * rather than throwing.
         */
        public static PeriodUnitType fromString(String state) {

            for (PeriodUnitType s : PeriodUnitType.values()) {
                if (s.text.equals(state)) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * Inner, non-static class, so instances are created from within a GetTickets instance, as
     * parseResponse does.
     */
    public class Ticket {
        public int id = 0;
        public String name = "";
        public PeriodUnitType periodUnitType;
        public int periodDuration;
        public int price = 0;
        public int count = 0;
        public String explanations = "";
        public String statementText;

        public Ticket() {

        }

        /**
         * True only when the text is present, non-empty and accepted by Tools.isHtml, so a
         * plain-text additional_info counts as unavailable.
         */
        public Boolean isStatementAvailable() {
            return statementText != null && !statementText.isEmpty() && Tools.isHtml(statementText);
        }
    }
}
