/*
 * Barcode writer base whose default margin is 9 modules instead of 10.
 */
package barcode;

public abstract class BaseNineMarginWriter extends BarcodeWriter {
    @Override
    public int getDefaultMargin() {
        return 9;
    }
}
