package nmaf.util.validator;

import java.util.ResourceBundle;

import nmaf.webapp.WebAppUtil;

import org.apache.log4j.Logger;

/**
 * NibValidation.<BR>
 * 
 */

public class NibValidation implements Validation {
	private static Logger log = Logger.getLogger(NibValidation.class);

	public static String requiredMsg = "errors.onerequired";

	String property;
	String name;
	ResourceBundle msgRes;

	

	public NibValidation(ResourceBundle msgRes, String property, String name) {
		this.msgRes=msgRes;
		this.property = property;
		this.name = name;
	}

	/**
	 * @param bean The bean to be validated.
	 * @return String with the error message; null if the NIB is right.
	 */
	public String validate(Object bean) {
		String nib;
		int checkdigit;
		int val;

		nib = ValidationUtil.getPropertySafelly(bean, property);
		log.debug(nib);

		if (nib == null || nib.trim().equals(""))
			return null;

		// A NIB has 21 digits: other text is invalid.
		if (!nib.matches("\\d{21}"))
			return WebAppUtil.getMessage(msgRes, "errors.invalidNib", msgRes.getString(name));

		// The character at index 20 is the check digit and the first 20 are the account digits.
		checkdigit = Integer.parseInt(nib.substring(20));
		nib = nib.substring(0, 20);
		log.debug(checkdigit + "");
		val = 0;

		// Computes mod 97 over the 20 digits with two zeros appended. The expected check is 98
		// minus the result, and results 0 and 1 are lifted to 97 and 98, giving checks 1 and 0.
		for (int i = 0; i < 20; i++)
			val = ((val + Integer.parseInt(nib.substring(i, i + 1))) * 10) % 97;

		if (val < 2)
			val += 97;

		log.debug((98 - val) + "");

		if (98 - val != checkdigit) {
			return WebAppUtil.getMessage(
					msgRes,
					"errors.invalidNib",
					msgRes.getString(name));
		}

		return null;
	}

}
