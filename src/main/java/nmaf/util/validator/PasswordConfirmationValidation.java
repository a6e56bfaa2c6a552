package nmaf.util.validator;

import java.util.ResourceBundle;

import nmaf.webapp.WebAppUtil;

import org.apache.log4j.Logger;

/**
 * Objeto especialista em validar confirmações de senha.
 * O padrão é que senha esteja memorizada em apenas uma chave do map.
 * 
 *
 */
public class PasswordConfirmationValidation implements Validation {

	private static Logger   log                  = Logger.getLogger(PasswordConfirmationValidation.class);
	
	public static String requiredMsg = "errors.password_mismatch";
	
	ResourceBundle msgRes;
	
	String property1;
	
	String name1;
	
	String property2;
	
		
	
	/**
	 * property2 holds the confirmation. name1 is the single message argument.
	 */
	public PasswordConfirmationValidation(
      ResourceBundle msgRes,
      String property1, 
      String name1, 
      String property2) {
		
		this.msgRes     = msgRes;
		this.property1  = property1;
		this.property2  = property2;
		this.name1      = name1;
	}

	/**
	 * @param bean Objeto bean to ser validado.
	 * @return mensagem de erro, null se não houver.
	 */
	public String validate(Object bean) {
		String val1, val2;
		
		val1 = ValidationUtil.getPropertySafelly(bean, property1);
		val2 = ValidationUtil.getPropertySafelly(bean, property2);
		// Both values absent passes. Only one absent fails as a mismatch.
		if (val1 == null && val2 == null)
			return null;
		if (val1 == null || val2 == null)
			return WebAppUtil.getMessage(msgRes, requiredMsg, name1);
		// The comparison is exact and case-sensitive, and two empty values match.
		if (val1.equals(val2))
			return null;
		
		return WebAppUtil.getMessage(msgRes, requiredMsg, name1);
	}
}
