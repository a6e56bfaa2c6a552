/*
 * Checks that two date properties of a bean keep a given order, both parsed with one shared
 * format. validate skips the check when either value is blank or unparsable, compares the two
 * timestamps in milliseconds under the operator, and returns an error naming both fields only when
 * the order is broken; otherwise null.
 */
package nmaf.util.validator;

import java.text.ParseException;
import java.util.ResourceBundle;

import nmaf.util.DateUtil;
import nmaf.webapp.WebAppUtil;

import org.apache.log4j.Logger;

/**
 * Compara duas datas segundo formato dado.
 * 
 */
public class DateComparatorValidation implements Validation {

	private static Logger log = Logger.getLogger(DateComparatorValidation.class);
	public static String requiredMsg = "errors.onerequired";

	String property1;
	String property2;
	String name1;
	String name2;
	String dateFormat;
	String operator;
	ResourceBundle msgRes;

	

	/**
	 * name1 and name2 are bundle keys for the field labels; operator must be <, <=, > or >= to
	 * have any effect.
	 */
	public DateComparatorValidation(
			ResourceBundle msgRes,
			String property1,
			String name1,
			String property2,
			String name2,
			String operator,
			String dateFormat) {
		
		this.msgRes = msgRes;
		this.property1 = property1;
		this.property2 = property2;
		this.name1 = name1;
		this.name2 = name2;
		this.dateFormat = dateFormat;
		this.operator = operator;
	}

	/**
	 * @param bean Object bean to be validated.
	 * @return mensagem de erro, null se não houver.
	 */
	public String validate(Object bean) {
		String val1;
		String val2;
		long d1;
		long d2;

		log.debug("validatedates");

		val1 = ValidationUtil.getPropertySafelly(bean, property1);
		// A blank date leaves nothing to compare, so the rule passes; requiring it is left to
		// other validations.
		if (val1 == null || val1.trim().equals(""))
			return null;

		val2 = ValidationUtil.getPropertySafelly(bean, property2);
		if (val2 == null || val2.trim().equals(""))
			return null;

		log.debug(val1);
		log.debug(val2);
		try {
			d1 = DateUtil.string2Date(val1, dateFormat).getTime();
			d2 = DateUtil.string2Date(val2, dateFormat).getTime();
		}
		catch (ParseException e) {
			// data inválida, não compara (a validação de datas é feita
			// à parte).
			log.error(e.getMessage(), e);
			return null;
		}
		log.debug(d1 + "");
		log.debug(d2 + "");
		// Each branch tests its operator's negation: with "<", equal dates give an error, while
		// "<=" lets them pass. Any other operator returns null.
		if (operator.equals("<")) {
			if (d1 >= d2)
				return WebAppUtil.getMessage(
						msgRes,
						"errors.dateComparator",
						msgRes.getString(name1) + ", " + msgRes.getString(name2));
		}
		else if (operator.equals("<=")) {
			if (d1 > d2)
				return WebAppUtil.getMessage(
						msgRes,
						"errors.dateComparator",
						msgRes.getString(name1) + ", " + msgRes.getString(name2));
		}
		else if (operator.equals(">")) {
			if (d1 <= d2)
				return WebAppUtil.getMessage(
						msgRes,
						"errors.dateComparator",
						msgRes.getString(name1) + ", " + msgRes.getString(name2));
		}
		else if (operator.equals(">=")) {
			if (d1 < d2)
				return WebAppUtil.getMessage(
						msgRes,
						"errors.dateComparator",
						msgRes.getString(name1) + ", " + msgRes.getString(name2));
		}
		return null;
	}
}
