/*
 * Builds a copy of a target MARC record whose fields are FieldCompared objects carrying match
 * flags against a source record. The two-record constructor walks both field lists like a merge by
 * tag: equal tags are compared, a source-only tag becomes a deleted placeholder, and a target-only
 * tag becomes an unmatched copy. Repeated tags whose first pairing fails are re-paired by
 * searching the run of same-tag source fields. The record-level flag starts from the leader
 * comparison and is ANDed with one field result per walk step.
 */
package nmaf.marc.comparator;

import java.util.ArrayList;

import nmaf.marc.Field;
import nmaf.marc.Record;

/**
 * Compared MARC record, related with the comparison between two records. In this sense, it is considered the reference 
 * to be compared the {@code target} record. {@code source} will be the record compared with {@code target}.
 */
public class RecordCompared extends Record {

    boolean matches;
    boolean leaderMatches;


    /**
     * Marks the leader, the record and every copied field and subfield as matching, without any
     * comparison.
     */
    public RecordCompared(Record target) {
        leader = target.getLeader();

        matches = true;
        leaderMatches = true;
        for (Field f : target.getFields()) {
            fields.add(new FieldCompared(f, true));
        }
    }

    
    public RecordCompared(Record source, Record target) {

        // Replaces the inherited field list; the size is only a capacity hint, since deleted
        // placeholders can make the result longer.
        fields = new ArrayList<Field>(target.getFields().size());
        leader = target.getLeader();
        leaderMatches = leader.equals(source.getLeader());
        matches = leaderMatches;

        // working copies of the source and target field lists
        ArrayList<Field> sourceFields = new ArrayList<Field>(source.getFields().size());
        // Entries are removed from these copies while repeated fields are re-paired, so the input
        // records keep their own lists.
        sourceFields.addAll(source.getFields());
        ArrayList<Field> targetFields = new ArrayList<Field>(target.getFields().size());
        targetFields.addAll(target.getFields());

        FieldCompared newField;
        
        int sourceIdx = 0;
        int targetIdx = 0;
        
        // The walk assumes both lists are in ascending tag order; the smaller tag at the two
        // indexes is treated as missing from the other record.
        while (sourceIdx < sourceFields.size() || targetIdx < targetFields.size()) {

            Field sourceField = null;
            Field targetField = null;

            if (sourceIdx < sourceFields.size()) {
                sourceField = sourceFields.get(sourceIdx);
            }
            if (targetIdx < targetFields.size()) {
                targetField = targetFields.get(targetIdx);
            }
            newField = null;

            if (sourceField != null && targetField != null) {

                // A lower source tag means the target has no such field, so a placeholder with
                // that tag is added and only the source index moves.
                if (sourceField.getTag() < targetField.getTag()) {
                    newField = new FieldCompared(sourceField.getTag());
                    fields.add(newField);
                    sourceIdx++;

                } else if (sourceField.getTag() == targetField.getTag()) {

                    newField = new FieldCompared(sourceField, targetField);

                    // The first same-tag pairing failed, so each target field of this tag run
                    // searches the same-tag source run for a field it fully matches.
                    if (!newField.getFieldMatches()) {

                        ArrayList<Field> unmatchedFields = new ArrayList<Field>();

                        boolean moreTargetFieldsExist = true;
                        while (moreTargetFieldsExist) {
                            FieldCompared otherNewField = null;
                            // Always starts at sourceIdx, since matched source fields are removed
                            // rather than skipped, and stops at the first source field with
                            // another tag.
                            int sourceIdxTmp = sourceIdx;
                            while (sourceIdxTmp < sourceFields.size()) {
                                sourceField = sourceFields.get(sourceIdxTmp);
                                if (sourceField.getTag() == targetField.getTag()) {
                                    otherNewField = new FieldCompared(sourceField, targetField);
                                    if (otherNewField.getFieldMatches()) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                                sourceIdxTmp++;
                            }

                            // Null means no same-tag source field is left at sourceIdx. Without a
                            // match the target field is set aside and removed, so targetIdx
                            // already points to the next one.
                            if (otherNewField == null || !otherNewField.getFieldMatches()) {
                                unmatchedFields.add(targetField);
                                targetFields.remove(targetIdx);
                                if (targetIdx < targetFields.size()) {
                                    targetField = targetFields.get(targetIdx);
                                    moreTargetFieldsExist = targetField.getTag() == newField.getTag();
                                } else {
                                    moreTargetFieldsExist = false;
                                }
                            } else {
                                // The matched source field is removed so no later target field of
                                // the run can pair with it again.
                                fields.add(otherNewField);
                                targetIdx++;
                                sourceFields.remove(sourceIdxTmp);
                                if (targetIdx < targetFields.size()) {
                                    targetField = targetFields.get(targetIdx);
                                    moreTargetFieldsExist = targetField.getTag() == newField.getTag();
                                } else {
                                    moreTargetFieldsExist = false;
                                }
                            }
                        }

                        // Set-aside target fields are paired in order with the remaining same-tag
                        // source fields; once those run out, each is added as an unmatched copy.
                        for (Field unmatchedField : unmatchedFields) {

                            sourceField = null;
                            if (sourceIdx < sourceFields.size()) {
                                sourceField = sourceFields.get(sourceIdx);
                            }

                            if (sourceField == null || sourceField.getTag() != unmatchedField.getTag()) {
                                fields.add(new FieldCompared(unmatchedField, false));
                            } else {
                                fields.add(new FieldCompared(sourceField, unmatchedField));
                                sourceIdx++;
                            }

                        }
                    } else {
                        fields.add(newField);
                        targetIdx++;
                        sourceIdx++;
                    }

                } else {
                    // Source field with greater tag than target field
                    newField = new FieldCompared(targetField, false);
                    fields.add(newField);
                    targetIdx++;
                }
            } else if (sourceField == null) {
                newField = new FieldCompared(targetField, false);
                fields.add(newField);
                targetIdx++;
            } else {
                // Target exhausted: each leftover source field becomes a deleted placeholder.
                newField = new FieldCompared(sourceField.getTag());
                fields.add(newField);
                sourceIdx++;
            }

            // In the re-pairing branch newField is the failed first pairing, so the record reports
            // no match even when every field later found a partner.
            matches = matches && newField.getFieldMatches();

        }

    }
    
    /**
     * Returns a string representation of the compared record.
     *
     * @return string representation of the compared record.
     */
    @Override
    public String toString() {
        String ret = super.toString();
        ret += "leaderMatches=" + leaderMatches;
        ret += "\nmatches=" + matches;
        return ret;
    }
    
    /**
     * Trace: 001 matches; target 010 differs from source 010 in subfield a and in subfield count,
     * finds no other 010, and is re-paired with it as a mismatch; source 011 becomes a deleted
     * placeholder, target 021 an unmatched copy, and matches ends false.
     */
    public static void main(String[] args) throws Exception {

        String targetXmlStr = "<record xmlns=\"http://www.bs.dk/standards/MarcXchange\" format=\"Unimarc\"><leader>00000nam  2200025   450 </leader><controlfield tag=\"001\">1330567</controlfield><datafield ind1=\" \" ind2=\" \" tag=\"010\"><subfield code=\"a\">972-99180-0-7</subfield><subfield code=\"b\">972-99180-0-7</subfield></datafield><datafield ind1=\" \" ind2=\" \" tag=\"021\"><subfield code=\"a\">PT</subfield><subfield code=\"b\">210940/04</subfield></datafield></record>";
        String sourceXmlStr = "<record xmlns=\"http://www.bs.dk/standards/MarcXchange\" format=\"Unimarc\"><leader>00000nam  2200025   450 </leader><controlfield tag=\"001\">1330567</controlfield><datafield ind1=\" \" ind2=\" \" tag=\"010\"><subfield code=\"a\">972-99180-0-8</subfield></datafield><datafield ind1=\" \" ind2=\" \" tag=\"011\"><subfield code=\"a\">PT</subfield><subfield code=\"b\">210940/04</subfield></datafield></record>";
        Record s = Record.fromMarcXChangeString(sourceXmlStr);
        Record t = Record.fromMarcXChangeString(targetXmlStr);
        RecordCompared rc = new RecordCompared(s, t);
        System.out.println(rc);
        
        System.out.println(s);
        System.out.println(t);
        
    }

    public boolean isLeaderMatches() {
        return leaderMatches;
    }

    public void setLeaderMatches(boolean leaderMatches) {
        this.leaderMatches = leaderMatches;
    }
    
    public boolean isMatches() {
        return matches;
    }

    public void setMatches(boolean matches) {
        this.matches = matches;
    }
}
