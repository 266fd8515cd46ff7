/*
 * Loads static content by id through GetStaticContentUseCase and reports the outcome to the dialog
 * view. A load starts when the view-attached hook fires and again on each tryAgain. A response
 * with an ok status is shown as content; a status that is not ok, or any error, leads to
 * showCannotLoadError.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StaticContentRequest;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StaticContentResponse;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.parking.feature.staticContent.domain.GetStaticContentUseCase;
import pl.talrirel.mkmparking.parking.feature.staticContent.qualifier.ContentId;

public class TextContentDialogPresenter extends TextContentDialogContract.Presenter {

    /**
     * All three dependencies are required; Guava's checkNotNull throws NullPointerException at
     * construction if any of them is null.
     */
    @Inject
    public TextContentDialogPresenter(GetStaticContentUseCase getStaticContentUseCase, TextContentDialogContract.View view, @ContentId String contentId) {
        this.getStaticContentUseCase = Preconditions.checkNotNull(getStaticContentUseCase);
        this.view = Preconditions.checkNotNull(view);
        this.contentId = Preconditions.checkNotNull(contentId);
    }

    @Override
    protected void onViewAttached(TextContentDialogContract.View view) {
        super.onViewAttached(view);

        loadContent();
    }

    private void loadContent() {
        getStaticContentUseCase.execute(
                new StaticContentRequest(contentId),
                new SimpleSingleObserver<StaticContentResponse>(this) {
                    @Override
                    public void onSuccess(StaticContentResponse staticContentResponse) {

                        // Only an ok status reaches the content branch; a response that arrives
                        // but is not ok is treated the same as a failed call.
                        if (staticContentResponse.isStatusOk()) {
                            JsonElement content = staticContentResponse.getContent();

                            // A JSON string primitive yields its raw text, so "<p>Hi</p>" is shown
                            // without quotes. An object or array is shown as its serialized JSON,
                            // for example {"a":1}.
                            if (content.isJsonPrimitive()) {
                                // The callbacks use the view passed to the constructor, not the
                                // one handed to onViewAttached.
                                TextContentDialogPresenter.this.view.showContent(content.getAsString());
                            } else {
                                TextContentDialogPresenter.this.view.showContent(content.toString());
                            }
                        } else {
                            TextContentDialogPresenter.this.view.showCannotLoadError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TextContentDialogPresenter.this.view.showCannotLoadError();
                    }
                }
        );
    }

    @Override
    public void tryAgain() {
        loadContent();
    }

    private GetStaticContentUseCase getStaticContentUseCase;
    private TextContentDialogContract.View view;
    private final String contentId;
}
