/*
 * Holds the status and token of a session-token reply. Neither field has a setter, so they are
 * filled only by deserialization or by the two-argument constructor.
 */
package pl.talrirel.mkmparking.core.data.api.cof.models.response;

public class GetCofTokenResponseData {
    private Status status;
    private String token;

    public GetCofTokenResponseData() {
    }

    public GetCofTokenResponseData(Status status, String token) {
        this.status = status;
        this.token = token;
    }

    public Status getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public enum Status {
        OK(1),
        UNKNOWN_ERROR1(2),
        UNKNOWN_ERROR2(3),
        UNKNOWN_ERROR3(4),
        UNKNOWN_ERROR4(5),
        UNKNOWN_ERROR5(6),
        EMPTY(7),
        NO_CONNECTION(8);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Scans the constants in declaration order for a matching code. An unmatched code such as
         * 0 or 9 maps to EMPTY, while 8 gives NO_CONNECTION.
         */
        public static Status fromCode(int code) {
            for (Status value : Status.values())
                if (value.code == code) return value;

            return EMPTY;
        }
    }
}
