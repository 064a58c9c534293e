/*
 * Encodes text as Code 93 modules: a start character, each input character, two check characters,
 * a stop character and one final bar. Each character is expanded from its 9-bit entry in
 * Code93Reader.CHARACTER_ENCODINGS into nine modules. encode rejects any format other than CODE_93
 * before the shared base rendering runs.
 */
package barcode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * Renders a Code 93 barcode as a {@link BitMatrix}.
 */
public class Code93Writer extends BarcodeWriter {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType,?> hints) throws WriterException {
    if (format != BarcodeFormat.CODE_93) {
      throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] encodeContents(String contents) {
    int length = contents.length();
    // Check content too long
    if (length > 80) {
      throw new IllegalArgumentException(
          "Requested contents should be less than 80 digits long, but got " + length);
    }

    // widths holds one character's nine modules at a time and is overwritten for each character.
    // The result array sized below gives each of the length + 4 characters nine modules plus one
    // bar, which is 64 for 3 characters.
    int[] widths = new int[9];
    // start, contents, two check characters and stop, plus one terminating bar
    int codeWidth = (length + 2 + 2) * 9 + 1;

    // index 47 is the '*' start/stop character
    int start = Code93Reader.CHARACTER_ENCODINGS[47];
    expandPattern(start, widths);
    boolean[] result = new boolean[codeWidth];
    int pos = appendPattern(result, 0, widths);

    for (int i = 0; i < length; i++) {
      // A character outside this alphabet gives -1, and the array lookup then throws
      // ArrayIndexOutOfBoundsException.
      int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      int pattern = Code93Reader.CHARACTER_ENCODINGS[indexInString];
      expandPattern(pattern, widths);
      pos += appendPattern(result, pos, widths);
    }

    // Append check digits
    int check1 = computeCheckIndex(contents, 20);
    int pattern1 = Code93Reader.CHARACTER_ENCODINGS[check1];
    expandPattern(pattern1, widths);
    pos += appendPattern(result, pos, widths);

    // recompute the check index with the first check digit
    contents += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(check1);
    // The second check character also covers the first one, with weights running only up to 15.
    int check2 = computeCheckIndex(contents, 15);
    int pattern2 = Code93Reader.CHARACTER_ENCODINGS[check2];
    expandPattern(pattern2, widths);
    pos += appendPattern(result, pos, widths);

    // Append termination bar
    expandPattern(start, widths);
    pos += appendPattern(result, pos, widths);

    // pos is now codeWidth - 1, so this single bar fills the last slot.
    result[pos] = true;
    return result;
  }

  private static void expandPattern(int inpPattern, int[] widths) {
    for (int i = 0; i < 9; i++) {
      int pattern = inpPattern;
      // Reads bit 8 - i, so the most significant of the nine bits becomes the first module;
      // 0b100000000 gives 1 followed by eight 0s.
      pattern &= 1 << (8 - i);
      widths[i] = pattern == 0 ? 0 : 1;
    }
  }

  private static int appendPattern(boolean[] target, int pos, int[] pattern) {
    for (int bit : pattern) {
      target[pos++] = bit != 0;
    }
    // Always 9, since every caller passes the nine-element widths array.
    return 9;
  }

  private static int computeCheckIndex(String contents, int maxWeight) {
    int weight = 1;
    int total = 0;

    // Weights run 1, 2 and upward from the rightmost character and wrap back to 1 after maxWeight.
    // For "AB" with maxWeight 20, B (11) * 1 + A (10) * 2 gives 31. Appending the character at
    // index 31 and using maxWeight 15 gives 31 * 1 + 11 * 2 + 10 * 3 = 83, and 83 % 47 = 36.
    for (int i = contents.length() - 1; i >= 0; i--) {
      total += weight * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      if (++weight > maxWeight) {
        weight = 1;
      }
    }
    return total % 47;
  }
}
