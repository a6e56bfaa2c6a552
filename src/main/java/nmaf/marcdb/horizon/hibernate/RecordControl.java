package nmaf.marcdb.horizon.hibernate;

/**
 * Extended persistence class for BibControl and AutControl tables.
 * <br>
 * Extra functions are implemented as an overridden {@link #toString()} method.
 * @see AutControl
 * @see BibControl
 */
public class RecordControl {
	
	/**
	 * These fields are package-private, so classes in this package can set them without the
	 * setters.
	 */
	Integer changeDate;
	Integer createDate;
	String changeUser;
	String createUser;
	int recordId;

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// With no values set this gives a string that starts with <!-- RecordControl: changeDate =
		// "null" and ends with recordId = "0"  -->. The two spaces before the closing marker are
		// there because every pair already ends with a space.
		StringBuffer b = new StringBuffer("<!-- RecordControl: ");
		b.append("changeDate = \"").append(changeDate).append("\" ");
		b.append("createDate = \"").append(createDate).append("\" ");
		b.append("changeUser = \"").append(changeUser).append("\" ");
		b.append("createUser = \"").append(createUser).append("\" ");
		b.append("recordId = \"").append(recordId).append("\" ");
		b.append(" -->");
		
		return b.toString();
		
	}
	
	/**
	 * @return Returns the changeDate.
	 */
	public Integer getChangeDate() {
		return changeDate;
	}
	public void setChangeDate(Integer changeDate) {
		this.changeDate = changeDate;
	}
	
	/**
	 * @return Returns the createDate.
	 */
	public Integer getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Integer createDate) {
		this.createDate = createDate;
	}
	
	/**
	 * @return Returns the recordId.
	 */
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	
	
	/**
	 * @return Returns the changeUser.
	 */
	public String getChangeUser() {
		return changeUser;
	}
	public void setChangeUser(String changeUser) {
		this.changeUser = changeUser;
	}
	
	/**
	 * @return Returns the createUser.
	 */
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
}
