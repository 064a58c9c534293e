package qrcode;

/**
 * Bits values differ from declaration order, so ordinal() cannot stand in for getBits().
 */
public enum ErrorCorrectionLevel {

  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  // indexed by bits value
  private static final ErrorCorrectionLevel[] BY_BITS = {M, L, H, Q};
  private final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

  /**
   * @return the encoded value of this error correction level
   */
  public int getBits() {
    return bits;
  }
}
