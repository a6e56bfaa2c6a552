/*
 * Holds one subfield's code character and value, both changeable, and prints them in the
 * dollar-sign notation.
 */
package nmaf.marc;

/**
 * A MARC subfield: a one character code and its value.
 */
public class Subfield {
    protected char code;
    protected String value;

    public Subfield() {
    }

    public Subfield(char code, String value) {
        this.code = code;
        this.value = value;
    }

    public char getCode() {
        return code;
    }

    public void setCode(char code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null value prints as the dollar sign and the code alone, for example "$a".
        return "$" + code + (value == null ? "" : value);
    }
}
