/*
 * Binding factory that builds an ItemManager from a context source and an ItemFactory source,
 * resolving both on each get() call and passing them through the static provide.
 */
package di.providers;

import android.content.Context;

import binding.BindingFactory;
import inject.DependencySource;

public final class ManagerProvider implements BindingFactory<ItemManager> {
  private final DependencySource<Context> contextProvider;

  private final DependencySource<ItemFactory> dependencyProvider;

  public ManagerProvider(DependencySource<Context> contextProvider,
      DependencySource<ItemFactory> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ItemManager get() {
    return provide(contextProvider.get(), dependencyProvider.get());
  }

  public static ManagerProvider create(DependencySource<Context> contextProvider,
      DependencySource<ItemFactory> dependencyProvider) {
    return new ManagerProvider(contextProvider, dependencyProvider);
  }

  /**
   * Takes the factory as Object and casts it, so passing anything other than an ItemFactory fails
   * with ClassCastException, while null passes the cast unchanged.
   */
  public static ItemManager provide(Context context, Object dependencyProvider) {
    return new ItemManager(context, (ItemFactory) dependencyProvider);
  }
}
