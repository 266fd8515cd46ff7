/*
 * Holds the figures returned when parking stops. These are a primary time and amount, a final time
 * and amount, unused time and a returned amount, all read by Gson into longs.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import com.google.gson.annotations.SerializedName;

public class StopParkingResponseData extends BasicResponse {

    /**
     * No constructor or setter assigns this. Only reflective deserialization such as Gson's can
     * fill it; otherwise getData returns null.
     */
    private StopParkingData data;

    public StopParkingData getData() {
        return data;
    }

    public static class StopParkingData{
        @SerializedName("primaryTime")
        private long primaryTime;
        @SerializedName("primaryAmount")
        private long primaryAmount;
        @SerializedName("finalTime")
        private long finalTime;
        @SerializedName("finalAmount")
        private long finalAmount;
        @SerializedName("notUsedTime")
        private long notUsedTime;
        /**
         * Maps the JSON key "returnedAmound" onto returnedAmount. The key must match the incoming
         * spelling exactly, or the value stays 0.
         */
        @SerializedName("returnedAmound")
        private long returnedAmount;

        public long getPrimaryTime() {
            return primaryTime;
        }

        public long getPrimaryAmount() {
            return primaryAmount;
        }

        public long getFinalTime() {
            return finalTime;
        }

        public long getFinalAmount() {
            return finalAmount;
        }

        public long getNotUsedTime() {
            return notUsedTime;
        }

        public long getReturnedAmount() {
            return returnedAmount;
        }
    }

}
