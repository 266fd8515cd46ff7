/*
 * Supplies the subcomponent with the dialog as the view and the content id under @ContentId. It
 * also binds the Presenter contract to TextContentDialogPresenter, which Dagger builds through its
 * @Inject constructor. Both stored values are fixed when the module is constructed.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.Module;
import dagger.Provides;

import pl.talrirel.mkmparking.parking.feature.staticContent.qualifier.ContentId;

@Module
public class TextContentDialogModule {

    public TextContentDialogModule(TextContentDialogContract.View view, String contentId) {
        this.view = view;
        this.contentId = contentId;
    }

    @Provides
    TextContentDialogContract.View provideView() {
        return view;
    }

    @Provides
    @ContentId
    public String provideContentId() {
        return contentId;
    }

    @Provides
    TextContentDialogContract.Presenter providePresenter(TextContentDialogPresenter presenter) {
        return presenter;
    }

    private TextContentDialogContract.View view;
    private String contentId;
}
