/*
 * Immutable pair of a date string and a ticket count; Lombok generates the accessors, equals and
 * hashCode.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models;

import java.io.Serializable;

import lombok.Data;

@Data
public final class AvailableTicket implements Serializable {

    private final String date;
    private final int tickets;

}
