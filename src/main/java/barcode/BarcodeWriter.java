/*
 * Shared encoding path for one-dimensional barcode writers. encode checks the input and takes the
 * margin from the MARGIN hint or from getDefaultMargin. It then gets one boolean per module from
 * the subclass's encodeContents and scales that row into a full-height BitMatrix.
 */
package barcode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * Base class for one-dimensional barcode writers, rendering the encoded modules as a {@link BitMatrix}.
 */
public abstract class BarcodeWriter implements Writer {

    public abstract boolean[] encodeContents(String contents);

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        // Zero is accepted: renderMatrix raises a width below the code's full width to that full
        // width, and raises a height below 1 to 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: "
                + width + 'x' + height);
        }

        int margin = getDefaultMargin();
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            // The hint is read through toString, so either an Integer or a numeric String works;
            // any other text throws NumberFormatException.
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        return renderMatrix(encodeContents(contents), width, height, margin);
    }

    public int getDefaultMargin() {
        return 10;
    }

    /**
     * Appends the given pattern to the target array starting at pos.
     *
     * @return the number of modules appended
     */
    protected static int appendRuns(boolean[] target, int pos, int[] pattern, boolean startColor) {
        // Runs alternate in color, starting from startColor. For pattern {2, 1} with startColor
        // true at pos 0, it writes true, true, false and returns 3. The caller must size target to
        // hold every run.
        int color = startColor ? 1 : 0;
        int numAdded = 0;
        for (int len : pattern) {
            for (int i = 0; i < len; i++) {
                target[pos++] = color == 1;
            }
            numAdded += len;
            color ^= 1; // Flip (0 -> 1 or 1 -> 0)
        }
        return numAdded;
    }

    /**
     * Renders the code centered in the matrix, scaling every module by the same whole factor.
     */
    private static BitMatrix renderMatrix(boolean[] code, int width, int height,
                                          int sidesMargin) {
        int inputWidth = code.length;
        // The margin is added once, not once per side, and is never drawn; it only lowers the
        // scale factor.
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);

        // With 20 modules, margin 10 and width 100: fullWidth is 30, multiple is 3 and leftPadding
        // is (100 - 60) / 2 = 20. With width 10 instead, outputWidth becomes 30, multiple 1 and
        // leftPadding 5.
        final int multiple = outputWidth / fullWidth;
        final int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        int currentOutputPos = leftPadding;

        for (int inputNextRunPos = 0; inputNextRunPos < inputWidth; inputNextRunPos++, currentOutputPos += multiple) {
            if (code[inputNextRunPos]) { // it is black
                // Each black module fills a band multiple columns wide over the whole height;
                // white modules leave the matrix unset.
                output.setRegion(currentOutputPos, 0, multiple, outputHeight);
            }
        }

        return output;
    }
}
