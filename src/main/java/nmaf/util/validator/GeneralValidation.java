package nmaf.util.validator;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nmaf.webapp.WebAppUtil;

import org.apache.log4j.Category;

/**
 * Validação geral, via expressão regular. Da forma como foi desenhado não é
 * muito intuitiva, ficando a cargo do desenvolvedor "decifrar" a expressão
 * regular a ser conectada. Exemplo:
 * <pre>
 * public static final String EMAIL_MASK=
 *     "^\\s*[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
 * </pre>
 * <p>
 * Ver documentação do java sobre expressões regulares para ajudar no
 * entendimento
 * </p>
 * <p>
 * Outras expressões regulares em uso estão na classe Validator.
 * </p>
 * 
 */
public class GeneralValidation implements Validation {

	public static final String EMAIL_MASK= //
			"^\\s*" + // espaços no início da string
			"[a-zA-Z]" + // primeiro caracter do usuirio do correio, que
												// tem que ser letra
			"[\\w\\.-]*" + // outros caracteres do usuário do correio podem ser
										 // letras, dígitos, sublinhado, ponto e traço
			"[a-zA-Z0-9]" + // o últio caracter do usuário do correio não

												// pode ser um delimitador
			"@" + // o divisor do correio é @
			"[a-zA-Z0-9]" + // primeiro caracter do domínio do correio, que
				// pode ser letra ou número
			"[\\w\\.-]*" + // outros caracteres do domínio do correio podem ser
										 // letras, dígitos, sublinhado, ponto e traço
			"[a-zA-Z0-9]" + // o últio caracter do domínio do correio não pode
						// ser ponto
			"\\." + // deve-se usar a seqüência de caracteres de escape
				// porque o "." tem significado no comando matches.
			"[a-zA-Z]" + // primeiro caracter do domínio superior do correio,
				// que tem que ser letra
			"[a-zA-Z\\.]*" + // outros caracteres do domínio superior do correio
											 // podem ser letras ou pontos
			"[a-zA-Z]$"; // último caracter do domínio superior não pode ser
				// ponto, tem que ser letra

	// do telefone: no início pode ter espaços, depois opciona-se ter o +, e le
	// tem que ter dígitos e espaços ate o fim da string
	public static final String TELEFONE_MASK= "^\\s*\\+?[\\s\\d]+$";

	static Category log = Category.getInstance(GeneralValidation.class.getName());

	/** Mensagem de erro padrão para o caso de um dado requerido não ter sido dado. */
	public static String requiredMsg           = "errors.required";
	/**
	 * Message key used when a mask fails and no maskMsg is given.
	 */
	public static String defaultMaskMsg        = "errors.invalid";
	public static String campoMsg              = "";
	
	
	protected ResourceBundle msgRes;
	
	public GeneralValidation(ResourceBundle msgRes) {
		this.msgRes=msgRes;
	}
	
	public GeneralValidation(
			ResourceBundle msgRes,
	    String name,
	    boolean required,
	    String mask,
	    String nameMsg,
	    String maskMsg) {
		
		this.msgRes=msgRes;
		if(nameMsg==null) {
			// Without a display key, the bean property name itself is looked up in the bundle.
			nameMsg=name;
		}

		this.required = required;
		this.mask = mask;
		this.name = name;
		this.nameMsg = nameMsg;
		if(maskMsg==null) 
			this.maskMsg = GeneralValidation.defaultMaskMsg;
		else
			this.maskMsg = maskMsg;
		// This constructor always uses the shared default required key.
		this.reqMsg= GeneralValidation.requiredMsg; 
	}
	
	public GeneralValidation(
      ResourceBundle msgRes, 
      String name,
      boolean required,
      String reqMsg,
      String mask,
      String nameMsg,
      String maskMsg) {
		
		this.msgRes=msgRes;
		if(nameMsg==null) {
			nameMsg=name;
		}

		this.required = required;
		if(reqMsg==null)
			this.reqMsg = GeneralValidation.requiredMsg;
		else
			this.reqMsg = reqMsg;
		this.mask = mask;
		this.name = name;
		this.nameMsg = nameMsg;
		if(maskMsg==null) 
			this.maskMsg = GeneralValidation.defaultMaskMsg;
		else
			this.maskMsg = maskMsg;
	}

  /** O campo é de preenchimento obrigatório? Default é false */
	protected boolean required = false;
	
	/**
	 * @return the required
	 */
	public boolean getRequired() {
		return required;
	}

	/**
	 * @param required The required parameter to set.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	/** a mensagem de erro caso o campo seja requerido e não tenha sido dado. null pode ser usado sym o valor default*/
	protected String reqMsg = null;
	
	/**
	 * @return the reqMsg
	 */
	public String getReqMsg() {
		return reqMsg;
	}

	/**
	 * @param reqMsg The reqMsg parameter to set.
	 */
	public void setReqMsg(String reqMsg) {
		this.reqMsg = reqMsg;
	}
	
  /** A mascara a ser usada para validação. */
	protected String mask = null;
	
	/**
	 * @return Returns the mask.
	 */
	public String getMask() {
		return mask;
	}

	/**
	 * @param mask The mask to set.
	 */
	public void setMask(String mask) {
		this.mask = mask;
	}
	
  /** O nome do parâmetro no bean usado na validação */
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
		// nameMsg follows name only while nameMsg is still unset. A later rename keeps the first
		// key.
		this.name = name;
		if (nameMsg == null) {
			nameMsg = name;
		}
	}
	
  /** O nome da propriedade (chave no arquivo de messages.properties) do campo usado nas mensagens de erro. */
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
	
  /** A mensagem de erro que é mostrada quando o campo não é conforme a mascara. */
	protected String maskMsg = GeneralValidation.defaultMaskMsg;
	
	/**
	 * @return Returns the maskMsg.
	 */
	public String getMaskMsg() {
		return maskMsg;
	}

	/**
	 * @param maskMsg The maskMsg to set.
	 */
	public void setMaskMsg(String maskMsg) {
		this.maskMsg = maskMsg;
	}

	/**
	 * @param bean Object bean to ser validado.
	 * @return mensagem de erro, null se não houver.
	 */
	public String validate(Object bean) {
		String val;
		Pattern pat;
		Matcher matcher;
		// A failed property read yields "", which is treated as blank below.
		val = ValidationUtil.getPropertySafelly(bean, name);
		log.debug(name + " " + val);
		// Blank or whitespace-only values fail when the field is required and pass otherwise, so
		// the mask is tested only on non-blank text.
		if (required && (val == null || Pattern.matches("^\\s*$", val)))
			return WebAppUtil.getMessage(
					msgRes,
					reqMsg != null ? reqMsg : requiredMsg,
					msgRes.getString(nameMsg));
		else if (!required && (val == null || Pattern.matches("^\\s*$", val)))
			return null;

		if (mask != null) {
			pat = Pattern.compile(mask);
			matcher = pat.matcher(val);
			// find() succeeds on a match anywhere in the value, so the ^ and $ anchors in the mask
			// decide whether the whole text must conform.
			if (!matcher.find())
				return WebAppUtil.getMessage(msgRes, maskMsg, msgRes.getString(nameMsg));
		}

		return null;
	}

}
