/*
 * Adds a payment Transaction to the base status, read from the JSON key "transaction". The
 * constructors cover status alone, status with a message, and status with a transaction.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import com.google.gson.annotations.SerializedName;

import pl.talrirel.mkmparking.core.payment.model.Transaction;

public class StartParkingResponseData extends BasicResponse {

    @SerializedName("transaction")
    private Transaction transaction;

    public StartParkingResponseData() {
    }

    public StartParkingResponseData(BasicResponse.Status status) {
        super(status);
    }

    /**
     * Sets a message but leaves transaction null.
     */
    public StartParkingResponseData(BasicResponse.Status status, String message) {
        super(status, message);
    }

    /**
     * No message is set on this path, so getMessage returns null.
     */
    public StartParkingResponseData(BasicResponse.Status status, Transaction transaction) {
        super(status);
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }

}
