package nmaf.marcdb.xmldb;

/**
 * This is the BibAutLink Object.
 * 
 * This object represents a link between a Bib Record and a Authority
 * record.
 */
public class BibAutLink {
	private long linkId;
    
	private BibRecord bibRecord;
	
	private AutRecord autRecord;
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The output has the form of an XML comment. The records print through their own
		// toString(), which shows only their NC.
		StringBuffer b = new StringBuffer("<!-- BibAutLink: ")
		.append("linkId = \"").append(linkId).append("\" ")
		.append("bibRecord = \"").append(bibRecord).append("\" ")
		.append("autRecord = \"").append(autRecord).append("\" ")
		.append(" -->");
		return b.toString();
	}
	
    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public BibRecord getBibRecord() {
        return bibRecord;
    }

    public void setBibRecord(BibRecord bibRecord) {
        this.bibRecord = bibRecord;
    }

    public AutRecord getAutRecord() {
        return autRecord;
    }

    public void setAutRecord(AutRecord autRecord) {
        this.autRecord = autRecord;
    }
}
