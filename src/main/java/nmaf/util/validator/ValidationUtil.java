package nmaf.util.validator;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class ValidationUtil {

	private static Logger log = Logger.getLogger(ValidationUtil.class);

	/**
	 * Retorna o valor preenchido em um form, solucionando problemas possíveis de
	 * invocação.
	 * 
	 * @param bean a classe que representa o form.
	 * @param property o nome da propriedade cujo valor se deseja obter.
	 * @return o valor ou "", caso ocorra alguma exceção.
	 */
	public static String getPropertySafelly(Object bean, String property) {
		Object objVal;
		String val;
		try {// descobre o valor
			objVal = PropertyUtils.getProperty(bean, property);
			// A List renders as [a, b]. Stripping the brackets and turning commas into spaces
			// gives "a  b".
			if (objVal instanceof List) {
				val = objVal.toString();
				val = val.substring(1, val.length() - 1);
				val = val.replace(',', ' ');
			}
			else {
				val = objVal.toString();
			}

		}
		catch (IllegalAccessException e) {
			val = "";
			log.error(e.getMessage(), e);
		}
		catch (InvocationTargetException e) {
			val = "";
			// Logs the exception thrown by the getter itself when one is present.
			Throwable t = e.getTargetException();
			if (t == null)
				t = e;
			log.error(t.getMessage(), t);
		}
		catch (NoSuchMethodException e) {
			val = "";
			log.error(e.getMessage(), e);
		}
		catch (NullPointerException e) {
			val = "";
		}
		return val;
	}
}
