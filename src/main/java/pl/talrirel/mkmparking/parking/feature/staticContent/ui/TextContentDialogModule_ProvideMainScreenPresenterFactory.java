package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the contract Presenter by passing a newly built TextContentDialogPresenter through the
 * module's binding method.
 */
public final class TextContentDialogModule_ProvideMainScreenPresenterFactory implements Factory<TextContentDialogContract.Presenter> {
  private final TextContentDialogModule module;

  private final Provider<TextContentDialogPresenter> mainScreenPresenterProvider;

  public TextContentDialogModule_ProvideMainScreenPresenterFactory(TextContentDialogModule module, Provider<TextContentDialogPresenter> mainScreenPresenterProvider) {
    this.module = module;
    this.mainScreenPresenterProvider = mainScreenPresenterProvider;
  }

  @Override
  public TextContentDialogContract.Presenter get() {
    return provideInstance(module, mainScreenPresenterProvider);
  }

  public static TextContentDialogContract.Presenter provideInstance(TextContentDialogModule module, Provider<TextContentDialogPresenter> mainScreenPresenterProvider) {
    // The concrete presenter is resolved before the module method runs. A null result from the
    // module throws NullPointerException.
    return proxyProvideMainScreenPresenter(module, mainScreenPresenterProvider.get());
  }

  public static TextContentDialogModule_ProvideMainScreenPresenterFactory create(TextContentDialogModule module, Provider<TextContentDialogPresenter> mainScreenPresenterProvider) {
    return new TextContentDialogModule_ProvideMainScreenPresenterFactory(module, mainScreenPresenterProvider);
  }

  public static TextContentDialogContract.Presenter proxyProvideMainScreenPresenter(TextContentDialogModule instance, TextContentDialogPresenter presenter) {
    return Preconditions.checkNotNull(instance.provideMainScreenPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
