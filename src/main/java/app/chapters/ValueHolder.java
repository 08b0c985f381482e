/*
 * Mutable holder for one string, null until setValue is called.
 */
package app.chapters;

public class ValueHolder {
    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
