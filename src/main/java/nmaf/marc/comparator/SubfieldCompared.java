package nmaf.marc.comparator;

import nmaf.marc.Subfield;

/**
 * MARC subfield that is the result of comparison with another subfield. It extends the {@link Subfield}
 * class to add the field match attribute.
 */
public class SubfieldCompared extends Subfield {

    boolean match = false;

    /**
     * Constructor that receives the a subfield to be copied and the result of the comparison (if matches or not).
     *
     * @param target destination subfield.
     * @param matches result of the comparison (if matches or not).
     */
    public SubfieldCompared(Subfield target, boolean matches) {
        // Copies the target and takes the given result without comparing.
        code = target.getCode();
        value = target.getValue();
        match = matches;
    }
    
    /**
     * Constructor that receives source and destination subfields to be compared and copied.
     *
     * @param source  source subfield.
     * @param target destination subfield.
     */
    public SubfieldCompared(Subfield source, Subfield target) {
        code = target.getCode();
        value = target.getValue();
        
        // A null source leaves match false.
        if(source != null){
            // Both code and value must be equal. Values compare case-sensitively, unlike control
            // field values in FieldCompared.
            match = code == source.getCode() && value.equals(source.getValue());
        }
    }

    /**
     * Returns a string representation of the field of the compared subfield.
     *
     * @return string representation of the field of the compared subfield.
     */
    @Override
    public String toString() {
        String ret = super.toString();
        ret += "  -(" + match + ")-";

        return ret;
    }
    
    public boolean getMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }
}
