/*
 * Immutable ticket entry whose id, name and price are all strings.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models;

import lombok.Data;

@Data
public final class PoolsTicketInfo {

    private final String id;
    private final String name;
    private final String price;

}
