package pl.talrirel.mkmparking.core.data.api.swimmingPool.models;

import lombok.Value;

/**
 * One bought ticket type: its id, how many and the day they are valid from (dd-MM-yyyy).
 */
@Value
public class Ticket {
    private final int id;
    private final int count;
    private final String validFrom;
}
