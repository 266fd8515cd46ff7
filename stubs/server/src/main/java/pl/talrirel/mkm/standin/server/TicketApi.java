/*
 * Stand-in server for development and tests (not the real back end): city tickets - the offer,
 * the season-ticket form, purchases that create transactions with unpaid tickets, the user's paid
 * tickets, activation, cancellation and the timed display of a ticket.
 */
package pl.talrirel.mkm.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static pl.talrirel.mkm.standin.server.StandInServer.array;
import static pl.talrirel.mkm.standin.server.StandInServer.integer;
import static pl.talrirel.mkm.standin.server.StandInServer.obj;
import static pl.talrirel.mkm.standin.server.StandInServer.str;

class TicketApi {

    /** Seconds a ticket may stay on screen after mkm_block_ticket. */
    static final int DISPLAY_SECONDS = 30;

    /** One ticket of the offer. Reduced variants have id + 100 and the base offer in {@code base}. */
    static final class Offer {
        final int id, price, validity, periodAmount, rides;
        final String name, kind, period;
        final boolean halfPriceAllowed;
        final Offer base;

        Offer(int id, String kind, String name, int price, int validity, String period, int periodAmount, int rides,
              boolean halfPriceAllowed, Offer base) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.price = price;
            this.validity = validity;
            this.period = period;
            this.periodAmount = periodAmount;
            this.rides = rides;
            this.halfPriceAllowed = halfPriceAllowed;
            this.base = base;
        }

        boolean isSeason() {
            return kind.equals("SEASON");
        }

        boolean isReduced() {
            return base != null;
        }
    }

    static final Map<Integer, Offer> OFFERS = new LinkedHashMap<>();

    static {
        add(new Offer(1, "ONE_USE", "Bilet jednorazowy 60-minutowy", 400, 3600, null, 0, 1, true, null));
        add(new Offer(2, "ONE_USE", "Bilet 24-godzinny", 1400, 86400, null, 0, 1, true, null));
        add(new Offer(3, "CARNET", "Karnet 10 przejazdów (bilety 60-minutowe)", 3600, 3600, null, 0, 10, true, null));
        add(new Offer(4, "ONE_USE", "Bilet rodzinny 24-godzinny", 2400, 86400, null, 0, 1, false, null));
        add(new Offer(5, "ONE_USE", "Bilet grupowy 60-minutowy (do 5 osób)", 1600, 3600, null, 0, 1, false, null));
        add(new Offer(6, "CEMETERY", "Wjazd samochodem na cmentarz komunalny (1 dzień)", 500, 0, null, 0, 1, false, null));
        add(new Offer(11, "SEASON", "Bilet miesięczny na wszystkie linie", 12000, 0, "month", 1, 1, true, null));
        add(new Offer(12, "SEASON", "Bilet 30-dniowy na wszystkie linie", 11000, 0, "day", 30, 1, true, null));
        add(new Offer(13, "SEASON", "Bilet kwartalny na wszystkie linie", 32000, 0, "last_month_day", 3, 1, true, null));
        add(new Offer(14, "SEASON", "Bilet semestralny na wszystkie linie", 45000, 0, "month", 5, 1, true, null));
        for (Offer o : new ArrayList<>(OFFERS.values())) {
            if (o.halfPriceAllowed) add(new Offer(o.id + 100, o.kind, o.name + " – ulgowy", o.price, o.validity,
                    o.period, o.periodAmount, o.rides, true, o));
        }
    }

    private static void add(Offer o) {
        OFFERS.put(o.id, o);
    }

    static Offer offer(int id) {
        return OFFERS.get(id);
    }

    static final String CAR_NUMBER = "Numer rejestracyjny pojazdu";

    private final StandInServer server;
    private final Store store;

    TicketApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** Percentage of a discount id for reduced tickets: 0 is the statutory 50%; null when unknown. */
    private static Integer discountPercent(int discountId) {
        return discountId == 0 ? Integer.valueOf(50) : AccountApi.DISCOUNT_PERCENT.get(discountId);
    }

    private static String discountName(int discountId) {
        return discountId == 0 ? "ulga ustawowa 50%" : AccountApi.DISCOUNTS.get(discountId) + " " + discountPercent(discountId) + "%";
    }

    /** A discount other than the statutory one needs the profile's discount type with a card number. */
    private static boolean holdsDiscount(Store.User u, int discountId) {
        String card = u.fields.get("UserDetails.discount_card_number");
        return discountId == 0 || String.valueOf(discountId).equals(u.fields.get("UserDetails.discount_type"))
                && card != null && !card.trim().isEmpty();
    }

    private static int priceOf(Offer o, int discountId) {
        return o.isReduced() ? Math.round(o.price * (100 - discountPercent(discountId)) / 100f) : o.price;
    }

    /**
     * mkm_get_tickets/{token}/{discountId}/{cityId}/{oneUse 1|0}/{halfPrice 1|0}/, or with one
     * last segment, the ticket kind: mkm_get_tickets/{token}/{discountId}/{cityId}/10/ lists the
     * cemetery entrances (EntranceToCemeteryFragment).
     */
    JsonObject offer(StandInServer.Request r) {
        if (Store.isMissingToken(r.arg(0))) return obj("status", 7, "content", "Brak tokenu.");
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 5, "content", "Nieprawidłowy token.");
        Integer discountId = integer(r.arg(1));
        if (discountId == null || integer(r.arg(2)) == null) return obj("status", 4, "content", "Nieznane miasto.");
        boolean cemetery = r.args.size() == 4, oneUse = "1".equals(r.arg(3)), halfPrice = "1".equals(r.arg(4));
        if (cemetery && !"10".equals(r.arg(3))) return obj("status", 2, "content", "Brak biletów tego rodzaju.");
        if (halfPrice && (discountPercent(discountId) == null || !holdsDiscount(u, discountId)))
            return obj("status", 2, "content", "Brak biletów z tą ulgą.");
        JsonArray list = new JsonArray();
        for (Offer o : OFFERS.values()) {
            if (o.kind.equals("CEMETERY") != cemetery || !cemetery && (o.isReduced() != halfPrice || o.isSeason() == oneUse))
                continue;
            JsonObject t = obj("id", o.id, "name", o.name, "price", priceOf(o, discountId));
            if (o.kind.equals("CEMETERY")) t.addProperty("explanations", CAR_NUMBER);
            if (o.isSeason()) {
                t.addProperty("period", o.period);
                t.addProperty("validity_amount", o.periodAmount);
                t.addProperty("additional_info", "<p>Bilet imienny, ważny z dokumentem tożsamości posiadacza.</p>");
            }
            list.add(t);
        }
        if (list.size() == 0) return obj("status", 2, "content", "Brak biletów.");
        return obj("status", 1, "tickets", list);
    }

    /** The season-ticket form of GetTicketForm: mkm_get_ticket_form/{cityId}/{ticketId}/ */
    JsonObject seasonForm(StandInServer.Request r) {
        if (integer(r.arg(0)) == null) return obj("status", 3, "text", "Nieznane miasto.");
        Integer id = integer(r.arg(1));
        Offer o = id == null ? null : offer(id);
        if (o == null || !o.isSeason()) return obj("status", 2, "text", "Ten bilet nie ma formularza.");
        JsonArray fields = array(
                obj("name", "holder_name", "type", "text", "title", "Imię i nazwisko posiadacza", "required", true),
                obj("name", "accept_statement", "type", "checkbox", "required", true,
                        "title", "Oświadczam, że podane dane są prawdziwe i akceptuję <a href=\"" + server.baseUrl() + "regulamin.html\">regulamin</a>."));
        JsonArray ticketFields = array(obj("name", "start_date", "type", "date", "title", "Początek ważności", "required", true));
        return obj("status", 1, "fields", obj("fields", fields, "ticketFields", ticketFields));
    }

    /** mkm_buy_one_time_tickets and mkm_buy_passes: /{token}/{discountId}/ {"tickets":[{"id","count"}]} */
    JsonObject buy(StandInServer.Request r) {
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 5);
        Integer discountId = integer(r.arg(1));
        JsonArray items = r.body != null && r.body.has("tickets") && r.body.get("tickets").isJsonArray()
                ? r.body.getAsJsonArray("tickets") : null;
        if (items == null || items.size() == 0 || discountId == null) return obj("status", 2);
        List<Offer> offers = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        int amount = 0;
        StringBuilder description = new StringBuilder("Bilety MKM:");
        for (JsonElement e : items) {
            Integer id = integer(e.getAsJsonObject(), "id"), count = integer(e.getAsJsonObject(), "count");
            Offer o = id == null ? null : offer(id);
            if (o == null) return obj("status", 4);
            if (o.isSeason()) return obj("status", 3);
            if (count == null || count < 1 || count > 20) return obj("status", 10);
            if (!o.isReduced() && discountId != 0) return obj("status", 8);
            if (o.isReduced() && discountPercent(discountId) == null) return obj("status", 6);
            if (o.isReduced() && !holdsDiscount(u, discountId)) return obj("status", 7);
            offers.add(o);
            counts.add(count);
            amount += priceOf(o, discountId) * count;
            description.append(offers.size() > 1 ? ", " : " ").append(count).append(" × ").append(o.name);
        }
        Store.Transaction t = store.newTransaction(u, amount, description.toString());
        for (int i = 0; i < offers.size(); i++) {
            Offer o = offers.get(i);
            int each = priceOf(o, discountId) / o.rides;
            for (int n = 0; n < counts.get(i) * o.rides; n++) {
                t.tickets.add(issue(store, u, o, each, o.isReduced() ? discountName(discountId) : null));
            }
        }
        return transaction(t);
    }

    /** mkm_buy_season_ticket/{token}/{ticketId}/{discountId}/ {"fields":[..],"ticketFields":[..]} */
    JsonObject buySeason(StandInServer.Request r) {
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 7);
        Integer id = integer(r.arg(1)), discountId = integer(r.arg(2));
        if (r.body == null || discountId == null) return obj("status", 4);
        Offer o = id == null ? null : offer(id);
        if (o == null) return obj("status", 6);
        if (!o.isSeason()) return obj("status", 5);
        if (o.isReduced() && discountPercent(discountId) == null) return obj("status", 8);
        if (o.isReduced() && !holdsDiscount(u, discountId)) return obj("status", 9);
        Map<String, String> values = new LinkedHashMap<>();
        for (String group : new String[]{"fields", "ticketFields"}) {
            if (!r.body.has(group) || !r.body.get(group).isJsonArray()) return obj("status", 4);
            for (JsonElement e : r.body.getAsJsonArray(group)) {
                values.put(str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "value"));
            }
        }
        String holder = values.get("holder_name");
        Integer start = integer(values.get("start_date"));
        if (holder == null || holder.trim().isEmpty() || start == null || !"true".equals(values.get("accept_statement")))
            return obj("status", 2);
        LocalDate startDay = Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault()).toLocalDate();
        if (startDay.isBefore(Store.today())) return obj("status", 3);
        int price = priceOf(o, discountId);
        Store.UserTicket ticket = issue(store, u, o, price, o.isReduced() ? discountName(discountId) : null);
        ticket.holder = holder.trim();
        ticket.dateStart = Store.startOfDay(startDay);
        ticket.dateEnd = seasonEnd(o, startDay);
        Store.Transaction t = store.newTransaction(u, price, o.name + " od " + startDay + " do "
                + Instant.ofEpochSecond(ticket.dateEnd).atZone(ZoneId.systemDefault()).toLocalDate());
        t.tickets.add(ticket);
        return transaction(t);
    }

    /** The last second of a season ticket's last day, counted as BuyTicketActivity shows it. */
    static long seasonEnd(Offer o, LocalDate start) {
        LocalDate end;
        switch (o.period) {
            case "day": end = start.plusDays(o.periodAmount - 1); break;
            case "month": end = start.plusMonths(o.periodAmount).minusDays(1); break;
            default: end = start.plusMonths(o.periodAmount - 1); end = end.withDayOfMonth(end.lengthOfMonth());
        }
        return Store.startOfDay(end.plusDays(1)) - 1;
    }

    static JsonObject transaction(Store.Transaction t) {
        return obj("status", 1, "transaction", obj("transactionId", t.id, "amount", t.amount, "description", t.description));
    }

    /** A new unpaid ticket of an offer; a carnet gives one 60-minute ticket per ride. */
    static Store.UserTicket issue(Store store, Store.User u, Offer o, int price, String discountName) {
        String type = o.isSeason() ? (o.isReduced() ? "seasonhalfPrice" : "season") : (o.isReduced() ? "halfPrice" : "oneUse");
        String name = o.kind.equals("CARNET") ? "Przejazd 60-minutowy z karnetu" + (o.isReduced() ? " – ulgowy" : "") : o.name;
        Store.UserTicket t = store.newTicket(u, name, type, o.kind, price);
        t.validity = o.validity;
        t.discountName = discountName;
        if (o.kind.equals("CEMETERY")) t.explanations = CAR_NUMBER;
        return t;
    }

    /** mkm_get_user_tickets/{token}/{count}/: the user's paid tickets. */
    JsonObject userTickets(StandInServer.Request r) {
        if (Store.isMissingToken(r.arg(0))) return obj("status", 7, "content", "Brak tokenu.");
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 4, "content", "Nieprawidłowy token.");
        JsonArray list = new JsonArray();
        for (Store.UserTicket t : store.tickets) if (t.user == u && t.paid) list.add(json(t));
        return obj("status", 1, "serverTime", Store.now(), "dailyCode", store.dailyCode(Store.today()), "tickets", list);
    }

    private JsonObject json(Store.UserTicket t) {
        long now = Store.now();
        boolean cemetery = t.kind.equals("CEMETERY");
        JsonObject o = obj("id", t.id, "name", t.name, "type", t.type, "service", t.service, "extraData", "",
                "used", t.dateEnd != 0 && t.dateEnd < now,
                "dateBuy", t.dateBuy, "dateStart", t.dateStart, "dateEnd", t.dateEnd,
                "cancelled", t.cancelled,
                "cancellation_date", t.cancelled ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t.cancellationDate * 1000L)) : null,
                "cancelPossible", cancelProblem(t) == 0 ? 1 : 0,
                "price", t.price, "hash", t.hash, "qr", qr(t), "explanations", t.explanations,
                "activation_data", t.activationData, "cemetery_ticket", cemetery,
                "activationMessage", cemetery ? "Podaj numer rejestracyjny samochodu. Bilet będzie ważny do końca dnia."
                        : t.validity > 0 ? "Bilet będzie ważny przez " + t.validity / 60 + " minut od aktywacji." : "");
        if (cemetery) o.add("fields", array(obj("hint", CAR_NUMBER)));
        JsonArray details = array(obj("label", "Cena", "value", String.valueOf(t.price), "type", "currency"),
                obj("label", "Data zakupu", "value", String.valueOf(t.dateBuy), "type", "timestamp"));
        if (t.dateStart != 0) details.add(obj("label", "Ważny od", "value", String.valueOf(t.dateStart), "type", "timestamp"));
        if (t.dateEnd != 0) details.add(obj("label", "Ważny do", "value", String.valueOf(t.dateEnd), "type", "timestamp"));
        if (t.holder != null) details.add(obj("label", "Posiadacz", "value", t.holder, "type", "text"));
        if (t.discountName != null) details.add(obj("label", "Ulga", "value", t.discountName, "type", "text"));
        if (!t.activationData.isEmpty()) details.add(obj("label", CAR_NUMBER, "value", t.activationData, "type", "text"));
        o.add("ticketDetails", details);
        return o;
    }

    private static String qr(Store.UserTicket t) {
        return "MKM|" + t.hash + "|" + t.dateStart + "|" + t.dateEnd + "|" + t.activationData;
    }

    private Store.UserTicket ticketOf(Store.User u, String hash) {
        for (Store.UserTicket t : store.tickets) if (t.user == u && t.hash.equals(hash)) return t;
        return null;
    }

    /** mkm_activate_ticket/{token}/{hash}/ {"activation_data":".."} */
    JsonObject activate(StandInServer.Request r) {
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 7);
        Store.UserTicket t = ticketOf(u, r.arg(1));
        if (t == null) return obj("status", 6);
        if (!t.paid) return obj("status", 2);
        if (t.type.startsWith("season")) return obj("status", 5);
        if (t.dateStart != 0 || t.cancelled) return obj("status", 4);
        String data = str(r.body, "activation_data");
        boolean cemetery = t.kind.equals("CEMETERY");
        if (cemetery && (data == null || data.trim().isEmpty())) return obj("status", 3);
        t.activationData = data == null ? "" : data.trim().toUpperCase();
        t.dateStart = Store.now();
        t.dateEnd = cemetery ? Store.startOfDay(Store.today().plusDays(1)) - 1 : t.dateStart + t.validity;
        return obj("status", 1, "ticket", obj("dateStart", t.dateStart, "dateEnd", t.dateEnd, "qr", qr(t)));
    }

    /** 0 when the ticket may be returned, else the CancelTicket status that says why not. */
    private static int cancelProblem(Store.UserTicket t) {
        if (!t.paid) return 2;
        if (!t.type.startsWith("season")) return 5;
        if (t.cancelled || t.dateEnd <= Store.now()) return 4;
        return 0;
    }

    /** mkm_cancel_ticket/{token}/{hash}/: a season ticket is returned for its unused days. */
    JsonObject cancel(StandInServer.Request r) {
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 7);
        Store.UserTicket t = ticketOf(u, r.arg(1));
        if (t == null) return obj("status", 6);
        int problem = cancelProblem(t);
        if (problem != 0) return obj("status", problem);
        long now = Store.now();
        long total = t.dateEnd + 1 - t.dateStart, unused = Math.min(total, t.dateEnd + 1 - Math.max(now, t.dateStart));
        int cashBack = (int) (t.price * (unused / 86400) / (total / 86400));
        t.cancelled = true;
        t.cancellationDate = now;
        return obj("status", 1, "ticket", obj("cash_back", cashBack));
    }

    /** mkm_block_ticket/{token}/{hash}/: the seconds this device may show the ticket. */
    JsonObject block(StandInServer.Request r) {
        if (Store.isMissingToken(r.arg(0))) return obj("status", 7, "message", "Zaloguj się ponownie.");
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 4, "message", "Zaloguj się ponownie.");
        Store.UserTicket t = ticketOf(u, r.arg(1));
        if (t == null || !t.paid) return obj("status", 3, "message", "Nie znaleziono biletu.");
        long now = Store.now();
        String device = r.deviceId == null ? "" : r.deviceId;
        if (t.shownUntil > now && !device.equals(t.shownOnDevice))
            return obj("status", 5, "message", "Bilet jest w tej chwili wyświetlany na innym urządzeniu.");
        t.shownUntil = now + DISPLAY_SECONDS;
        t.shownOnDevice = device;
        return obj("status", 1, "time", DISPLAY_SECONDS);
    }
}
