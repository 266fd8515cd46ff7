/*
 * Immutable holder for a content id, set once in the constructor and read through getContentId.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.request;

public class StaticContentRequest {
    private final String contentId;

    public StaticContentRequest(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
