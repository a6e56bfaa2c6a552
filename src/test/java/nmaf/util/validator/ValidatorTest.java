/*
 * Runs each validator on a ReaderForm filled through form, which sets one property by name, and
 * compares the result with the text from the messages bundle for the root locale. A null result
 * means the value passed; failures from Validator end in a literal backslash-n, while single
 * Validation objects return the bare sentence.
 */
package nmaf.util.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

import example.webapp.ReaderForm;

/** Each validator's pass and fail, with the example's messages bundle. */
public class ValidatorTest {

	private final ResourceBundle msgRes = ResourceBundle.getBundle("messages", Locale.ROOT);

	private static ReaderForm form(String name, String value) throws Exception {
		ReaderForm f = new ReaderForm();
		// With a null name the form stays empty, for testing fields that are absent.
		if (name != null) {
			org.apache.commons.beanutils.PropertyUtils.setProperty(f, name, value);
		}
		return f;
	}

	@Test
	public void requiredMaskAndSize() throws Exception {
		Validator v = new Validator(msgRes);
		v.addRequired("name", "reader.name");
		// Two spaces count as empty, so the required check fails.
		assertEquals("O campo Nome \u00e9 de preenchimento obrigat\u00f3rio.\\n", v.validate(form("name", "  ")));
		assertNull(v.validate(form("name", "Ana")));

		v = new Validator(msgRes);
		v.addMask("email", "reader.email", GeneralValidation.EMAIL_MASK, null);
		// The mask check passes when the email field is empty.
		assertNull(v.validate(form(null, null)));
		assertNull(v.validate(form("email", "ana.silva@example.org")));
		assertEquals("O campo Correio electr\u00f3nico \u00e9 inv\u00e1lido.\\n", v.validate(form("email", "ana@example")));

		v = new Validator(msgRes);
		v.addSize("name", "reader.name", 3, 5);
		assertNull(v.validate(form("name", "Ana")));
		// Size 3 to 5 is inclusive: "An" has 2 characters and "Anabel" 6, both outside.
		assertEquals("O campo Nome tem 2 caracteres; o m\u00ednimo \u00e9 3.\\n", v.validate(form("name", "An")));
		assertEquals("O campo Nome tem 6 caracteres; o m\u00e1ximo \u00e9 5.\\n", v.validate(form("name", "Anabel")));
	}

	@Test
	public void datesAndDateComparison() throws Exception {
		Validation date = new DateValidation(msgRes, "birthDate", "reader.birthDate");
		assertNull(date.validate(form("birthDate", "29-02-2000")));
		// 29-02-2001 fails because 2001 is not a leap year, while 29-02-2000 passes.
		assertEquals("A data Data de nascimento deve estar no formato DD-MM-AAAA.", date.validate(form("birthDate", "29-02-2001")));

		Validation order = new DateComparatorValidation(msgRes, "birthDate", "reader.birthDate",
				"registrationDate", "reader.registrationDate", "<", "dd-MM-yyyy");
		ReaderForm f = form("birthDate", "10-05-1980");
		f.setRegistrationDate("01-01-2024");
		assertNull(order.validate(f));
		f.setRegistrationDate("10-05-1980");
		// With "<" the dates must be strictly ordered, so equal dates fail.
		assertEquals("As datas Data de nascimento, Data de inscri\u00e7\u00e3o n\u00e3o est\u00e3o pela ordem certa.", order.validate(f));
	}

	@Test
	public void nibPasswordConfirmationAndAtLeastOne() throws Exception {
		Validation nib = new NibValidation(msgRes, "nib", "reader.nib");
		assertNull(nib.validate(form("nib", "000201231234567890154")));
		// This value differs from the valid one only in its last digit; the next two fail by
		// length and by spaces.
		assertEquals("O NIB NIB \u00e9 inv\u00e1lido.", nib.validate(form("nib", "000201231234567890155")));
		assertEquals("O NIB NIB \u00e9 inv\u00e1lido.", nib.validate(form("nib", "0002012312345")));
		assertEquals("O NIB NIB \u00e9 inv\u00e1lido.", nib.validate(form("nib", "0002 0123 12345678901 54")));

		Validation password = new PasswordConfirmationValidation(msgRes, "password", "senha", "passwordConfirmation");
		ReaderForm f = form("password", "abc");
		f.setPasswordConfirmation("abc");
		assertNull(password.validate(f));
		f.setPasswordConfirmation("abd");
		assertEquals("A confirma\u00e7\u00e3o da senha n\u00e3o coincide.", password.validate(f));

		Validation oneOf = new AtLeastOneRequiredValidation(msgRes, "phone", "reader.phone", "mobile", "reader.mobile");
		assertNull(oneOf.validate(form("mobile", "912345678")));
		// With neither phone nor mobile set, the message names both fields.
		String msg = oneOf.validate(form(null, null));
		org.junit.Assert.assertTrue(msg, msg.startsWith("Pelo menos um dos campos ") && msg.contains("Telefone") && msg.contains("Telem\u00f3vel"));
	}
}
