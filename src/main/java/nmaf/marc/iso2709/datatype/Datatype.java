/*
 * Static character-class checks over ASCII ranges, used by subclasses that define identifier and
 * indicator rules.
 */
package nmaf.marc.iso2709.datatype;

public abstract class Datatype {
    
    public static final char blank = ' ';

    /**
     * @return always true
     */
    public static boolean isValid() {
        return true;
    }

    public static boolean isDigit(char value) {
        // 0x30 to 0x39 are the ASCII digits '0' to '9', so '7' (0x37) passes and '/' (0x2f) fails.
        if (value >= 0x30 && value <= 0x39) {
            return true;
        }
        return false;
    }

    public static boolean isLowercaseLetter(char value) {
        if (value >= 0x61 && value <= 0x7a) {
            return true;
        }
        return false;
    }

    public static boolean isUppercaseLetter(char value) {
        if (value >= 0x41 && value <= 0x5a) {
            return true;
        }
        return false;
    }

    public static boolean isBlank(char value) {
        // Only the space character counts as blank.
        if (value == blank) {
            return true;
        } else {
            return false;
        }
    }
}
