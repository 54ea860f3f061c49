/*
 * Wraps a string as a map key. Two keys are equal only if their values are non-null and equal, and
 * a null-valued key falls back to identity hashing, matching equals.
 */
package app.key;

public class StringKey {
    public final String value;

    public StringKey(String s) {
        this.value = s;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StringKey) {
            String str = this.value;
            return str != null && str.equals(((StringKey) obj).value);
        }
        return false;
    }

    public int hashCode() {
        String str = this.value;
        return str != null ? str.hashCode() : super.hashCode();
    }

    public String toString() {
        return "" + this.value;
    }
}
