/*
 * Dagger subcomponent, scoped @PerPresenter and built from TextContentDialogModule, that fills the
 * @Inject presenter field of a TextContentDialog.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.Subcomponent;

import pl.talrirel.mkmparking.core.scopes.PerPresenter;

@PerPresenter
@Subcomponent(
        modules = {TextContentDialogModule.class}
)
public interface TextContentDialogComponent {
    void inject(TextContentDialog textContentDialog);
}
