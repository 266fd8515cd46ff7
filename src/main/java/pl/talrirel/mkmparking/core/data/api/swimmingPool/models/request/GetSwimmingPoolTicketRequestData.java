/*
 * Immutable request body asking for a pool's tickets, with Gson writing the id under pool_id.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

@Value
public class GetSwimmingPoolTicketRequestData {
    @SerializedName("pool_id")
    private final String poolId;
}
