/*
 * Immutable request body naming one pool, written by Gson with the id under the JSON key pool_id.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

@Value
public class GetPoolsInfoRequestData {
    @SerializedName("pool_id")
    private final String poolId;
}
