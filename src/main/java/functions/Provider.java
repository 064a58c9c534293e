package functions;

/**
 * Supplies a value each time it is called.
 */
@FunctionalInterface
public interface Provider<T> {
    T call();
}
