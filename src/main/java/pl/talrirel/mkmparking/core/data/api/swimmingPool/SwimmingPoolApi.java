/*
 * Retrofit interface for the swimming pool endpoints. One GET lists pools, and three POSTs send a
 * request object as the body to get pool info, list tickets, or buy tickets. Each call returns an
 * RxJava Single that emits one response or an error.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool;

import io.reactivex.Single;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.BuySwimmingPoolTicketsRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetPoolsInfoRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetSwimmingPoolTicketRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.BuySwimmingPoolTicketsResponseData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetPoolsInfoResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolResponseData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolTicketResponseData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SwimmingPoolApi {

    /**
     * Sends no parameters or body.
     */
    @GET("mkm_get_pools")
    Single<GetSwimmingPoolResponseData> getSwimmingPools();


    @POST("mkm_get_pools_info")
    Single<GetPoolsInfoResponse> getPoolsInfo(@Body GetPoolsInfoRequestData request);

    @POST("mkm_get_pools_tickets")
    Single<GetSwimmingPoolTicketResponseData> getSwimmingPoolTickets(@Body GetSwimmingPoolTicketRequestData request);


    /**
     * A Retrofit Single is cold, so each subscription sends this request again.
     */
    @POST("mkm_buy_pools_tickets")
    Single<BuySwimmingPoolTicketsResponseData> buySwimmingPoolTickets(@Body BuySwimmingPoolTicketsRequestData request);
}
