/*
 * Dagger factory for TextContentDialogPresenter. Each get() draws the use case, the view and the
 * @ContentId string from their providers and passes them to the constructor, giving a new
 * presenter each time. create() wraps the three providers, and newTextContentDialogPresenter()
 * builds the presenter from values already in hand.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.parking.feature.staticContent.domain.GetStaticContentUseCase;

public final class TextContentDialogPresenter_Factory implements Factory<TextContentDialogPresenter> {
  private final Provider<GetStaticContentUseCase> getStaticContentUseCaseProvider;

  private final Provider<TextContentDialogContract.View> viewProvider;

  private final Provider<String> contentIdProvider;

  public TextContentDialogPresenter_Factory(
      Provider<GetStaticContentUseCase> getStaticContentUseCaseProvider,
      Provider<TextContentDialogContract.View> viewProvider,
      Provider<String> contentIdProvider) {
    this.getStaticContentUseCaseProvider = getStaticContentUseCaseProvider;
    this.viewProvider = viewProvider;
    this.contentIdProvider = contentIdProvider;
  }

  @Override
  public TextContentDialogPresenter get() {
    return provideInstance(getStaticContentUseCaseProvider, viewProvider, contentIdProvider);
  }

  public static TextContentDialogPresenter provideInstance(
      Provider<GetStaticContentUseCase> getStaticContentUseCaseProvider,
      Provider<TextContentDialogContract.View> viewProvider,
      Provider<String> contentIdProvider) {
    // The providers are read in constructor-argument order: the use case first, then the view,
    // then the id.
    return new TextContentDialogPresenter(
        getStaticContentUseCaseProvider.get(), viewProvider.get(), contentIdProvider.get());
  }

  public static TextContentDialogPresenter_Factory create(
      Provider<GetStaticContentUseCase> getStaticContentUseCaseProvider,
      Provider<TextContentDialogContract.View> viewProvider,
      Provider<String> contentIdProvider) {
    return new TextContentDialogPresenter_Factory(
        getStaticContentUseCaseProvider, viewProvider, contentIdProvider);
  }

  public static TextContentDialogPresenter newTextContentDialogPresenter(
      GetStaticContentUseCase getStaticContentUseCase,
      TextContentDialogContract.View view,
      String contentId) {
    // Goes through the same constructor as provideInstance, so the non-null checks apply on this
    // path too.
    return new TextContentDialogPresenter(getStaticContentUseCase, view, contentId);
  }
}
