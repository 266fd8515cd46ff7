/*
 * Adds validation errors to the base status as a map in which each key points to a list of
 * messages.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import java.util.List;
import java.util.Map;

public class SaveVehicleResponseData extends BasicResponse {

    private Map<String, List<String>> validationErrors;

    public SaveVehicleResponseData() {
    }

    /**
     * Passes a null map on, so getValidationErrors returns null for this constructor, not an empty
     * map.
     */
    public SaveVehicleResponseData(BasicResponse.Status status) {
        this(status, null);
    }

    public SaveVehicleResponseData(BasicResponse.Status status, Map<String, List<String>> validationErrors) {
        super(status);
        this.validationErrors = validationErrors;
    }

    public Map<String, List<String>> getValidationErrors() {
        return validationErrors;
    }
}
