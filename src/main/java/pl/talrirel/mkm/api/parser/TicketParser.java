/*
 * Turns a server JSON response into Ticket objects. parseTickets reads the top-level "tickets"
 * array and the shared "dailyCode", then passes each element to parseTicket, which fills one
 * Ticket through small private readers. Required keys use get* calls that throw JSONException;
 * optional ones use opt* calls with defaults. For some fields, JSON nulls, which arrive as the
 * text "null", and empty strings become Java null. Gson converts each "ticketDetails" entry into a
 * Ticket.TicketDetail.
 */
package pl.talrirel.mkm.api.parser;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.api.GetUserTickets;
import pl.talrirel.mkm.database.Ticket;

public class TicketParser {
    private final JSONObject json;
    private Gson gson = new Gson();

    public TicketParser(JSONObject json) {
        this.json = json;
    }

    /**
     * If any element lacks a required key, the exception escapes and no list is returned, so one
     * malformed ticket aborts the whole parse.
     */
    public ArrayList<Ticket> parseTickets() throws JSONException, ParseException {
        ArrayList<Ticket> tickets = new ArrayList<Ticket>();
        JSONArray ticketsJSON = json.getJSONArray("tickets");
        // The daily code sits on the top-level object rather than on each ticket, so it is read
        // once and copied into every Ticket.
        final int ticketDailyCode = parseTicketDailyCode(json);
        for (int i = 0; i < ticketsJSON.length(); i++) {
            Ticket ticket = parseTicket(ticketsJSON.getJSONObject(i), ticketDailyCode);
            tickets.add(ticket);
        }
        return tickets;
    }

    /**
     * Here json is one ticket element and shadows the parser's top-level field. The keys id, name,
     * type, extraData, service and used must be present; the rest fall back to defaults.
     */
    public Ticket parseTicket(JSONObject json, final int ticketDailyCode) throws JSONException, ParseException {
        Ticket ticket = new Ticket();
        ticket.id = parseTicketId(json);
        ticket.name = parseTicketName(json);
        ticket.type = parseTicketType(json);
        ticket.dailyCode = ticketDailyCode;
        ticket.dateBuy = parseTicketDateBuy(json);
        ticket.dateStart = parseTicketDateStart(json);
        ticket.dateEnd = parseTicketDateEnd(json);
        ticket.cancelled = parseTicketCanceled(json);
        ticket.cancellation_date = parseTicketCancellationDate(json);
        ticket.cancel_possible = parseTicketCancelPossible(json);
        ticket.price = parseTicketPrice(json);
        ticket.hash = parseTicketHash(json);
        ticket.qr = parseTicketQR(json);
        ticket.explanations = parseTicketExplanations(json);
        ticket.service = parseService(json);
        ticket.extraData = parseExtraData(json);
        ticket.activationData = parseTicketActivationData(json);
        ticket.activationMessage = parseActivationMessage(json);
        ticket.used = parseTicketUsed(json);
        ticket.cemetery_ticket = parseTicketCemeteryTicket(json);
        ticket.messageFields = parseTicketFields(json);
        ticket.ticketDetails = parseTicketDetails(json);
        return ticket;
    }

    private String parseExtraData(JSONObject json) throws JSONException {
        String extraData = json.getString("extraData");
        // getString returns a JSON null as the text "null", so both that and an empty string
        // become a Java null.
        if (extraData.equals("null") || TextUtils.isEmpty(extraData)) {
            return null;
        }
        return extraData;
    }

    private String parseService(JSONObject json) throws JSONException {
        return json.getString("service");
    }

    private int parseTicketId(JSONObject json) throws JSONException {
        return json.getInt("id");
    }

    private String parseTicketName(JSONObject json) throws JSONException {
        return json.getString("name");
    }

    private GetUserTickets.TicketType parseTicketType(JSONObject json) throws JSONException {
        String ticketType = json.getString("type");
        switch (ticketType) {
            case "season":
                return GetUserTickets.TicketType.SEASON_REGULAR;
            case "seasonhalfPrice":
                return GetUserTickets.TicketType.SEASON_REDUCED;
            case "oneUse":
                return GetUserTickets.TicketType.REGULAR;
            case "halfPrice":
                return GetUserTickets.TicketType.REDUCED;
            // An unrecognised type yields null, replacing the REGULAR default set by the Ticket
            // constructor.
            default:
                return null;
        }
    }

    private int parseTicketDailyCode(JSONObject json) throws JSONException {
        return json.getInt("dailyCode");
    }

    private Date parseTicketDateBuy(JSONObject json) {
        // Server times are in seconds. optInt gives 0 for a missing or non-numeric key, which maps
        // to null; 90 becomes a Date at 90000 ms.
        return json.optInt("dateBuy") > 0 ? new Date(json.optInt("dateBuy") * 1000L) : null;
    }

    private Date parseTicketDateStart(JSONObject json) {
        return json.optInt("dateStart") > 0 ? new Date(json.optInt("dateStart") * 1000L) : null;
    }

    private Date parseTicketDateEnd(JSONObject json) {
        return json.optInt("dateEnd") > 0 ? new Date(json.optInt("dateEnd") * 1000L) : null;
    }

    private boolean parseTicketCanceled(JSONObject json) {
        return json.optBoolean("cancelled");
    }

    private Date parseTicketCancellationDate(JSONObject json) throws ParseException {
        // The cancellation date arrives as text in this pattern, read in the default time zone;
        // text that does not match throws ParseException out of parseTickets.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return !json.optString("cancellation_date").isEmpty() && !json.optString("cancellation_date").equals("null") ? dateFormat.parse(json.optString("cancellation_date")) : null;
    }

    private int parseTicketCancelPossible(JSONObject json) {
        int cancelPossible = json.optInt("cancelPossible");
        // The value may come under a camelCase or a snake_case key. A 0 from the first, whether
        // missing or real, falls back to the second, which also gives 0 when absent.
        if (cancelPossible == 0) {
            cancelPossible = json.optInt("cancel_possible");
        }
        return cancelPossible;
    }

    private int parseTicketPrice(JSONObject json) {
        // A missing key gives "" and so 0. Text that is not an integer, such as "12.50" or "null",
        // throws NumberFormatException.
        return !json.optString("price").isEmpty() ? Integer.valueOf(json.optString("price")) : 0;
    }

    private String parseTicketHash(JSONObject json) {
        return json.optString("hash");
    }

    private String parseTicketQR(JSONObject json) {
        return json.optString("qr");
    }

    private String parseTicketExplanations(JSONObject json) {
        return json.has("explanations") ? json.optString("explanations") : "";
    }

    private String parseTicketActivationData(JSONObject json) {
        return json.optString("activation_data");
    }

    private String parseTicketActivationMessage(JSONObject json) {
        return json.optString("activationMessage");
    }

    private String parseActivationMessage(JSONObject json) {
        final String activationMessage = parseTicketActivationMessage(json);
        // Only the exact text "null" becomes null; a missing key stays an empty string.
        if ("null".equals(activationMessage)) {
            return null;
        }
        return activationMessage;
    }

    private boolean parseTicketUsed(JSONObject json) throws JSONException {
        return json.getBoolean("used");
    }

    private boolean parseTicketCemeteryTicket(JSONObject json) throws JSONException {
        boolean hasCemeteryTicket = json.has("cemetery_ticket");
        // An absent key means false. When present, it must be a boolean or "true"/"false" text, or
        // getBoolean throws.
        return hasCemeteryTicket && json.getBoolean("cemetery_ticket");
    }

    /**
     * [{"hint":"A"},{"hint":null},{}] gives ["A", ""]: null hints are skipped and missing ones add
     * an empty string. Every element must be an object.
     */
    private ArrayList<String> parseTicketFields(JSONObject json) throws JSONException {
        ArrayList<String> messageFields = new ArrayList<String>();
        JSONArray jsonArray = json.optJSONArray("fields");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String hintText = jsonArray.getJSONObject(i).optString("hint");
                if (!hintText.equals("null")) {
                    messageFields.add(hintText);
                }
            }
        }
        return messageFields;
    }

    private List<Ticket.TicketDetail> parseTicketDetails(JSONObject json) {
        final String key = "ticketDetails";
        try {
            JSONArray ticketDetails = json.getJSONArray(key);
            List<Ticket.TicketDetail> list = new ArrayList<>();
            for (int i = 0; i < ticketDetails.length(); i++) {
                list.add(parseTicketDetail(ticketDetails.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    private Ticket.TicketDetail parseTicketDetail(JSONObject json) {
        // Gson rebuilds the detail from its JSON text, matching keys to TicketDetail's label,
        // value and type fields.
        return gson.fromJson(json.toString(), Ticket.TicketDetail.class);
    }
}
