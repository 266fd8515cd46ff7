/*
 * Stand-in for the maker's Masterpass in-app payment library product
 * (pl.tallatia.api.mpm.core.TallatiaApiProduct), which no package registry serves. Only the
 * constructor the app calls, plus the getter the stand-in payment screen reads.
 */
package pl.tallatia.api.mpm.core;

import java.io.Serializable;

public class TallatiaApiProduct implements Serializable {

    private final int id;
    private final int amount;
    private final String description;
    private final String transactionId;
    private final String data;

    /**
     * amount is in grosz: 250 is 2.50 PLN.
     */
    public TallatiaApiProduct(int id, int amount, String description, String transactionId, String data) {
        this.id = id;
        this.amount = amount;
        this.description = description;
        this.transactionId = transactionId;
        this.data = data;
    }

    public int getAmount() {
        return amount;
    }
}
