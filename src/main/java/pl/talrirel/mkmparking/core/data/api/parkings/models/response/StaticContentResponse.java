/*
 * Holds an int status, a message and free-form JSON content. It does not extend BasicResponse, so
 * its status is compared against the plain int constants below.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import com.google.gson.JsonElement;

public class StaticContentResponse {

    public static int STATUS_OK = 1;
    public static int STATUS_FILE_NOT_FOUND =2;
    public static int STATUS_INVALID_CONTENT_ID = 3;

    private int status;
    private String message;
    /**
     * Kept as a JsonElement, so the caller decides how to read its shape.
     */
    private JsonElement content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatusOk() {
        return STATUS_OK == status;
    }

    public JsonElement getContent() {
        return content;
    }
}
