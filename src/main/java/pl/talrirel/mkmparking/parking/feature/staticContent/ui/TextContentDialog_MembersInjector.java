/*
 * Fills the dialog's presenter field. injectMembers takes one presenter from the provider and
 * assigns it through injectPresenter. The field is protected, and the assignment compiles because
 * this injector sits in the same package.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextContentDialog_MembersInjector implements MembersInjector<TextContentDialog> {
  private final Provider<TextContentDialogContract.Presenter> presenterProvider;

  public TextContentDialog_MembersInjector(Provider<TextContentDialogContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TextContentDialog> create(Provider<TextContentDialogContract.Presenter> presenterProvider) {
    return new TextContentDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TextContentDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * A plain assignment with no null check; a second call replaces the earlier presenter.
   */
  public static void injectPresenter(TextContentDialog instance, TextContentDialogContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
