/*
 * Tallies how often one field tag occurs, in a usage count and a record count that callers raise
 * separately, plus a per-code SubfieldUsage entry for each subfield seen.
 */
package nmaf.marc.schema;

import java.util.Hashtable;

public class FieldUsage {

	Hashtable<Character, SubfieldUsage> subfields;
	short tag;
	int usageRecordCount = 1;
	int usageCount = 1;
	
	public FieldUsage(short tag,int usageRecordCount,int usageCount){
		this.tag=tag;
		// Only tags 10 and up get a subfield map; for lower tags it stays null, so subfieldUsed
		// must not be called on them.
		if (tag>=10)
			subfields = new Hashtable<Character, SubfieldUsage>(5);
		this.usageRecordCount = usageRecordCount;
		this.usageCount = usageCount;
	}
	
	public void incrementUsage(){
		usageCount++;
	}
	public void incrementUsage(int val){
		usageCount += val;
	}
	public void incrementRecordUsage(){
		usageRecordCount++;
	}
	
	/**
	 * The first use of a code creates its entry, and every use, the first one included, then goes
	 * through incrementUsage on that entry.
	 */
	public void subfieldUsed(char code){
		SubfieldUsage subfieldUsage = subfields.get(code);
		if (subfieldUsage==null){
			subfieldUsage = new SubfieldUsage(code, 0, 0);
			subfields.put(code, subfieldUsage);
		}
		subfieldUsage.incrementUsage();
	}
	
	public short getTag() {
		return tag;
	}
	public void setTag(short tag) {
		this.tag = tag;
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
	public Hashtable<Character, SubfieldUsage> getSubfields() {
		return subfields;
	}
	public void setSubfields(Hashtable<Character, SubfieldUsage> subfields) {
		this.subfields = subfields;
	}
	
}
