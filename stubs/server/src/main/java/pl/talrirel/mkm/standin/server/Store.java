/*
 * Stand-in server for development and tests (not the real back end): the in-memory state of the
 * stand-in server - accounts, tokens, photos, transactions, tickets, vehicles, parkings and pool
 * availability - with the seed data it starts with.
 */
package pl.talrirel.mkm.standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Store {

    static final int ACTIVE = 1, INACTIVE = 2, REJECTED = 3;

    static class User {
        int id;
        String email;
        String passwordSha1;
        int accountStatus = ACTIVE;
        String registrationId;
        String otp;
        long otpValidUntil;
        /** Scalar form values under their form names, e.g. "User.first_name"; checkboxes "1"/"0". */
        final Map<String, String> fields = new LinkedHashMap<>();
        /** Photo fields (form name) to image paths: one for a file field, front and back for an array. */
        final Map<String, List<String>> photos = new HashMap<>();
    }

    static class Transaction {
        int id;
        User user;
        int amount;
        String description;
        boolean paid;
        final List<UserTicket> tickets = new ArrayList<>();
        Parking parking;
        /** "poolId|dd-MM-yyyy" to the pool tickets it takes from that day once paid. */
        final Map<String, Integer> poolTickets = new LinkedHashMap<>();
    }

    static class UserTicket {
        int id;
        User user;
        String name;
        String type;          // oneUse, halfPrice, season, seasonhalfPrice
        String service;       // mkm or pools
        String kind;          // TicketApi offer kind, POOL for pool tickets
        int price;
        int validity;         // seconds after activation (one-use tickets)
        String hash;
        long dateBuy, dateStart, dateEnd;
        boolean cancelled;
        long cancellationDate;
        boolean paid;
        String explanations = "";
        String activationData = "";
        String holder;
        String discountName;
        long shownUntil;
        String shownOnDevice;
    }

    static class Vehicle {
        int id;
        User user;
        String name;
        String registrationNumber;
        Parking parking;
    }

    static class Parking {
        Vehicle vehicle;
        ParkingApi.Zone zone;
        int modeId;
        long start, end;
        int amount;
        Transaction transaction;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, User> recoveryTokens = new HashMap<>();
    final Map<Integer, Transaction> transactions = new LinkedHashMap<>();
    final List<UserTicket> tickets = new ArrayList<>();
    final List<Vehicle> vehicles = new ArrayList<>();
    /** "poolId|dd-MM-yyyy" to tickets still available. */
    final Map<String, Integer> poolAvailability = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final String secret;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private int nextTransactionId = 1001;

    Store() {
        secret = hex(8);
        images.put("images/placeholder_profile.png", png(160, 200, 0xB0BEC5, 0x546E7A));
        // The letters, digits and slashes of this path count 1 modulo 4, so it is no Base64 text, as
        // a server's path need not be: the edit-mode photo steps download it and never decode it.
        images.put("images/card_picture.png", png(320, 200, 0xFFE0B2, 0xEF6C00));
        images.put("images/pool_1.png", png(320, 180, 0x81D4FA, 0x0277BD));
        images.put("images/pool_2.png", png(320, 180, 0xA5D6A7, 0x2E7D32));
        seed();
    }

    int nextId() {
        return nextId++;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The control code of a day: the security code and the ticket list's dailyCode. */
    int dailyCode(LocalDate day) {
        return 1000 + Math.floorMod(sha1(secret + day).hashCode(), 9000);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static long startOfDay(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The user of a login token; null for a missing, "null" or unknown token. */
    User userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    static boolean isMissingToken(String token) {
        return token == null || token.isEmpty() || token.equals("null");
    }

    String newToken(User u) {
        String token = hex(16);
        tokens.put(token, u);
        return token;
    }

    Transaction newTransaction(User user, int amount, String description) {
        Transaction t = new Transaction();
        t.id = nextTransactionId++;
        t.user = user;
        t.amount = amount;
        t.description = description;
        transactions.put(t.id, t);
        return t;
    }

    /**
     * Marks a transaction paid; its tickets become visible, its pool tickets leave their days'
     * availability and its parking becomes the vehicle's, or prolongs the vehicle's parking: that
     * one's end moves on and its amount grows.
     */
    void markPaid(Transaction t) {
        if (t.paid) return;
        t.paid = true;
        for (UserTicket ticket : t.tickets) ticket.paid = true;
        t.poolTickets.forEach((key, count) -> poolAvailability.merge(key, -count, Integer::sum));
        Parking current = t.parking == null ? null : t.parking.vehicle.parking;
        if (current != null) {
            current.end = t.parking.end;
            current.amount += t.parking.amount;
        } else if (t.parking != null) t.parking.vehicle.parking = t.parking;
    }

    UserTicket newTicket(User user, String name, String type, String kind, int price) {
        UserTicket t = new UserTicket();
        t.id = nextId();
        t.user = user;
        t.name = name;
        t.type = type;
        t.kind = kind;
        t.service = "mkm";
        t.price = price;
        t.hash = hex(12);
        t.dateBuy = now();
        tickets.add(t);
        return t;
    }

    /** Stores a "data:image/...;base64," upload and returns its relative path; null if it is no image. */
    String saveDataUri(String dataUri) {
        if (dataUri == null || !dataUri.startsWith("data:image") || dataUri.indexOf(',') < 0) return null;
        byte[] data = Base64.getMimeDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1));
        String path = "images/" + hex(8) + (dataUri.startsWith("data:image/png") ? ".png" : ".jpg");
        images.put(path, data);
        return path;
    }

    /** A plain placeholder picture: one filled ellipse on a solid background. */
    static byte[] png(int w, int h, int background, int shape) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            double cx = w / 2.0, cy = h / 2.0, rx = w / 3.0, ry = h / 3.0;
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    double dx = (x - cx) / rx, dy = (y - cy) / ry;
                    int c = dx * dx + dy * dy <= 1 ? shape : background;
                    raw.write(c >> 16 & 0xFF);
                    raw.write(c >> 8 & 0xFF);
                    raw.write(c & 0xFF);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    private User addUser(String email, String password, int accountStatus, String first, String last,
                         String login, String birthDate, String pesel) {
        User u = new User();
        u.id = nextId();
        u.email = email;
        u.passwordSha1 = sha1(password);
        u.accountStatus = accountStatus;
        u.fields.put("User.first_name", first);
        u.fields.put("User.last_name", last);
        u.fields.put("User.login", login);
        u.fields.put("UserDetails.birth_date", birthDate);
        u.fields.put("UserDetails.pesel", pesel);
        u.fields.put("UserDetails.email", email);
        for (String suffix : new String[]{"", "2"}) {
            u.fields.put("UserDetails.street" + suffix, "Zwycięstwa");
            u.fields.put("UserDetails.flat_nr" + suffix, "12/4");
            u.fields.put("UserDetails.postal_code" + suffix, "75-001");
            u.fields.put("UserDetails.city" + suffix, "Koszalin");
        }
        u.fields.put("UserDetails.accept_rules", "1");
        u.fields.put("UserDetails.personal_data", "1");
        u.fields.put("UserDetails.newsletter", "0");
        users.put(u.id, u);
        return u;
    }

    /**
     * Demo account jan.kowalski@example.com / Haslo123 (a student discount with its card photos, a car and
     * five paid tickets, one a season ticket that ends within a day), and two accounts that cannot log in:
     * nieaktywny@ and odrzucony@example.com.
     */
    private void seed() {
        User jan = addUser("jan.kowalski@example.com", "Haslo123", ACTIVE, "Jan", "Kowalski",
                "48600100200", "1985-04-12", "85041212351");
        jan.fields.put("UserDetails.discount_type", "1");
        jan.fields.put("UserDetails.discount_card_number", "SK-102938");
        jan.fields.put("UserDetails.discount_card_valid_to", today().plusYears(1).toString());
        jan.photos.put("DiscountCard", Arrays.asList("images/card_picture.png", "images/card_picture.png"));
        addUser("nieaktywny@example.com", "Haslo123", INACTIVE, "Anna", "Nowak",
                "48600100201", "1990-01-01", "90010112349");
        addUser("odrzucony@example.com", "Haslo123", REJECTED, "Piotr", "Wiśniewski",
                "48600100202", "1979-06-30", "79063012356");

        Vehicle car = new Vehicle();
        car.id = nextId();
        car.user = jan;
        car.name = "Mój samochód";
        car.registrationNumber = "ZK12345";
        vehicles.add(car);

        long now = now();
        for (TicketApi.Offer offer : new TicketApi.Offer[]{TicketApi.offer(1), TicketApi.offer(6)}) {
            UserTicket t = TicketApi.issue(this, jan, offer, offer.price, null);
            t.paid = true;
        }
        UserTicket used = TicketApi.issue(this, jan, TicketApi.offer(1), TicketApi.offer(1).price, null);
        used.paid = true;
        used.dateBuy = now - 3 * 86400;
        used.dateStart = now - 3 * 86400 + 600;
        used.dateEnd = used.dateStart + 3600;
        TicketApi.Offer month = TicketApi.offer(11);
        UserTicket season = TicketApi.issue(this, jan, month, month.price, null);
        season.paid = true;
        season.holder = "Jan Kowalski";
        season.dateStart = startOfDay(today().withDayOfMonth(1));
        season.dateEnd = TicketApi.seasonEnd(month, today().withDayOfMonth(1));
        UserTicket ending = TicketApi.issue(this, jan, month, month.price, null);
        ending.paid = true;
        ending.holder = "Jan Kowalski";
        ending.dateEnd = now + 12 * 3600;
        ending.dateStart = ending.dateEnd - 30 * 86400;
    }
}
