/*
 * Immutable request body listing the tickets to buy; Lombok's @Value supplies the constructor,
 * getter and equality.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request;

import java.util.List;

import lombok.Value;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.Ticket;

@Value
public class BuySwimmingPoolTicketsRequestData {
    private final List<Ticket> tickets;
}
