/*
 * Swimming pool repository that passes every request to the injected SwimmingPoolApi and returns
 * its RxJava Single as is, so callers subscribe, pick schedulers and handle errors themselves. It
 * lists pools, fetches a pool's tickets, fetches a pool's ticket info with header and footer, and
 * buys tickets. It keeps no state besides the API and enforces no order between calls.
 */
package pl.talrirel.mkmparking.core.domain.repository;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.SwimmingPoolApi;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.BuySwimmingPoolTicketsRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetPoolsInfoRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetSwimmingPoolTicketRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.BuySwimmingPoolTicketsResponseData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetPoolsInfoResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolResponseData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolTicketResponseData;

public class SwimmingPoolRepository {
    private SwimmingPoolApi swimmingPoolApi;

    @Inject
    public SwimmingPoolRepository(final SwimmingPoolApi swimmingPoolApi) {
        // Guava's checkNotNull throws a NullPointerException here, so a null API fails when the
        // repository is built rather than on first use.
        this.swimmingPoolApi = Preconditions.checkNotNull(swimmingPoolApi);
    }

    public Single<GetSwimmingPoolResponseData> getSwimmingPools() {
        return swimmingPoolApi.getSwimmingPools();
    }

    /**
     * The method name is singular, but it calls getSwimmingPoolTickets and yields a list of
     * tickets for the pool id in the request.
     */
    public Single<GetSwimmingPoolTicketResponseData> getSwimmingPoolTicket(final GetSwimmingPoolTicketRequestData getSwimmingPoolTicketRequestData) {
        return swimmingPoolApi.getSwimmingPoolTickets(getSwimmingPoolTicketRequestData);
    }

    public Single<BuySwimmingPoolTicketsResponseData> buySwimmingPoolTickets(final BuySwimmingPoolTicketsRequestData buySwimmingPoolTicketsRequestData) {
        return swimmingPoolApi.buySwimmingPoolTickets(buySwimmingPoolTicketsRequestData);
    }

    /**
     * The result carries both the ticket info list and the header and footer texts for the pool
     * named in the request.
     */
    public Single<GetPoolsInfoResponse> getPoolsInfo(final GetPoolsInfoRequestData getPoolsInfoRequestData) {
        return swimmingPoolApi.getPoolsInfo(getPoolsInfoRequestData);
    }
}
