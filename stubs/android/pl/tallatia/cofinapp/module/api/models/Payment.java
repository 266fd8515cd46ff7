/*
 * Stand-in for the maker's card-on-file module payment model (pl.tallatia.cofinapp.module.api.models.Payment),
 * which no package registry serves. The setters the app calls, and the getters the stand-in card
 * screen reads.
 */
package pl.tallatia.cofinapp.module.api.models;

public class Payment {

    private String amount;
    private String mid;
    private String itemId;
    private String description;
    private String currency;

    /**
     * In grosz, as text: "250" is 2.50.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
