/*
 * Tracks how often one subfield code appears: usageRecordCount counts the records that contain it
 * and usageCount counts every occurrence. Callers raise them through the increment methods or
 * overwrite them with the setters.
 */
package nmaf.marc.schema;

public class SubfieldUsage {

    char code;
    /**
     * nr of records that use this subfield
     */
    int usageRecordCount=1;
    /**
     * nr of subfield separators / occurrences of this subfield in all records
     */
    int usageCount=1;

    /**
     * Both counts come from the arguments, so the field defaults of 1 apply only if the
     * constructor were bypassed.
     */
    public SubfieldUsage(char code, int usageRecordCount, int usageCount) {
        this.code = code;
        this.usageRecordCount = usageRecordCount;
        this.usageCount=usageCount;
    }

    public void incrementUsage(){
        usageCount++;
    }
    /**
     * Adds val occurrences at once; a negative val lowers the count.
     */
    public void incrementUsage(int val){
        usageCount+=val;
    }
    public void incrementRecordUsage(){
        usageRecordCount++;
    }

    public char getCode() {
        return code;
    }

    public void setCode(char code) {
        this.code = code;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public int getUsageRecordCount() {
        return usageRecordCount;
    }

    public void setUsageRecordCount(int usageRecordCount) {
        this.usageRecordCount = usageRecordCount;
    }



}
