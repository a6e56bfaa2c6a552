/*
 * Holds a reader's request parameters as raw strings, checks them with a Validator, and moves them
 * to and from the Reader model. Controllers build it with fromRequest and check it with
 * validateCreation or validateModification; toModelObj or copyTo then fill a Reader.
 * updateFromModel goes the other way and turns dates back into text for redisplay. Dates are
 * parsed only in copyTo, so validation has to pass first, or toDate throws.
 */
package example.webapp;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import nmaf.util.DateUtil;
import nmaf.util.validator.AtLeastOneRequiredValidation;
import nmaf.util.validator.DateComparatorValidation;
import nmaf.util.validator.GeneralValidation;
import nmaf.util.validator.NibValidation;
import nmaf.util.validator.PasswordConfirmationValidation;
import nmaf.util.validator.Validator;
import nmaf.webapp.GeneralForm;

import example.webapp.model.Reader;

/**
 * The reader's form, as the request brings it (dates as dd-MM-yyyy text).
 */
public class ReaderForm implements GeneralForm {

	private String id;
	private String name;
	private String email;
	private String phone;
	private String mobile;
	/**
	 * Text in DateUtil.DEFAULT_FORMAT, turned into a Date only by copyTo.
	 */
	private String birthDate;
	private String registrationDate;
	private String nib;
	/**
	 * A blank value leaves the stored password as it is (see copyTo).
	 */
	private String password;
	private String passwordConfirmation;
	private String notes;
	/**
	 * The text "1" when ticked; any other value, or none, reads as inactive.
	 */
	private String active;
	private String category;
	private String branch;

	/**
	 * Copies each parameter as sent, with no trimming or conversion; a parameter missing from the
	 * request stays null.
	 */
	public static ReaderForm fromRequest(HttpServletRequest request) {
		ReaderForm f = new ReaderForm();
		f.id = request.getParameter("id");
		f.name = request.getParameter("name");
		f.email = request.getParameter("email");
		f.phone = request.getParameter("phone");
		f.mobile = request.getParameter("mobile");
		f.birthDate = request.getParameter("birthDate");
		f.registrationDate = request.getParameter("registrationDate");
		f.nib = request.getParameter("nib");
		f.password = request.getParameter("password");
		f.passwordConfirmation = request.getParameter("passwordConfirmation");
		f.notes = request.getParameter("notes");
		f.active = request.getParameter("active");
		f.category = request.getParameter("category");
		f.branch = request.getParameter("branch");
		return f;
	}

	public String validateCreation(ResourceBundle msgRes) {
		return validate("create", msgRes);
	}

	public String validateModification(ResourceBundle msgRes) {
		return validate("modify", msgRes);
	}

	public String validate(String method, ResourceBundle msgRes) {
		// A fresh Validator is built on each call, with the bundle for its messages, and the rules
		// below are added in order before it checks this form.
		Validator v = new Validator(msgRes);
		v.addRequired("id", "reader.id");
		v.addRequired("name", "reader.name");
		// The name must be between 3 and 60 characters long, so "Al" fails.
		v.addSize("name", "reader.name", 3, 60);
		v.addMask("email", "reader.email", GeneralValidation.EMAIL_MASK, null);
		// At least one of phone and mobile must be given.
		v.addCustomValidation(new AtLeastOneRequiredValidation(msgRes, "phone", "reader.phone",
				"mobile", "reader.mobile"));
		// Only registrationDate is required; birthDate gets a date check but no required check.
		v.addRequired("registrationDate", "reader.registrationDate");
		v.addDate("birthDate", "reader.birthDate");
		v.addDate("registrationDate", "reader.registrationDate");
		// The birth date must come before the registration date, and both are read with
		// DateUtil.DEFAULT_FORMAT.
		v.addCustomValidation(new DateComparatorValidation(msgRes, "birthDate", "reader.birthDate",
				"registrationDate", "reader.registrationDate", "<", DateUtil.DEFAULT_FORMAT));
		// NibValidation reads 21 digits: other text gets the same message through the mask
		v.addMask("nib", "reader.nib", "^\\d{21}$", "errors.invalidNib");
		// String.matches already needs the whole text to match, so this unanchored pattern agrees
		// with the anchored mask above. A null nib skips both the call and NibValidation.
		if (nib != null && nib.matches("\\d{21}")) {
			v.addCustomValidation(new NibValidation(msgRes, "nib", "reader.nib"));
		}
		// The label is looked up in the bundle here, so a missing reader.password key throws
		// MissingResourceException while the rules are still being built.
		v.addCustomValidation(new PasswordConfirmationValidation(msgRes, "password",
				msgRes.getString("reader.password"), "passwordConfirmation"));
		return v.validate(this);
	}

	public Object toModelObj() {
		// The new Reader is filled by copyTo, so the same rules hold, including no password when
		// none was typed.
		Reader r = new Reader();
		copyTo(r);
		return r;
	}

	/** Copies the form into the reader (dates already validated). */
	public void copyTo(Reader r) {
		r.setId(id);
		r.setName(name);
		r.setEmail(email);
		r.setPhone(phone);
		r.setMobile(mobile);
		r.setBirthDate(toDate(birthDate));
		r.setRegistrationDate(toDate(registrationDate));
		r.setNib(nib);
		// An empty or missing password leaves the reader's current one untouched, so a modify form
		// can be sent without typing it again.
		if (password != null && password.length() > 0) {
			r.setPassword(password);
		}
		r.setNotes(notes);
		// Only the exact text "1" sets active; null, "on" or "true" all give false.
		r.setActive("1".equals(active));
		r.setCategory(category);
		r.setBranch(branch);
	}

	public Serializable getObjId() {
		return id;
	}

	public void updateFromModel(Object obj) {
		Reader r = (Reader) obj;
		id = r.getId();
		name = r.getName();
		email = r.getEmail();
		phone = r.getPhone();
		mobile = r.getMobile();
		// Dates go back to text in DEFAULT_FORMAT, matching what validation and toDate expect, and
		// a null date stays null.
		birthDate = r.getBirthDate() == null ? null : DateUtil.date2String(r.getBirthDate(), DateUtil.DEFAULT_FORMAT);
		registrationDate = r.getRegistrationDate() == null ? null : DateUtil.date2String(r.getRegistrationDate(), DateUtil.DEFAULT_FORMAT);
		nib = r.getNib();
		// The stored password is never copied into the form; both password fields are cleared, so
		// neither is shown.
		password = null;
		passwordConfirmation = null;
		notes = r.getNotes();
		// The inverse of copyTo: true becomes "1", and false becomes null rather than "0".
		active = r.isActive() ? "1" : null;
		category = r.getCategory();
		branch = r.getBranch();
	}

	private static Date toDate(String s) {
		// Blank or whitespace-only text means no date; any other text goes through
		// DateUtil.string2Date.
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return DateUtil.string2Date(s);
		} catch (ParseException e) {
			// A parse failure becomes an unchecked IllegalArgumentException that keeps the
			// ParseException as its cause, since copyTo expects dates that are already validated.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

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
	public String getBirthDate() { return birthDate; }
	public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
	public String getRegistrationDate() { return registrationDate; }
	public void setRegistrationDate(String registrationDate) { this.registrationDate = registrationDate; }
	public String getNib() { return nib; }
	public void setNib(String nib) { this.nib = nib; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getPasswordConfirmation() { return passwordConfirmation; }
	public void setPasswordConfirmation(String passwordConfirmation) { this.passwordConfirmation = passwordConfirmation; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public String getActive() { return active; }
	public void setActive(String active) { this.active = active; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getBranch() { return branch; }
	public void setBranch(String branch) { this.branch = branch; }
}
