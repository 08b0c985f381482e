/*
 * Wraps a byte array, passing its first 25 bytes to SignatureHolder while getBytes returns the
 * full array.
 */
package app.errors;

import java.util.Arrays;

final class SignatureBytes extends SignatureHolder {
    private final byte[] bytes;

    SignatureBytes(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    final byte[] getBytes() {
        return this.bytes;
    }
}
