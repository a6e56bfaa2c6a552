package nmaf.marc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A MARC field: a control field (tag below 10) with a value, or a data field with two
 * indicators and an ordered list of subfields.
 */
public class Field {
    /** ISO 2709 subfield delimiter */
    public static final char SUBFIELD_DELIMITER = 0x1F;
    /** ISO 2709 field terminator */
    public static final char FIELD_TERMINATOR = 0x1E;

    protected short tag;
    protected char ind1 = ' ';
    protected char ind2 = ' ';
    protected String value;
    protected ArrayList<Subfield> subfields = new ArrayList<Subfield>();

    public Field() {
    }

    /**
     * Control field.
     */
    public Field(int tag, String value) {
        this.tag = (short) tag;
        this.value = value;
    }

    /**
     * Control field.
     */
    public Field(String tag, String value) {
        setTag(tag);
        this.value = value;
    }

    /**
     * Data field parsed from the two indicators followed by the subfields, each one
     * preceded by the delimiter 0x1F (the way Horizon stores them).
     */
    public Field(String text, short tag) {
        this.tag = tag;
        if (text.length() > 0 && text.charAt(text.length() - 1) == FIELD_TERMINATOR) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.length() > 0) {
            ind1 = text.charAt(0);
        }
        if (text.length() > 1) {
            ind2 = text.charAt(1);
        }
        int pos = text.indexOf(SUBFIELD_DELIMITER);
        while (pos >= 0 && pos + 1 < text.length()) {
            int next = text.indexOf(SUBFIELD_DELIMITER, pos + 1);
            String sf = next < 0 ? text.substring(pos + 1) : text.substring(pos + 1, next);
            if (sf.length() > 0) {
                subfields.add(new Subfield(sf.charAt(0), sf.substring(1)));
            }
            pos = next;
        }
    }

    /**
     * Empty data field.
     */
    public Field(int tag, char ind1, char ind2) {
        this.tag = (short) tag;
        this.ind1 = ind1;
        this.ind2 = ind2;
    }

    /**
     * Empty data field.
     */
    public Field(String tag, char ind1, char ind2) {
        setTag(tag);
        this.ind1 = ind1;
        this.ind2 = ind2;
    }

    public short getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = Short.parseShort(tag.trim());
    }

    public String getTagAsString() {
        return tagAsString(tag);
    }

    /**
     * @return the tag with three digits ("001", "920")
     */
    public static String tagAsString(int tag) {
        String s = String.valueOf(tag);
        while (s.length() < 3) {
            s = "0" + s;
        }
        return s;
    }

    public char getInd1() {
        return ind1;
    }

    public void setInd1(char ind1) {
        this.ind1 = ind1;
    }

    public char getInd2() {
        return ind2;
    }

    public void setInd2(char ind2) {
        this.ind2 = ind2;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<Subfield> getSubfields() {
        return subfields;
    }

    public void addSubfield(char code, String value) {
        subfields.add(new Subfield(code, value));
    }

    /**
     * @return the value of the first subfield with the code, or null
     */
    public String getSingleSubfieldValue(char code) {
        Subfield sf = getSingleSubfield(code);
        return sf == null ? null : sf.getValue();
    }

    /**
     * @return the first subfield with the code, or null
     */
    public Subfield getSingleSubfield(char code) {
        for (Subfield sf : subfields) {
            if (sf.getCode() == code) {
                return sf;
            }
        }
        return null;
    }

    /**
     * @return the values of every subfield with the code, in order
     */
    public List<String> getSubfieldValues(char code) {
        List<String> ret = new ArrayList<String>();
        for (Subfield sf : subfields) {
            if (sf.getCode() == code) {
                ret.add(sf.getValue());
            }
        }
        return ret;
    }

    /**
     * Removes every subfield with the code.
     */
    public void removeSubfield(char code) {
        for (Iterator<Subfield> it = subfields.iterator(); it.hasNext();) {
            if (it.next().getCode() == code) {
                it.remove();
            }
        }
    }

    public boolean isControlField() {
        return tag < 10;
    }

    public boolean isDataField() {
        return !isControlField();
    }

    /**
     * @return the data of the field in ISO 2709: the value of a control field, or the indicators
     *         and the subfields (0x1F code value) of a data field, ended by 0x1E
     */
    public String toIso2709() {
        StringBuilder sb = new StringBuilder();
        if (isControlField()) {
            if (value != null) {
                sb.append(value);
            }
        } else {
            sb.append(ind1).append(ind2);
            for (Subfield sf : subfields) {
                sb.append(SUBFIELD_DELIMITER).append(sf.getCode());
                if (sf.getValue() != null) {
                    sb.append(sf.getValue());
                }
            }
        }
        sb.append(FIELD_TERMINATOR);
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getTagAsString());
        if (isControlField() || value != null) {
            sb.append("    ").append(value == null ? "" : value);
        } else {
            sb.append(' ').append(ind1).append(ind2).append(' ');
            for (Subfield sf : subfields) {
                sb.append(sf.toString());
            }
        }
        return sb.toString();
    }
}
