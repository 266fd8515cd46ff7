/*
 * Response listing swimming pools, which adds the pool list to the status held by BasicResponse
 * and exposes it through a Lombok getter.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response;

import java.util.List;

import lombok.Getter;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;

@Getter
public class GetSwimmingPoolResponseData extends BasicResponse {
    private final List<SwimmingPool> pools;

    /**
     * The list is stored by reference with no copy or null check.
     */
    public GetSwimmingPoolResponseData(final Status status, final List<SwimmingPool> pools) {
        super(status);
        this.pools = pools;
    }


}
