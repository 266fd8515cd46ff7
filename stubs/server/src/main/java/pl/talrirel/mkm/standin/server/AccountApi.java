/*
 * Stand-in server for development and tests (not the real back end): accounts - login, password
 * recovery with a one-time password printed on the console, the registration and profile forms,
 * profile saving, security codes, the card-on-file session and static content.
 */
package pl.talrirel.mkm.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static pl.talrirel.mkm.standin.server.StandInServer.array;
import static pl.talrirel.mkm.standin.server.StandInServer.obj;
import static pl.talrirel.mkm.standin.server.StandInServer.str;

/**
 * Answers the account endpoints from the shared Store: each method reads the request's path
 * arguments and JSON body and returns a JSON object with status 1 on success or another number for
 * each failure it checks. FORM drives the registration form, the profile form, validation and the
 * copy of values into an account, so adding a Field changes all four.
 */
class AccountApi {

    static final String REGULATIONS_PAGE = "<html><head><meta charset=\"utf-8\"><title>Regulamin</title></head><body>"
            + "<h1>Regulamin usługi biletów mobilnych</h1>"
            + "<p>1. Bilet kupiony w aplikacji jest ważny wyłącznie na urządzeniu, na którym go kupiono.</p>"
            + "<p>2. Bilet jednorazowy należy aktywować przed wejściem do pojazdu.</p>"
            + "<p>3. Bilet okresowy można zwrócić przed końcem jego ważności; zwracamy kwotę za niewykorzystane dni.</p>"
            + "</body></html>";

    private static final String REGISTRATION_INFO = "<p><b>Rejestracja w usłudze biletów mobilnych</b></p>"
            + "<p>Przygotuj dokument tożsamości. Jeśli korzystasz z ulgi, przygotuj też legitymację "
            + "lub Kartę Dużej Rodziny &ndash; ulga zostanie przyznana po weryfikacji.</p>";

    /** One field of the registration and profile forms. */
    static final class Field {
        final String group, name, type, title, hint;
        final boolean required;
        final String[][] values;

        Field(String group, String name, String type, String title, String hint, boolean required, String[]... values) {
            this.group = group;
            this.name = name;
            this.type = type;
            this.title = title;
            this.hint = hint;
            this.required = required;
            this.values = values;
        }

        boolean isPhoto() {
            return type.equals("file") || type.equals("array");
        }

        boolean isCard() {
            return group.equals("DiscountCard") || group.equals("LargeFamilyCard");
        }
    }

    /** discount id to name and percentage; the options of UserDetails.discount_type. */
    static final Map<Integer, String> DISCOUNTS = new LinkedHashMap<>();
    static final Map<Integer, Integer> DISCOUNT_PERCENT = new LinkedHashMap<>();

    static {
        DISCOUNTS.put(1, "Student");
        DISCOUNT_PERCENT.put(1, 51);
        DISCOUNTS.put(2, "Uczeń");
        DISCOUNT_PERCENT.put(2, 49);
        DISCOUNTS.put(3, "Emeryt / rencista");
        DISCOUNT_PERCENT.put(3, 50);
    }

    static final List<Field> FORM = new ArrayList<>();

    static {
        FORM.add(new Field("Personal", "User.first_name", "text", "Imię", "", true));
        FORM.add(new Field("Personal", "User.last_name", "text", "Nazwisko", "", true));
        FORM.add(new Field("Personal", "UserDetails.birth_date", "date", "Data urodzenia", "rrrr-mm-dd", true));
        FORM.add(new Field("Personal", "UserDetails.pesel", "number", "PESEL", "11 cyfr", true));
        FORM.add(new Field("Personal", "User.login", "text", "Numer telefonu", "", true));
        FORM.add(new Field("Personal", "User.password", "password", "Hasło", "", true));
        FORM.add(new Field("Personal", "User.confirm_password", "password", "Powtórz hasło", "Wpisz to samo hasło jeszcze raz", true));
        FORM.add(new Field("Email", "UserDetails.email", "text", "Adres e-mail", "Posłuży do logowania", true));
        FORM.add(new Field("Email", "UserDetails.email_r", "text", "Powtórz adres e-mail", "", true));
        for (String s : new String[]{"", "2"}) {
            String group = s.isEmpty() ? "Address" : "Address2";
            FORM.add(new Field(group, "UserDetails.street" + s, "text", "Ulica", "", true));
            FORM.add(new Field(group, "UserDetails.flat_nr" + s, "number", "Numer domu / mieszkania", "np. 12/4", true));
            FORM.add(new Field(group, "UserDetails.postal_code" + s, "text", "Kod pocztowy", "00-000", true));
            FORM.add(new Field(group, "UserDetails.city" + s, "text", "Miejscowość", "", true));
        }
        FORM.add(new Field("Clauses", "UserDetails.accept_rules", "checkbox", "Akceptuję regulamin usługi.", "", true));
        FORM.add(new Field("Clauses", "UserDetails.personal_data", "checkbox",
                "Wyrażam zgodę na przetwarzanie moich danych osobowych w celu korzystania z usługi.", "", true));
        FORM.add(new Field("Clauses", "UserDetails.newsletter", "checkbox",
                "Chcę otrzymywać informacje o zmianach w rozkładach i cenach biletów.", "", false));
        FORM.add(new Field("UserPhoto", "UserDetails.profile_photo", "file", "Zdjęcie profilowe", "Twarz na jasnym tle", true));
        FORM.add(new Field("IdCard", "IdCard", "array", "Dokument tożsamości (przód i tył)", "", true));
        String[][] discounts = new String[DISCOUNTS.size()][];
        int i = 0;
        for (Map.Entry<Integer, String> d : DISCOUNTS.entrySet()) {
            discounts[i++] = new String[]{String.valueOf(d.getKey()), d.getValue() + " (" + DISCOUNT_PERCENT.get(d.getKey()) + "%)"};
        }
        FORM.add(new Field("DiscountCard", "UserDetails.discount_type", "select", "Rodzaj ulgi", "", false, discounts));
        FORM.add(new Field("DiscountCard", "UserDetails.discount_card_number", "text", "Numer legitymacji", "", false));
        FORM.add(new Field("DiscountCard", "UserDetails.discount_card_valid_to", "date", "Legitymacja ważna do", "rrrr-mm-dd", false));
        FORM.add(new Field("DiscountCard", "DiscountCard", "array", "Legitymacja (przód i tył)", "", false));
        FORM.add(new Field("LargeFamilyCard", "UserDetails.large_family_card_number", "text", "Numer Karty Dużej Rodziny", "", false));
        FORM.add(new Field("LargeFamilyCard", "UserDetails.large_family_card_valid_to", "date", "Karta ważna do", "rrrr-mm-dd", false));
        FORM.add(new Field("LargeFamilyCard", "UserDetails.large_family_card_photo", "file", "Zdjęcie Karty Dużej Rodziny", "", false));
    }

    /** Keys of the two sides of an array photo in the profile form, per field. */
    private static final Map<String, String[]> SIDE_KEYS = new LinkedHashMap<>();

    static {
        SIDE_KEYS.put("IdCard", new String[]{"106", "107"});
        SIDE_KEYS.put("DiscountCard", new String[]{"0", "1"});
    }

    private final StandInServer server;
    private final Store store;

    AccountApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    JsonObject login(StandInServer.Request r) {
        String email = str(r.body, "email"), password = str(r.body, "password");
        Store.User u = store.userByEmail(email);
        if (u == null) return obj("status", 4, "content", "Nie ma konta o podanym adresie e-mail.");
        if (password == null || !Store.sha1(password).equals(u.passwordSha1))
            return obj("status", 5, "content", "Nieprawidłowe hasło.");
        if (u.accountStatus == Store.INACTIVE) return obj("status", 2, "content", "Konto nie zostało jeszcze aktywowane.");
        if (u.accountStatus == Store.REJECTED) return obj("status", 3, "content", "Rejestracja konta została odrzucona.");
        u.registrationId = str(r.body, "registration_id");
        return obj("status", 1, "token", store.newToken(u));
    }

    JsonObject resetPassword(StandInServer.Request r) {
        Store.User u = store.userByEmail(r.arg(0));
        if (u == null) return obj("status", 2, "content", "Nie ma konta o podanym adresie e-mail.");
        u.otp = String.format("%06d", store.randomInt(1000000));
        u.otpValidUntil = Store.now() + 30 * 60;
        System.out.println("[stand-in server] e-mail to " + u.email + ": hasło jednorazowe " + u.otp);
        return obj("status", 1, "text", "Hasło jednorazowe wysłaliśmy na adres " + u.email + ".");
    }

    JsonObject verifyOtp(StandInServer.Request r) {
        Store.User u = store.userByEmail(r.arg(0));
        if (u == null) return obj("status", 2, "content", "Nie ma konta o podanym adresie e-mail.");
        if (u.otp == null || !u.otp.equals(r.arg(1)) || Store.now() > u.otpValidUntil)
            return obj("status", 3, "content", "Nieprawidłowe lub wygasłe hasło jednorazowe.");
        // Cleared so the one-time password works only once; the recovery token returned below is
        // what setPassword accepts.
        u.otp = null;
        String token = store.hex(16);
        store.recoveryTokens.put(token, u);
        return obj("status", 1, "token", token);
    }

    JsonObject setPassword(StandInServer.Request r) {
        Store.User u = store.recoveryTokens.get(r.arg(0));
        if (u == null) return obj("status", 2, "text", "Sesja zmiany hasła wygasła. Zacznij od nowa.", "content", "");
        String error = passwordError(str(r.body, "password"));
        if (error != null) {
            return obj("status", 4, "text", "Hasło nie zostało zmienione.", "content", "",
                    "validation_errors", obj("User", obj("password", array(error))));
        }
        u.passwordSha1 = Store.sha1(str(r.body, "password"));
        // The token is removed only after a successful change, so a rejected password can be
        // retried with the same token.
        store.recoveryTokens.remove(r.arg(0));
        return obj("status", 1, "text", "Hasło zostało zmienione.");
    }

    /** At least 8 characters with a letter and a digit; null when the password is good. */
    static String passwordError(String password) {
        // \p{L} accepts any Unicode letter, so "hasło1234" passes, while "abcdefgh" fails because
        // it has no digit.
        if (password == null || password.length() < 8 || !password.matches(".*\\p{L}.*") || !password.matches(".*\\d.*"))
            return "Hasło musi mieć co najmniej 8 znaków, w tym literę i cyfrę.";
        return null;
    }

    JsonObject registrationInfo(StandInServer.Request r) {
        if (StandInServer.integer(r.arg(0)) == null) return obj("status", 3, "content", "Nieznane miasto.");
        if (!"mzk_koszalin".equals(r.arg(1))) return obj("status", 2, "content", "Brak informacji o tej nazwie.");
        return obj("status", 1, "content", REGISTRATION_INFO);
    }

    JsonObject registrationForm(StandInServer.Request r) {
        if (StandInServer.integer(r.arg(0)) == null) return obj("status", 3, "text", "Nieznane miasto.");
        return obj("status", 1, "fields", form(null));
    }

    /** The form groups in display order; with a user, without passwords and with each field's value. */
    private JsonObject form(Store.User user) {
        JsonObject groups = new JsonObject();
        for (Field f : FORM) {
            if (user != null && f.type.equals("password")) continue;
            if (!groups.has(f.group)) groups.add(f.group, new JsonArray());
            JsonObject field = obj("name", f.name, "type", f.type, "title", f.title, "hint", f.hint, "required", f.required);
            if (f.values.length > 0) {
                JsonArray values = new JsonArray();
                for (String[] v : f.values) values.add(obj("name", v[0], "title", v[1]));
                field.add("values", values);
            }
            if (user != null) field.add("value", value(user, f));
            groups.getAsJsonArray(f.group).add(field);
        }
        return groups;
    }

    private JsonElement value(Store.User user, Field f) {
        List<String> photos = user.photos.get(f.name);
        if (f.name.equals("UserDetails.email_r")) return StandInServer.json(user.email);
        if (f.type.equals("checkbox")) return StandInServer.json("1".equals(user.fields.get(f.name)));
        if (f.type.equals("file")) {
            if (photos != null) return StandInServer.json(photos.get(0));
            return StandInServer.json(f.name.equals("UserDetails.profile_photo") ? "images/placeholder_profile.png" : null);
        }
        if (f.type.equals("array")) {
            // A missing IdCard still gets both sides, filled with the placeholder image, while a
            // missing DiscountCard gives null.
            if (photos == null && !f.name.equals("IdCard")) return StandInServer.json(null);
            String[] keys = SIDE_KEYS.get(f.name);
            JsonObject sides = new JsonObject();
            for (int i = 0; i < 2; i++) {
                sides.addProperty(keys[i], photos != null && photos.size() > i ? photos.get(i) : "images/card_picture.png");
            }
            return sides;
        }
        String v = user.fields.get(f.name);
        return StandInServer.json(v == null ? "" : v);
    }

    JsonObject register(StandInServer.Request r) {
        if (StandInServer.integer(r.arg(0)) == null) return obj("status", 3, "text", "Nieznane miasto.");
        if (r.body == null || !r.body.has("User") || !r.body.has("UserDetails"))
            return obj("status", 4, "text", "Brak danych formularza.");
        Map<String, List<String>> errors = new LinkedHashMap<>();
        Map<String, String> values = scalars(r.body);
        for (Field f : FORM) {
            String v = values.get(f.name);
            // Photo fields pass this check and are tested separately below; a checkbox counts as
            // given only when its value is "1".
            if (!f.required || f.isCard()) continue;
            if (f.type.equals("checkbox") ? !"1".equals(v) : !f.isPhoto() && (v == null || v.trim().isEmpty())) {
                addError(errors, f.name, f.type.equals("checkbox") ? "Ta zgoda jest wymagana." : "To pole jest wymagane.");
            }
        }
        checkEmail(values, null, errors);
        String password = values.get("User.password");
        // Strength is checked first, and the match with confirm_password is tested only for a
        // password strong enough to pass.
        if (password != null && passwordError(password) != null) addError(errors, "User.password", passwordError(password));
        else if (password != null && !password.equals(values.get("User.confirm_password")))
            addError(errors, "User.confirm_password", "Hasła nie są takie same.");
        if (photo(r.body, "UserDetails.profile_photo", 0) == null)
            addError(errors, "UserDetails.profile_photo", "Dodaj zdjęcie profilowe.");
        if (photo(r.body, "IdCard", 0) == null || photo(r.body, "IdCard", 1) == null)
            addError(errors, "IdCard", "Dodaj zdjęcie obu stron dokumentu.");
        if (!errors.isEmpty()) return checkForm(errors);

        Store.User u = new Store.User();
        u.id = store.nextId();
        u.email = values.get("UserDetails.email").trim();
        u.passwordSha1 = Store.sha1(password);
        update(u, r.body, values, true);
        store.users.put(u.id, u);
        System.out.println("[stand-in server] registered " + u.email);
        return obj("status", 1);
    }

    JsonObject editProfileForm(StandInServer.Request r) {
        if (Store.isMissingToken(r.arg(0))) return obj("status", 2, "text", "Brak tokenu.");
        Store.User u = store.userForToken(r.arg(0));
        if (u == null) return obj("status", 3, "text", "Nie ma użytkownika dla tego tokenu.");
        return obj("status", 1, "fields", form(u));
    }

    /** The profile save of EditProfile: POST mkm_edit_profile/{token}/ with the registration body shape. */
    JsonObject editProfile(StandInServer.Request r) {
        Store.User u = store.userForToken(r.arg(0));
        if (u == null || r.body == null || r.body.size() == 0) return obj("status", 3, "text", "Brak danych do zapisania.");
        Map<String, List<String>> errors = new LinkedHashMap<>();
        Map<String, String> values = scalars(r.body);
        for (Field f : FORM) {
            String v = values.get(f.name);
            // Unlike registration, a field left out of the body keeps its stored value; only a
            // field sent blank is an error.
            if (f.required && !f.isCard() && !f.isPhoto() && !f.type.equals("checkbox") && v != null && v.trim().isEmpty())
                addError(errors, f.name, "To pole jest wymagane.");
        }
        if (values.containsKey("UserDetails.email")) checkEmail(values, u, errors);
        if (!errors.isEmpty()) return checkForm(errors);
        if (values.containsKey("UserDetails.email")) u.email = values.get("UserDetails.email").trim();
        update(u, r.body, values, false);
        return obj("status", 1, "text", "Zmiany w profilu zostały zapisane.");
    }

    /** Copies the scalar values and any uploaded photos of a form body into the account. */
    private void update(Store.User u, JsonObject body, Map<String, String> values, boolean all) {
        for (Field f : FORM) {
            if (f.type.equals("password") || f.name.equals("UserDetails.email_r")) continue;
            if (f.isPhoto()) {
                List<String> paths = new ArrayList<>();
                for (int side = 0; side < (f.type.equals("array") ? 2 : 1); side++) {
                    String path = store.saveDataUri(photo(body, f.name, side));
                    // A side with no new upload keeps its stored path, so an edit that sends only
                    // the back of IdCard keeps the old front.
                    if (path == null && u.photos.containsKey(f.name) && u.photos.get(f.name).size() > side)
                        path = u.photos.get(f.name).get(side);
                    if (path != null) paths.add(path);
                }
                if (!paths.isEmpty()) u.photos.put(f.name, paths);
            } else if (values.containsKey(f.name)) {
                u.fields.put(f.name, values.get(f.name));
            } else if (all && f.type.equals("checkbox")) {
                // On registration an omitted checkbox is stored as "0"; on an edit an omitted one
                // keeps its value.
                u.fields.put(f.name, "0");
            }
        }
        // Keeps the stored field equal to u.email, so the profile form shows the address set
        // above.
        u.fields.put("UserDetails.email", u.email);
    }

    /** "Group.key" to value for every scalar member of the form body's group objects. */
    private static Map<String, String> scalars(JsonObject body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String group : body.keySet()) {
            if (!body.get(group).isJsonObject()) continue;
            JsonObject g = body.getAsJsonObject(group);
            for (String key : g.keySet()) {
                if (g.get(key).isJsonPrimitive()) values.put(group + "." + key, g.get(key).getAsString());
            }
        }
        return values;
    }

    /** The uploaded data URI of a photo field (side 0/1 of an array field), or null. */
    private static String photo(JsonObject body, String name, int side) {
        String[] parts = name.split("\\.");
        String value;
        // A dotted name such as "UserDetails.profile_photo" has one photo under its group, while a
        // name such as "IdCard" keeps side N under key "0" or "1" of its own object.
        if (parts.length == 2) value = side == 0 ? str(group(body, parts[0]), parts[1]) : null;
        else value = str(group(body, name), String.valueOf(side));
        // Only a data:image URI counts as an upload, so a stored path sent back unchanged reads as
        // no new photo.
        return value != null && value.startsWith("data:image") ? value : null;
    }

    private static JsonObject group(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonObject() ? body.getAsJsonObject(name) : null;
    }

    private void checkEmail(Map<String, String> values, Store.User self, Map<String, List<String>> errors) {
        String email = values.get("UserDetails.email");
        if (email == null) return;
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            addError(errors, "UserDetails.email", "Nieprawidłowy adres e-mail.");
        } else if (!email.equals(values.get("UserDetails.email_r"))) {
            addError(errors, "UserDetails.email_r", "Adresy e-mail nie są takie same.");
        } else {
            Store.User other = store.userByEmail(email);
            if (other != null && other != self) addError(errors, "UserDetails.email", "Konto z tym adresem e-mail już istnieje.");
        }
    }

    private static void addError(Map<String, List<String>> errors, String field, String message) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
    }

    /** CHECK_FORM / INVALID_DATA: validation_errors as {"Group":{"key":[messages]}} ({"IdCard":[...]} without a dot). */
    private static JsonObject checkForm(Map<String, List<String>> errors) {
        JsonObject byGroup = new JsonObject();
        for (Map.Entry<String, List<String>> e : errors.entrySet()) {
            String[] parts = e.getKey().split("\\.");
            if (parts.length == 1) {
                byGroup.add(parts[0], array(e.getValue()));
                continue;
            }
            if (!byGroup.has(parts[0])) byGroup.add(parts[0], new JsonObject());
            byGroup.getAsJsonObject(parts[0]).add(parts[1], array(e.getValue()));
        }
        return obj("status", 2, "text", "Popraw dane w formularzu.", "validation_errors", byGroup);
    }

    /** Today's and tomorrow's control codes; the ticket list's dailyCode is today's. */
    JsonObject securityCodes(StandInServer.Request r) {
        if (Store.isMissingToken(r.arg(0))) return obj("status", 3, "content", "Brak tokenu.");
        if (store.userForToken(r.arg(0)) == null) return obj("status", 2, "content", "Nieprawidłowy token.");
        JsonArray codes = new JsonArray();
        // Runs for two days, today and tomorrow; each code's range ends one less than the start of
        // the next day.
        for (LocalDate day = Store.today(); !day.isAfter(Store.today().plusDays(1)); day = day.plusDays(1)) {
            codes.add(obj("id", day.toEpochDay(), "code", String.valueOf(store.dailyCode(day)),
                    "date_start", Store.startOfDay(day), "date_end", Store.startOfDay(day.plusDays(1)) - 1));
        }
        return obj("status", 1, "codes", codes);
    }

    /** The card-on-file module's session for the user; status 3 (UNKNOWN_ERROR2) means the account token is bad. */
    JsonObject cofSession(StandInServer.Request r) {
        if (store.userForToken(r.lastArg()) == null) return obj("status", 3);
        return obj("status", 1, "token", store.hex(16));
    }

    /** mkm_get_static_content/{contentId}/{cityId}/ (and a trailing token from the parking module). */
    JsonObject staticContent(StandInServer.Request r) {
        String id = r.arg(0);
        if ("regulations".equals(id)) return obj("status", 1, "content", server.baseUrl() + "regulamin.html");
        if ("parkings_zone_and_tariff".equals(id)) return obj("status", 1, "content", ParkingApi.tariffHtml());
        return obj("status", 3, "message", "Nieznana treść: " + id);
    }
}
