/*
 * Result of a ticket purchase that adds the resulting Transaction to the status handled by
 * BasicResponse, read through a Lombok getter.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response;

import lombok.Getter;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.payment.model.Transaction;

@Getter
public class BuySwimmingPoolTicketsResponseData extends BasicResponse {
    private final Transaction transaction;

    /**
     * The status goes up to BasicResponse, and the transaction is stored as given with no null
     * check.
     */
    public BuySwimmingPoolTicketsResponseData(final Status status, final Transaction transaction) {
        super(status);
        this.transaction = transaction;
    }
}
