package nmaf.util.validator;

import java.util.ResourceBundle;

import nmaf.util.LocaleUtil;

import org.apache.log4j.Category;

/**
 * Size.<BR>
 * 
 */
public class SizeValidation implements Validation {

	static Category log = Category.getInstance(GeneralValidation.class.getName());

	protected ResourceBundle msgRes;

	public static final String defaultLowSizeMsg  = "errors.size.low";
	public static final String defaultHighSizeMsg = "errors.size.high";

	/**
	 * A value of 0 or below disables the corresponding bound.
	 */
	int minimumSize;

	int maximumSize;

	public SizeValidation(ResourceBundle msgRes) {
		this.msgRes = msgRes;
	}

	/**
	 * @param minimumSize O tamanho inferior; se 0 ou negativo não testa nada.
	 * @param maximumSize O tamanho superior; se 0 ou negativo não testa nada.
	 */
	public SizeValidation(ResourceBundle msgRes, String name, int minimumSize, int maximumSize, String nameMsg) {
		this.msgRes = msgRes;
		if (nameMsg == null) {
			nameMsg = name;
		}
		this.name = name;
		this.nameMsg = nameMsg;
		this.minimumSize = minimumSize;
		this.maximumSize = maximumSize;
	}

	/** The bean param name. */
	protected String name = null;

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
		if (nameMsg == null) {
			nameMsg = name;
		}
	}

	/**
	 * The name of the field to be used in the error messages (message properties).
	 */
	protected String nameMsg = null;

	/**
	 * @return Returns the nameMsg.
	 */
	public String getNameMsg() {
		return nameMsg;
	}

	/**
	 * @param nameMsg The nameMsg to set.
	 */
	public void setNameMsg(String nameMsg) {
		this.nameMsg = nameMsg;
	}

	/**
	 * @param bean Object bean to ser validado.
	 * @return mensagem de erro, null se não houver.
	 */
	public String validate(Object bean) {
		String val;

		val = ValidationUtil.getPropertySafelly(bean, name);
		// A null value is measured as empty, so a positive minimum fails for it.
		if (val == null)
			val = "";
		// Length counts every char, spaces included. For example, "ab" with minimum 3 yields
		// errors.size.low with the arguments name, 2 and 3.
		if (minimumSize > 0 && val.length() < minimumSize)
			return LocaleUtil.getMessage(
					msgRes,
					defaultLowSizeMsg,
					msgRes.getString(nameMsg),
					String.valueOf(val.length()),
					String.valueOf(minimumSize));
		// The low check runs first, so at most one size message is returned.
		if (maximumSize > 0 && val.length() > maximumSize)
			return LocaleUtil.getMessage(
					msgRes,
					defaultHighSizeMsg,
					msgRes.getString(nameMsg),
					String.valueOf(val.length()),
					String.valueOf(maximumSize));

		return null;
	}

}
