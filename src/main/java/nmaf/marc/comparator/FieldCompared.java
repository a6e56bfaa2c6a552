package nmaf.marc.comparator;

import nmaf.marc.Field;
import nmaf.marc.Subfield;

/**
 * MARC field that is the result of comparison between the {@link Subfield}s of two other fields. It extends the 
 * {@link Field} class to hold also the information relative to the matches of each {@link Subfield}, 
 * {@link Field} indicators, and any other attribute of the comparison.
 */
public class FieldCompared extends Field {

    boolean fieldMatches = false;
    boolean ind1Match = false;
    boolean ind2Match = false;
    boolean valueMatch = false;

    /**
     * Constructor for a field that has no counterpart in the target. It only holds the tag and a fixed value,
     * and it is flagged as not matched.
     *
     * @param tag receives the tag of the field.
     */
    public FieldCompared(int tag) {
        // Used for a source field that has no target counterpart. It holds a fixed placeholder
        // value and no indicators or subfields, and all match flags stay false.
        this.tag = (short) tag;
        value = "CAMPO APAGADO";
        valueMatch = false;
    }

    /**
     * Constructor that receives the a field to be copied and the result of the comparison , indicating if matches or not.
     *
     * @param target field to be copied.
     * @param matches result of the comparison, indicating if matches or not.
     */
    public FieldCompared(Field target, boolean matches) {
        // Every flag and every copied subfield take the given result without any comparison.
        fieldMatches = matches;
        ind1Match = matches;
        ind2Match = matches;
        valueMatch = matches;
        tag = target.getTag();
        ind1 = target.getInd1();
        ind2 = target.getInd2();
        value = target.getValue();
        for (int i = 0; i < target.getSubfields().size(); i++) {
            Subfield sfsource = target.getSubfields().get(i);
            subfields.add(new SubfieldCompared(sfsource, matches));
        }
    }

    /**
     * Constructor that receives two field objects to be compared to each other.
     *
     * @param source field compared with the target, may be null.
     * @param target reference field, copied into this one.
     */
    public FieldCompared(Field source, Field target) {
        // target must not be null. A null source leaves every indicator and subfield unmatched.
        tag = target.getTag();
        // control fields: tag < 10
        if (target.getTag() >= 10) {

            ind1 = target.getInd1();
            ind2 = target.getInd2();

            // Missing field, no source subfield
            if (source == null) {
                ind1Match = false;
                ind2Match = false;
            } // Source field exists
            else {
                ind1Match = ind1 == source.getInd1();
                ind2Match = ind2 == source.getInd2();
            }

            // Subfields are paired by position, not by code, so each target subfield must match
            // the source subfield at the same index. Extra source subfields are ignored. For
            // example, target $a $b against source $a alone fails on $b.
            fieldMatches = ind1Match && ind2Match;

            for (int i = 0; i < target.getSubfields().size(); i++) {
                Subfield sftarget = target.getSubfields().get(i);
                Subfield sfsource = null;
                if (source != null && source.getSubfields().size() > i) {
                    sfsource = source.getSubfields().get(i);
                }
                SubfieldCompared newSf = new SubfieldCompared(sfsource, sftarget);
                subfields.add(newSf);
                fieldMatches = fieldMatches && newSf.getMatch();
            }

        } else { // control fields 00X
            // Only the value is compared, ignoring case. valueMatch is set only in this branch, so
            // it stays false for data fields.
            value = target.getValue();
            if (source == null || tag != source.getTag()) {
                valueMatch = false;
            } else {
                valueMatch = value.equalsIgnoreCase(source.getValue());
            }
            fieldMatches = valueMatch;
        }

    }

    /**
     * Returns a string representation of the compared field.
     *
     * @return string representation of the compared field.
     */
    @Override
    public String toString() {
        String ret = super.toString();
        ret += "  --- fieldMatches=" + fieldMatches;
        ret += "ind1Match=" + ind1Match;
        ret += "ind2Match=" + ind2Match;
        ret += "valueMatch=" + valueMatch;

        return ret;
    }

    public boolean isInd1Match() {
        return ind1Match;
    }

    public void setInd1Match(boolean ind1Match) {
        this.ind1Match = ind1Match;
    }

    public boolean isInd2Match() {
        return ind2Match;
    }

    public void setInd2Match(boolean ind2Match) {
        this.ind2Match = ind2Match;
    }

    public boolean getFieldMatches() {
        return fieldMatches;
    }

    public void setFieldMatches(boolean fieldMatches) {
        this.fieldMatches = fieldMatches;
    }

    public boolean getValueMatch() {
        return valueMatch;
    }

    public void setValueMatch(boolean valueMatch) {
        this.valueMatch = valueMatch;
    }
}
