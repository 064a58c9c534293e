package app.callbacks;

/**
 * Receives one value chosen or produced elsewhere, for example the ore picked in
 * ChooseOreOnlyDialog.
 */
public interface ValueCallback<T> {
    void accept(T value);
}
