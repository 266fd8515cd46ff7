/*
 * Dagger factory for the contract View. Each get() returns the view the module was built with,
 * with no caching of its own.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TextContentDialogModule_ProvideViewFactory implements Factory<TextContentDialogContract.View> {
  private final TextContentDialogModule module;

  public TextContentDialogModule_ProvideViewFactory(TextContentDialogModule module) {
    this.module = module;
  }

  @Override
  public TextContentDialogContract.View get() {
    return provideInstance(module);
  }

  public static TextContentDialogContract.View provideInstance(TextContentDialogModule module) {
    return proxyProvideView(module);
  }

  public static TextContentDialogModule_ProvideViewFactory create(TextContentDialogModule module) {
    return new TextContentDialogModule_ProvideViewFactory(module);
  }

  /**
   * A null from provideView throws NullPointerException with the given message, so a module built
   * with a null view fails at injection time.
   */
  public static TextContentDialogContract.View proxyProvideView(TextContentDialogModule instance) {
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
