/*
 * Stand-in for the Przelewy24 SDK's TransactionParams (pl.przelewy24.p24lib.transfer.direct),
 * which no package registry serves. Only the builder members the app calls, plus the getters the
 * stand-in transfer screen reads.
 */
package pl.przelewy24.p24lib.transfer.direct;

import java.io.Serializable;

/**
 * Builder fills one private instance field by field, and build() hands back that same instance, so
 * builder calls made after build() still change the object already returned.
 */
public class TransactionParams implements Serializable {

    private int merchantId;
    private String crc;
    private String sessionId;
    private int amount;
    private String currency;
    private String description;
    private String email;
    private String country;
    private String client;
    private String address;
    private String zip;
    private String city;
    private String phone;
    private String language;
    private String urlStatus;

    private TransactionParams() {
    }

    /**
     * In grosz: 250 is 2.50 PLN.
     */
    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {

        private final TransactionParams params = new TransactionParams();

        public Builder merchantId(int merchantId) {
            params.merchantId = merchantId;
            return this;
        }

        public Builder crc(String crc) {
            params.crc = crc;
            return this;
        }

        public Builder sessionId(String sessionId) {
            params.sessionId = sessionId;
            return this;
        }

        public Builder amount(int amount) {
            params.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            params.currency = currency;
            return this;
        }

        public Builder description(String description) {
            params.description = description;
            return this;
        }

        public Builder email(String email) {
            params.email = email;
            return this;
        }

        public Builder country(String country) {
            params.country = country;
            return this;
        }

        public Builder client(String client) {
            params.client = client;
            return this;
        }

        public Builder address(String address) {
            params.address = address;
            return this;
        }

        public Builder zip(String zip) {
            params.zip = zip;
            return this;
        }

        public Builder city(String city) {
            params.city = city;
            return this;
        }

        public Builder phone(String phone) {
            params.phone = phone;
            return this;
        }

        public Builder language(String language) {
            params.language = language;
            return this;
        }

        public Builder urlStatus(String urlStatus) {
            params.urlStatus = urlStatus;
            return this;
        }

        public TransactionParams build() {
            return params;
        }
    }
}
