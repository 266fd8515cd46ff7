/*
 * Dagger factory for the @ContentId string. Each get() reads the module's stored id through
 * provideContentId, with no caching of its own.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TextContentDialogModule_ProvideContentIdFactory implements Factory<String> {
  private final TextContentDialogModule module;

  public TextContentDialogModule_ProvideContentIdFactory(TextContentDialogModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(TextContentDialogModule module) {
    return proxyProvideContentId(module);
  }

  public static TextContentDialogModule_ProvideContentIdFactory create(
      TextContentDialogModule module) {
    return new TextContentDialogModule_ProvideContentIdFactory(module);
  }

  /**
   * Dagger's checkNotNull turns a null id into a NullPointerException that carries the given
   * message, instead of passing null on to the presenter.
   */
  public static String proxyProvideContentId(TextContentDialogModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContentId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
