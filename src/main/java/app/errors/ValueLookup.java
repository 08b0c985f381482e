/*
 * Returns the entry of {1, 2, 3} whose zero-based position equals the argument, or 1 when none
 * matches. For example 2 returns 3, and 7 or -1 returns 1.
 */
package app.errors;

final class ValueLookup {
    static int findValue(int indexWithDefault) {
        int[] values = {1, 2, 3};
        int length = values.length;
        int index = 0;
        while (index < length) {
            int value = values[index];
            int zeroBased = value - 1;
            if (value != 0) {
                if (zeroBased == indexWithDefault) {
                    return value;
                }
                index++;
            } else {
                throw null;
            }
        }
        return 1;
    }
}
