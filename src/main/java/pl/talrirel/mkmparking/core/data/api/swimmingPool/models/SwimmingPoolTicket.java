package pl.talrirel.mkmparking.core.data.api.swimmingPool.models;

import lombok.Getter;

/**
 * A ticket type of a pool. count is chosen on the client and is not part of the JSON.
 */
@Getter
public final class SwimmingPoolTicket {

    private String id;
    private String name;
    /**
     * Price in grosz held as text.
     */
    private String price;
    private transient int count;

    public void ticketIncrement() {
        count++;
    }

    /**
     * Never goes below 0.
     */
    public void ticketDecrement() {
        if (count > 0) {
            count--;
        }
    }

    public void resetCount() {
        count = 0;
    }

}
