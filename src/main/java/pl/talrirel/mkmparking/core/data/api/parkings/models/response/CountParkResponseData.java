/*
 * Adds an amount and a start and end date to the base status; getDurationTime turns that pair into
 * a DurationTime through DurationTime.betweenDates.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import java.util.Date;

import pl.talrirel.mkmparking.core.util.DurationTime;

public class CountParkResponseData extends BasicResponse{

    /**
     * The no-argument and status-only constructors leave this null.
     */
    private Data data;

    public CountParkResponseData() {
    }

    public CountParkResponseData(BasicResponse.Status status) {
        super(status);
    }

    public CountParkResponseData(BasicResponse.Status status, Data data) {
        super(status);
        this.data = data;
    }

    public static class Data {
        public int amount;
        public Date start;
        public Date end;

        /**
         * Computed again on every call from start and end; null dates are handled however
         * betweenDates handles them.
         */
        public DurationTime getDurationTime() {
            return DurationTime.betweenDates(start, end);
        }
    }

    public Data getData() {
        return data;
    }
}
