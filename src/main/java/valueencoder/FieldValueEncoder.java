/*
 * Encodes one value at a time for a ValueWriter. reset sets the context and the null policy and
 * reopens the encoder; after that, one b or e call is forwarded to the delegate with that context
 * and policy. A second call before the next reset throws.
 */
package valueencoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import l6.g_2;

class FieldValueEncoder implements g_2 {
  @NonNull private final ValueWriter delegate;
  private l6.c_2 context;
  private boolean encoded = false;
  private boolean allowNull = false;

  FieldValueEncoder(@NonNull ValueWriter delegate) {
    this.delegate = delegate;
  }

  /**
   * For example, calling b and then e without a reset throws an l6.b_2.
   */
  private void ensureSingleValue() {
    if (encoded) {
      throw new l6.b_2("Cannot encode a second value in the ValueEncoderContext");
    }

    this.encoded = true;
  }

  @NonNull
  @Override
  public g_2 b(@Nullable String value) throws IOException {
    ensureSingleValue();
    delegate.writeString(context, value, allowNull);
    return this;
  }

  void reset(l6.c_2 context, boolean allowNull) {
    encoded = false;
    this.context = context;
    this.allowNull = allowNull;
  }

  @NonNull
  @Override
  public g_2 e(boolean boolValue) throws IOException {
    ensureSingleValue();
    delegate.writeBoolean(context, boolValue, allowNull);
    return this;
  }
}
