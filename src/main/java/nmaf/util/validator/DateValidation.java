/*
 * Checks that one bean property, when filled, is a date in a given pattern, defaulting to
 * dd-MM-yyyy; a blank value passes and a malformed one yields the errors.date message naming the
 * field through the nameMsg key.
 */
package nmaf.util.validator;

import java.util.ResourceBundle;

import nmaf.util.DateUtil;
import nmaf.webapp.WebAppUtil;

/**
 * Validação de datas segunda formato dado.
 * 
 */
public class DateValidation implements Validation {

	protected String name=null;
	protected String nameMsg=null;
	ResourceBundle msgRes = null;
	protected String dateFormat=null;
	

	public DateValidation(ResourceBundle msgRes, String name, String nameMsg) {
		this.msgRes = msgRes;
		this.name = name;
		this.nameMsg = nameMsg;
		dateFormat = "dd-MM-yyyy";
	}

	public DateValidation(
			ResourceBundle msgRes, String name, String nameMsg, String dateFormat) {
		this.msgRes = msgRes;
		this.name = name;
		this.nameMsg = nameMsg;
		this.dateFormat = dateFormat;
	}

	/**
	 * @param bean Object bean to ser validado.
	 * @return mensagem de erro, null se não houver.
	 */
	public String validate(Object bean) {
		String val;

		val = ValidationUtil.getPropertySafelly(bean, name);
		// Empty or whitespace-only values are left to a required check, so this rule never reports
		// them.
		if(val==null || val.trim().equals("")) return null;
		
		if(!DateUtil.validate(val, dateFormat))
			return WebAppUtil.getMessage(msgRes, "errors.date", msgRes.getString(nameMsg));

		return null;
	}

	
}
