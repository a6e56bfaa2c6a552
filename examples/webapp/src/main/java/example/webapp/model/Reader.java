/*
 * Plain bean for a library reader, mapped by Hibernate through ExampleApplication and filled from
 * ReaderForm. Dates are real Date values here, while the form keeps them as text. active is a
 * primitive boolean, so it is false until it is set.
 */
package example.webapp.model;

import java.util.Date;

/**
 * A reader of the library. The id (the reader's card number) is assigned by the user.
 */
public class Reader {

	/**
	 * The card number typed in the form, not generated; ReaderForm also returns it as the object
	 * id.
	 */
	private String id;
	private String name;
	private String email;
	private String phone;
	private String mobile;
	/**
	 * May be null, because the form does not require a birth date.
	 */
	private Date birthDate;
	private Date registrationDate;
	private String nib;
	/**
	 * ReaderForm.copyTo leaves this as it is when the form password is blank, and updateFromModel
	 * never copies it back into the form.
	 */
	private String password;
	private String notes;
	/**
	 * Stored from the form's "1"/other text and shown again as "1" or null.
	 */
	private boolean active;
	private String category;
	private String branch;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public Date getBirthDate() { return birthDate; }
	public void setBirthDate(Date birthDate) { this.birthDate = birthDate; }
	public Date getRegistrationDate() { return registrationDate; }
	public void setRegistrationDate(Date registrationDate) { this.registrationDate = registrationDate; }
	public String getNib() { return nib; }
	public void setNib(String nib) { this.nib = nib; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getBranch() { return branch; }
	public void setBranch(String branch) { this.branch = branch; }

	public String toString() {
		// A short label of id and name, such as "42 Ana"; a null part shows as "null".
		return id + " " + name;
	}
}
