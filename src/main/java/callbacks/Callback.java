package callbacks;

/**
 * Action run with one value, for example the amount chosen in WarehouseDialog.
 */
public interface Callback<T> {
    void accept(T value);
}
