/*
 * Binding factory that builds ItemFactory instances from three dependency sources: a context and
 * two service handles. get() pulls each source's current value and hands them to the static
 * provide, which constructs the factory. create and provide let callers build the provider, or the
 * factory itself, without going through get().
 */
package di.providers;

import android.content.Context;

import binding.BindingFactory;
import inject.DependencySource;
import support.ServiceHandle;

public final class ItemFactoryProvider implements BindingFactory<ItemFactory> {
  private final DependencySource<Context> contextProvider;

  private final DependencySource<ServiceHandle> primaryProvider;

  private final DependencySource<ServiceHandle> secondaryProvider;

  public ItemFactoryProvider(DependencySource<Context> contextProvider,
      DependencySource<ServiceHandle> primaryProvider,
      DependencySource<ServiceHandle> secondaryProvider) {
    this.contextProvider = contextProvider;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  @Override
  public ItemFactory get() {
    // Builds a new ItemFactory on every call, since nothing is cached here; each source is queried
    // once per call, in context, primary, secondary order.
    return provide(contextProvider.get(), primaryProvider.get(), secondaryProvider.get());
  }

  public static ItemFactoryProvider create(DependencySource<Context> contextProvider,
      DependencySource<ServiceHandle> primaryProvider,
      DependencySource<ServiceHandle> secondaryProvider) {
    return new ItemFactoryProvider(contextProvider, primaryProvider, secondaryProvider);
  }

  /**
   * Positional: the first handle becomes the factory's second constructor argument and the second
   * handle its third.
   */
  public static ItemFactory provide(Context context, ServiceHandle primaryProvider,
      ServiceHandle secondaryProvider) {
    return new ItemFactory(context, primaryProvider, secondaryProvider);
  }
}
