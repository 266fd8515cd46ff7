/*
 * Stand-in for the Przelewy24 SDK's TransferResult (pl.przelewy24.p24lib.transfer), which no
 * package registry serves. Only the members the app calls.
 */
package pl.przelewy24.p24lib.transfer;

/**
 * What the transfer screen answered: success or the error code.
 */
public class TransferResult {

    private final boolean success;
    private final String errorCode;

    TransferResult(boolean success, String errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
