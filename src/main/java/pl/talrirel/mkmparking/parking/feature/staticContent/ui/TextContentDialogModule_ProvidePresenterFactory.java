/*
 * Supplies the text-content dialog's presenter to Dagger. get hands the held module and provider
 * to provideInstance, which takes a presenter from the provider and passes it through the module's
 * providePresenter by way of proxyProvidePresenter. create and the constructor only store the
 * module and provider for later calls.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TextContentDialogModule_ProvidePresenterFactory implements Factory<TextContentDialogContract.Presenter> {
  private final TextContentDialogModule module;

  private final Provider<TextContentDialogPresenter> presenterProvider;

  public TextContentDialogModule_ProvidePresenterFactory(TextContentDialogModule module, Provider<TextContentDialogPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public TextContentDialogContract.Presenter get() {
    // Each call asks the provider again, so whether callers share one presenter depends on that
    // provider's scope.
    return provideInstance(module, presenterProvider);
  }

  public static TextContentDialogContract.Presenter provideInstance(TextContentDialogModule module, Provider<TextContentDialogPresenter> presenterProvider) {
    return proxyProvidePresenter(module, presenterProvider.get());
  }

  public static TextContentDialogModule_ProvidePresenterFactory create(TextContentDialogModule module, Provider<TextContentDialogPresenter> presenterProvider) {
    return new TextContentDialogModule_ProvidePresenterFactory(module, presenterProvider);
  }

  public static TextContentDialogContract.Presenter proxyProvidePresenter(TextContentDialogModule instance, TextContentDialogPresenter presenter) {
    // A null from providePresenter throws here, with this message, instead of reaching the
    // injected field.
    return Preconditions.checkNotNull(instance.providePresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
