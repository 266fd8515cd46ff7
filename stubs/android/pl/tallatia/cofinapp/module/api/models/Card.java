/*
 * Stand-in for the maker's card-on-file module card model (pl.tallatia.cofinapp.module.api.models.Card),
 * which no package registry serves.
 */
package pl.tallatia.cofinapp.module.api.models;

public class Card {

    private final Long id;
    private final String maskedNumber;

    public Card(Long id, String maskedNumber) {
        this.id = id;
        this.maskedNumber = maskedNumber;
    }

    public Long getId() {
        return id;
    }

    /**
     * Only the last four digits are kept: "**** 1234".
     */
    public String getMaskedNumber() {
        return maskedNumber;
    }
}
