/*
 * Package-private base. The constructor stores the given array itself, so later changes to that
 * array show through prefix.
 */
package app.errors;

/**
 * A signing certificate: keeps the first 25 bytes, and subclasses give the whole.
 */
abstract class SignatureHolder {
    final byte[] prefix;

    SignatureHolder(byte[] first25Bytes) {
        this.prefix = first25Bytes;
    }

    abstract byte[] getBytes();
}
