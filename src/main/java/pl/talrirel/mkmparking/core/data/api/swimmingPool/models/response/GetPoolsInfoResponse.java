/*
 * Pool ticket information response that pairs a list of PoolsTicketInfo with header and footer
 * text, on top of the status kept by BasicResponse. Lombok generates a getter for each of the
 * three fields.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response;

import java.util.List;

import lombok.Getter;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.PoolsTicketInfo;

@Getter
public class GetPoolsInfoResponse extends BasicResponse {

    private final List<PoolsTicketInfo> tickets;
    private final String footer;
    private final String header;

    /**
     * The parameter order is status, tickets, footer, header, so footer comes before header. All
     * values are stored as given.
     */
    public GetPoolsInfoResponse(final Status status, final List<PoolsTicketInfo> tickets, final String footer, final String header) {
        super(status);
        this.tickets = tickets;
        this.footer = footer;
        this.header = header;
    }

}
