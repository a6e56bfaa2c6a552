package nmaf.util.validator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import nmaf.webapp.WebAppUtil;

import org.apache.log4j.Logger;

/**
 * AtLeastOneRequiredValidation.<BR>
 * 
 */
public class AtLeastOneRequiredValidation implements Validation {
	private static Logger log = Logger.getLogger(AtLeastOneRequiredValidation.class);

	public static String requiredMsg = "errors.onerequired";

	/**
	 * Maps bean property names to the message keys of their display names.
	 */
	protected Hashtable props;
	ResourceBundle msgRes;

	

	/**
	 * The Hashtable must have the bean properties as chaves and a message property
	 * of the name as values.
	 */
	public AtLeastOneRequiredValidation(ResourceBundle msgRes, Hashtable properties) {
		this.msgRes = msgRes;
		props = properties;
	}

	/**
	 * Each bean property is paired with the message property of its name.
	 */
	public AtLeastOneRequiredValidation(ResourceBundle msgRes, String property1,
			String name1, String property2, String name2) {
		
		this.msgRes = msgRes;
		props = new Hashtable(2);
		props.put(property1, name1);
		props.put(property2, name2);
	}

	/**
	 * Each bean property is paired with the message property of its name.
	 */
	public AtLeastOneRequiredValidation(
			ResourceBundle msgRes,
			String property1,
			String name1,
			String property2,
			String name2,
			String property3,
			String name3) {
		
		this.msgRes = msgRes;
		props = new Hashtable(2);
		props.put(property1, name1);
		props.put(property2, name2);
		props.put(property3, name3);
	}

	/**
	 * @param bean The bean to be validated.
	 * @return String with the error message. null if there's no error regarding
	 * this kind of validation.
	 */
	public String validate(Object bean) {
		String k;
		String val;
		StringBuffer names;
		boolean first;

		// Any single property with non-blank text passes the whole validation.
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			k = e.nextElement().toString();
			val = ValidationUtil.getPropertySafelly(bean, k);
			if (val != null && !val.trim().equals(""))
				return null;
		}

		// O bean não foi preenchido, produz mensagem de err
		names = new StringBuffer();
		first = true;

		// Display names follow Hashtable key order, not the order in which the properties were
		// added.
		e = props.keys();
		while (e.hasMoreElements()) {
			k = e.nextElement().toString();
			if (first) {
				first = false;
			}
			else {
				names.append(", ");
			}
			names.append(msgRes.getString((String) props.get(k)));
		}
		
		// errors.onerequired gets the comma-separated display names as its one argument, e.g.
		// "Name, Email".
		return WebAppUtil.getMessage(msgRes, requiredMsg, names.toString());
	}

}
