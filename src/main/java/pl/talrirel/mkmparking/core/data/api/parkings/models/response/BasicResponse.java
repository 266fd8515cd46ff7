/*
 * Holds a Status and an optional message for one response, and each isStatus helper compares the
 * status with a single enum constant. The response classes in this package extend it to add their
 * own payloads.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

public class BasicResponse {

    public enum Status {
        STATUS_UNKNOWN(0),
        STATUS_OK(1),
        STATUS_ERROR_INVALID_DATA(2),
        STATUS_VEHICLES_COUNT_LIMIT_EXCEEDED(3),
        STATUS_ERROR_UNEXPECTED_ERROR(4),
        STATUS_ERROR_PARKINGS_SERVICE_NOT_AVAILABLE(5),
        STATUS_ERROR_NO_VEHICLE_ID(6),
        STATUS_INVALID_TOKEN(7),
        /**
         * Codes jump from 7 to 10, so codes 8 and 9 have no constant and fromCode maps them to
         * STATUS_UNKNOWN.
         */
        STATUS_PARKING_PARAMS_EXCEEDS_TODAY_PAID_PERIOD(10);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Scans values() one by one; any code with no match, such as 8 or -1, returns
         * STATUS_UNKNOWN rather than null. The int code is widened to long for the comparison.
         */
        public static Status fromCode(long code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return STATUS_UNKNOWN;
        }
    }

    private Status status;
    private String message;

    public BasicResponse() {
    }

    public BasicResponse(Status status){
        this.status = status;
    }

    public BasicResponse(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Compares enums with ==, so a null status, as left by the no-argument constructor, gives
     * false instead of throwing.
     */
    public boolean isStatusOk() {
        return Status.STATUS_OK == status;
    }

    public boolean isStatusInvalidToken() {
        return Status.STATUS_INVALID_TOKEN == status;
    }

    public boolean isStatusInvalidData() {
        return Status.STATUS_ERROR_INVALID_DATA == status;
    }

    public boolean isStatusVehiclesCountLimitExceeded() {
        return Status.STATUS_VEHICLES_COUNT_LIMIT_EXCEEDED == status;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
