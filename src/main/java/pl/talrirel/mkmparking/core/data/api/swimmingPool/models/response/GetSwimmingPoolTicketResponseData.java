/*
 * Response carrying the tickets offered for a pool, which adds the ticket list to the
 * BasicResponse status and exposes it through a Lombok getter.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response;

import java.util.List;

import lombok.Getter;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPoolTicket;

@Getter
public class GetSwimmingPoolTicketResponseData extends BasicResponse {
    private final List<SwimmingPoolTicket> tickets;

    /**
     * The status is handed to BasicResponse first, and the ticket list is kept exactly as passed,
     * with no copy or null check.
     */
    public GetSwimmingPoolTicketResponseData(final Status status, final List<SwimmingPoolTicket> tickets) {
        super(status);
        this.tickets = tickets;
    }


}
