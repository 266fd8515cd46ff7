/*
 * Stand-in server for development and tests (not the real back end): the parking module's calls -
 * vehicles, zones priced by one rule each, parking modes, count/park/exit - and the swimming pools
 * with their ticket availability per day. The user token is the last path segment.
 */
package pl.talrirel.mkm.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static pl.talrirel.mkm.standin.server.StandInServer.array;
import static pl.talrirel.mkm.standin.server.StandInServer.integer;
import static pl.talrirel.mkm.standin.server.StandInServer.obj;
import static pl.talrirel.mkm.standin.server.StandInServer.str;

class ParkingApi {

    static final int MAX_VEHICLES = 5;
    static final int POOL_DAYS = 14;
    private static final DateTimeFormatter POOL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** A parking zone and its one pricing rule: a rate per hour with a minimal time, paid until midnight. */
    static final class Zone {
        final int id, rate, minimalTime;
        final String name;
        final boolean isDefault;

        Zone(int id, String name, boolean isDefault, int rate, int minimalTime) {
            this.id = id;
            this.name = name;
            this.isDefault = isDefault;
            this.rate = rate;
            this.minimalTime = minimalTime;
        }

        int minimalPrice() {
            return (int) Math.ceil(minimalTime * (double) rate / 3600);
        }

        /** Grosz for a parking of this many seconds. */
        int price(long seconds) {
            return Math.max(minimalPrice(), (int) Math.ceil(seconds * (double) rate / 3600));
        }

        /** Seconds of parking an amount buys. */
        long time(int price) {
            return (long) price * 3600 / rate;
        }
    }

    static final Map<Integer, Zone> ZONES = new LinkedHashMap<>();

    static {
        for (Zone z : new Zone[]{new Zone(1, "Strefa A – Śródmieście", true, 400, 900),
                new Zone(2, "Strefa B – osiedla", false, 300, 1200),
                new Zone(3, "Strefa C – parkingi przy dworcu", false, 200, 1800)}) {
            ZONES.put(z.id, z);
        }
    }

    static final class Pool {
        final String id, name, fullName, address, description, www, additionalInfo;
        final int capacity;
        final String[][] kinds;   // id, name, price in grosz - children's, reduced, normal

        Pool(String id, String name, String fullName, String address, String description, String www,
             String additionalInfo, int capacity, String[]... kinds) {
            this.id = id;
            this.name = name;
            this.fullName = fullName;
            this.address = address;
            this.description = description;
            this.www = www;
            this.additionalInfo = additionalInfo;
            this.capacity = capacity;
            this.kinds = kinds;
        }
    }

    static final List<Pool> POOLS = new ArrayList<>();

    static {
        POOLS.add(new Pool("1", "Aquapark", "Aquapark Koszalin – pływalnia kryta", "ul. Piłsudskiego 86, 75-001 Koszalin",
                "Basen sportowy 25 m, basen rekreacyjny i brodzik.", "https://aquapark.example", "", 60,
                new String[]{"1", "Bilet dziecięcy (do lat 7)", "800"}, new String[]{"2", "Bilet ulgowy", "1000"},
                new String[]{"3", "Bilet normalny", "1500"}));
        POOLS.add(new Pool("2", "Pływalnia Delfin", "Pływalnia miejska Delfin", "ul. Morska 12, 75-002 Koszalin",
                "Basen 25 m z torami do nauki pływania.", "https://delfin.example",
                "W poniedziałki do 10:00 basen jest zarezerwowany dla szkół.", 30,
                new String[]{"4", "Bilet dziecięcy (do lat 7)", "600"}, new String[]{"5", "Bilet ulgowy", "800"},
                new String[]{"6", "Bilet normalny", "1200"}));
    }

    private final StandInServer server;
    private final Store store;

    ParkingApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    private static JsonObject invalidToken() {
        return obj("status", 7, "message", "Nieprawidłowy token użytkownika.");
    }

    static long endOfToday() {
        return Store.startOfDay(Store.today().plusDays(1));
    }

    JsonObject zones(StandInServer.Request r) {
        if (store.userForToken(r.lastArg()) == null) return invalidToken();
        JsonArray zones = new JsonArray();
        for (Zone z : ZONES.values()) {
            JsonArray times = new JsonArray(), prices = new JsonArray();
            for (int t : new int[]{z.minimalTime, 1800, 3600, 7200, 10800, 14400, 21600, 28800}) {
                if (t > z.minimalTime || times.size() == 0) times.add(obj("time", t, "price", z.price(t)));
            }
            for (int p : new int[]{z.minimalPrice(), 200, 300, 500, 800, 1000, 1500, 2000}) {
                if (p > z.minimalPrice() || prices.size() == 0) prices.add(obj("price", p, "time", z.time(p)));
            }
            zones.add(obj("id", z.id, "name", z.name, "default", z.isDefault, "minimal_time", z.minimalTime,
                    "minimal_price", z.minimalPrice(), "time_options", times, "price_options", prices));
        }
        return obj("status", 1, "zones", zones);
    }

    JsonObject modes(StandInServer.Request r) {
        if (store.userForToken(r.lastArg()) == null) return invalidToken();
        return obj("status", 1, "modes", array(obj("id", 1, "name", "START-STOP"), obj("id", 2, "name", "NA CZAS"),
                obj("id", 3, "name", "ZA KWOTĘ")));
    }

    /** The vehicle's paid parking that has not ended yet, or null (an ended one is dropped). */
    private static Store.Parking activeParking(Store.Vehicle v) {
        if (v.parking != null && v.parking.end <= Store.now()) v.parking = null;
        return v.parking;
    }

    JsonObject vehicles(StandInServer.Request r) {
        Store.User u = store.userForToken(r.lastArg());
        if (u == null) return invalidToken();
        JsonArray list = new JsonArray();
        for (Store.Vehicle v : store.vehicles) {
            if (v.user != u) continue;
            Store.Parking p = activeParking(v);
            list.add(obj("id", String.valueOf(v.id), "name", v.name, "registration_number", v.registrationNumber,
                    "parking_data", p == null ? null : obj("mode_id", String.valueOf(p.modeId), "start", p.start,
                            "end", p.end, "amount", p.amount)));
        }
        return obj("status", 1, "server_time", Store.now(), "vehicles", list);
    }

    private Store.Vehicle vehicle(Store.User u, String id) {
        for (Store.Vehicle v : store.vehicles) if (v.user == u && String.valueOf(v.id).equals(id)) return v;
        return null;
    }

    JsonObject saveVehicle(StandInServer.Request r) {
        Store.User u = store.userForToken(r.lastArg());
        if (u == null) return invalidToken();
        String id = str(r.body, "id");
        Store.Vehicle v = id == null ? null : vehicle(u, id);
        if (id != null && v == null) return obj("status", 6);
        String name = str(r.body, "name") == null ? "" : str(r.body, "name").trim();
        String plate = str(r.body, "registration_number") == null ? ""
                : str(r.body, "registration_number").replaceAll("[\\s-]", "").toUpperCase();
        JsonObject errors = new JsonObject();
        if (name.isEmpty()) errors.add("name", array("Podaj nazwę pojazdu."));
        else if (name.length() > 30) errors.add("name", array("Nazwa może mieć najwyżej 30 znaków."));
        if (!plate.matches("[A-Z]{1,3}[A-Z0-9]{3,5}")) {
            errors.add("registration_number", array("Nieprawidłowy numer rejestracyjny."));
        } else {
            for (Store.Vehicle other : store.vehicles) {
                if (other.user == u && other != v && other.registrationNumber.equals(plate))
                    errors.add("registration_number", array("Masz już pojazd o tym numerze rejestracyjnym."));
            }
        }
        if (errors.size() > 0) return obj("status", 2, "validation_errors", errors);
        if (v == null) {
            int count = 0;
            for (Store.Vehicle other : store.vehicles) if (other.user == u) count++;
            if (count >= MAX_VEHICLES) return obj("status", 3);
            v = new Store.Vehicle();
            v.id = store.nextId();
            v.user = u;
            store.vehicles.add(v);
        }
        v.name = name;
        v.registrationNumber = plate;
        return obj("status", 1);
    }

    JsonObject deleteVehicle(StandInServer.Request r) {
        Store.User u = store.userForToken(r.lastArg());
        if (u == null) return invalidToken();
        Store.Vehicle v = vehicle(u, str(r.body, "id"));
        if (v == null) return obj("status", 6);
        if (activeParking(v) != null) return obj("status", 4, "message", "Najpierw zakończ parkowanie tego pojazdu.");
        store.vehicles.remove(v);
        return obj("status", 1);
    }

    /** The start, end and amount of a parking request, or an error answer in {@code error}. */
    private static final class Quote {
        Store.Vehicle vehicle;
        Zone zone;
        int modeId, amount;
        long start, end;
        JsonObject error;
    }

    /**
     * The one computation behind mkm_count_park and mkm_park for the three modes; for a parked
     * vehicle the time or amount prolongs its parking, from that parking's end.
     */
    private Quote quote(StandInServer.Request r) {
        Quote q = new Quote();
        Store.User u = store.userForToken(r.lastArg());
        if (u == null) {
            q.error = invalidToken();
            return q;
        }
        q.vehicle = vehicle(u, str(r.body, "vehicle_id"));
        q.zone = ZONES.get(integer(r.body, "zone_id"));
        Integer mode = integer(r.body, "mode_id"), time = integer(r.body, "time"), price = integer(r.body, "price");
        q.modeId = mode == null ? 0 : mode;
        Store.Parking parked = q.vehicle == null ? null : activeParking(q.vehicle);
        q.start = parked == null ? Store.now() : parked.end;
        if (q.vehicle == null) q.error = obj("status", 6);
        else if (q.zone == null) q.error = obj("status", 2, "message", "Nieznana strefa.");
        else if (parked != null && q.modeId == 1) q.error = obj("status", 4, "message", "Ten pojazd jest już zaparkowany.");
        else if (q.modeId == 1) {
            q.end = endOfToday();
            q.amount = q.zone.price(q.end - q.start);
        } else if (q.modeId == 2 && time != null && time >= q.zone.minimalTime) {
            q.end = q.start + time;
            q.amount = q.zone.price(time);
        } else if (q.modeId == 3 && price != null && price >= q.zone.minimalPrice()) {
            q.end = q.start + q.zone.time(price);
            q.amount = price;
        } else {
            q.error = obj("status", 2, "message", "Minimalny postój w tej strefie to " + q.zone.minimalTime / 60
                    + " min (" + q.zone.minimalPrice() / 100 + "," + String.format("%02d", q.zone.minimalPrice() % 100) + " zł).");
        }
        return q;
    }

    JsonObject countPark(StandInServer.Request r) {
        Quote q = quote(r);
        if (q.error != null) return q.error;
        return obj("status", 1, "data", obj("amount", q.amount, "start", q.start, "end", q.end));
    }

    /** Creates a transaction and the vehicle's parking (or its prolonging), which counts once the transaction is paid. */
    JsonObject park(StandInServer.Request r) {
        Quote q = quote(r);
        if (q.error != null) return q.error;
        if (q.end > endOfToday() && !Integer.valueOf(1).equals(integer(r.body, "force"))) {
            return obj("status", 10, "message", "Postój do " + new SimpleDateFormat("HH:mm, dd.MM").format(new Date(q.end * 1000L))
                    + " wykracza poza dzisiejszy okres płatny (do północy). Czy rozpocząć parkowanie mimo to?");
        }
        Store.Parking p = new Store.Parking();
        p.vehicle = q.vehicle;
        p.zone = q.zone;
        p.modeId = q.modeId;
        p.start = q.start;
        p.end = q.end;
        p.amount = q.amount;
        p.transaction = store.newTransaction(q.vehicle.user, q.amount, "Parkowanie " + q.vehicle.registrationNumber
                + ", " + q.zone.name + ", do " + new SimpleDateFormat("HH:mm").format(new Date(q.end * 1000L)));
        p.transaction.parking = p;
        return TicketApi.transaction(p.transaction);
    }

    /** Ends the parking: the used time is charged (at least the minimal time) and the rest returned. */
    JsonObject exitPark(StandInServer.Request r) {
        Store.User u = store.userForToken(r.lastArg());
        if (u == null) return invalidToken();
        Store.Vehicle v = vehicle(u, str(r.body, "vehicle_id"));
        if (v == null) return obj("status", 6);
        Store.Parking p = activeParking(v);
        if (p == null) return obj("status", 4, "message", "Ten pojazd nie jest zaparkowany.");
        long primaryTime = p.end - p.start;
        long finalTime = Math.min(primaryTime, Math.max(Store.now() - p.start, p.zone.minimalTime));
        long finalAmount = Math.min(p.amount, p.zone.price(finalTime));
        v.parking = null;
        return obj("status", 1, "data", obj("primaryTime", primaryTime, "primaryAmount", p.amount,
                "finalTime", finalTime, "finalAmount", finalAmount, "notUsedTime", primaryTime - finalTime,
                "returnedAmound", p.amount - finalAmount));
    }

    /** The zone-and-tariff text of the parking dialog, written from the zones' pricing rules. */
    static String tariffHtml() {
        StringBuilder sb = new StringBuilder("<h3>Strefy i opłaty</h3><p>Opłata za postój obejmuje bieżący dzień, do północy.</p><ul>");
        for (Zone z : ZONES.values()) {
            sb.append("<li><b>").append(z.name).append("</b>: ").append(zl(z.rate)).append(" za godzinę, minimalny postój ")
                    .append(z.minimalTime / 60).append(" min (").append(zl(z.minimalPrice())).append(")</li>");
        }
        return sb.append("</ul><p>W trybie START-STOP płacisz za faktyczny czas postoju, a nadpłata wraca na konto.</p>").toString();
    }

    private static String zl(int grosz) {
        return grosz / 100 + "," + String.format("%02d", grosz % 100) + " zł";
    }

    private static Pool pool(String id) {
        for (Pool p : POOLS) if (p.id.equals(id)) return p;
        return null;
    }

    private int available(Pool p, LocalDate day) {
        Integer n = store.poolAvailability.get(p.id + "|" + day.format(POOL_DATE));
        return n == null ? p.capacity : n;
    }

    JsonObject pools(StandInServer.Request r) {
        if (store.userForToken(r.lastArg()) == null) return invalidToken();
        JsonArray pools = new JsonArray();
        for (Pool p : POOLS) {
            JsonArray days = new JsonArray();
            for (int i = 0; i < POOL_DAYS; i++) {
                LocalDate day = Store.today().plusDays(i);
                days.add(obj("date", day.format(POOL_DATE), "tickets", available(p, day)));
            }
            pools.add(obj("id", p.id, "name", p.name, "full_name", p.fullName, "address", p.address,
                    "description", p.description, "www", p.www, "image_path", server.baseUrl() + "images/pool_" + p.id + ".png",
                    "additional_info", p.additionalInfo, "availableTickets", days));
        }
        return obj("status", 1, "pools", pools);
    }

    private static JsonArray kinds(Pool p) {
        JsonArray kinds = new JsonArray();
        for (String[] k : p.kinds) kinds.add(obj("id", k[0], "name", k[1], "price", k[2]));
        return kinds;
    }

    JsonObject poolsInfo(StandInServer.Request r) {
        if (store.userForToken(r.lastArg()) == null) return invalidToken();
        Pool p = pool(str(r.body, "pool_id"));
        if (p == null) return obj("status", 2, "message", "Nieznany basen.");
        return obj("status", 1, "header", "Bilety jednorazowe – " + p.fullName + " (wejście na 60 minut)",
                "footer", "Bilet jest ważny w wybranym dniu. Dzieci do lat 3 wchodzą bezpłatnie.", "tickets", kinds(p));
    }

    JsonObject poolTickets(StandInServer.Request r) {
        if (store.userForToken(r.lastArg()) == null) return invalidToken();
        Pool p = pool(str(r.body, "pool_id"));
        if (p == null) return obj("status", 2, "message", "Nieznany basen.");
        return obj("status", 1, "tickets", kinds(p));
    }

    /** {"tickets":[{"id":3,"count":2,"valid_from":"dd-MM-yyyy"}]}: checks the day's availability, which the payment lowers. */
    JsonObject buyPoolTickets(StandInServer.Request r) {
        Store.User u = store.userForToken(r.lastArg());
        if (u == null) return invalidToken();
        JsonArray items = r.body != null && r.body.has("tickets") && r.body.get("tickets").isJsonArray()
                ? r.body.getAsJsonArray("tickets") : new JsonArray();
        if (items.size() == 0) return obj("status", 2, "message", "Nie wybrano biletów.");
        Map<String, Integer> wanted = new LinkedHashMap<>();
        List<Object[]> lines = new ArrayList<>();   // pool, kind, count, day
        int amount = 0;
        for (JsonElement e : items) {
            String id = str(e.getAsJsonObject(), "id");
            Integer count = integer(e.getAsJsonObject(), "count");
            Pool pool = null;
            String[] kind = null;
            for (Pool p : POOLS) for (String[] k : p.kinds) if (k[0].equals(id)) { pool = p; kind = k; }
            if (kind == null || count == null || count < 1) return obj("status", 2, "message", "Nieznany rodzaj biletu.");
            LocalDate day;
            try {
                day = LocalDate.parse(str(e.getAsJsonObject(), "valid_from"), POOL_DATE);
            } catch (DateTimeParseException | NullPointerException ex) {
                day = null;
            }
            if (day == null || day.isBefore(Store.today()) || !day.isBefore(Store.today().plusDays(POOL_DAYS)))
                return obj("status", 2, "message", "Na ten dzień nie można kupić biletów.");
            String key = pool.id + "|" + day.format(POOL_DATE);
            wanted.merge(key, count, Integer::sum);
            if (wanted.get(key) > available(pool, day)) {
                return obj("status", 2, "message", "Na dzień " + day.format(POOL_DATE) + " w " + pool.name
                        + " zostało " + available(pool, day) + " biletów.");
            }
            lines.add(new Object[]{pool, kind, count, day});
            amount += Integer.parseInt(kind[2]) * count;
        }
        StringBuilder description = new StringBuilder("Bilety na basen:");
        Store.Transaction t = store.newTransaction(u, amount, "");
        t.poolTickets.putAll(wanted);
        for (Object[] line : lines) {
            Pool pool = (Pool) line[0];
            String[] kind = (String[]) line[1];
            int count = (Integer) line[2];
            LocalDate day = (LocalDate) line[3];
            store.poolAvailability.putIfAbsent(pool.id + "|" + day.format(POOL_DATE), available(pool, day));   // for the payment to lower
            description.append(t.tickets.isEmpty() ? " " : ", ").append(count).append(" × ").append(kind[1])
                    .append(" (").append(pool.name).append(", ").append(day.format(POOL_DATE)).append(")");
            for (int n = 0; n < count; n++) {
                Store.UserTicket ticket = store.newTicket(u, pool.name + " – " + kind[1],
                        kind[1].startsWith("Bilet normalny") ? "oneUse" : "halfPrice", "POOL", Integer.parseInt(kind[2]));
                ticket.service = "pools";
                ticket.dateStart = Store.startOfDay(day);
                ticket.dateEnd = Store.startOfDay(day.plusDays(1)) - 1;
                t.tickets.add(ticket);
            }
        }
        t.description = description.toString();
        return TicketApi.transaction(t);
    }
}
