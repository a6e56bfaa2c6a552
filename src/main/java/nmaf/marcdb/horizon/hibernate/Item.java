package nmaf.marcdb.horizon.hibernate;

/**
 * Item
 * Database table: item
 */
public class Item {
	
	protected int 		itemId;			// primary key
	protected int 		recordId;		// This should be the recordId for the bibliographic record to 
										// which this item belongs.
	protected Integer 	changeDate;
	/**
	 * The dates are Integer rather than int, so they can be null, and toString then prints "null".
	 */
	protected Integer 	createDate;
	protected String 	changeUser;
	protected String 	createUser;
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The output is wrapped as an XML comment. The two user fields are left out, so the result
		// carries only the two ids and the two dates.
		StringBuffer b = new StringBuffer("<!-- Item: ");
		b.append("itemId = \"").append(itemId).append("\" ");
		b.append("recordId = \"").append(recordId).append("\" ");
		b.append("changeDate = \"").append(changeDate).append("\" ");
		b.append("createDate = \"").append(createDate).append("\" ");
		b.append(" -->");
		
		return b.toString();		
	}
	
	/**
	 * @return Returns the changeDate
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
	 * @return Returns the createUser.
	 */
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	
	/**
	 * @return Returns the itemId.
	 */
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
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
}
