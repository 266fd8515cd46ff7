/*
 * Immutable description of a swimming pool, including its available tickets. Lombok's @Data
 * generates the getters, equals, hashCode, toString, and a constructor for the final fields.
 */
package pl.talrirel.mkmparking.core.data.api.swimmingPool.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public final class SwimmingPool implements Serializable {

    private final String id;
    private final String name;
    private final String address;
    private final String description;
    @SerializedName("availableTickets")
    private final List<AvailableTicket> availableTickets;
    /**
     * These annotations map JSON keys such as "full_name", "image_path" and "www" onto fields
     * whose names differ.
     */
    @SerializedName("full_name")
    private final String fullName;
    @SerializedName("www")
    private final String url;
    @SerializedName("image_path")
    private final String imagePath;
    @SerializedName("additional_info")
    private final String additionalInfo;


}
