package nmaf.util.validator;

/**
 * Interface geral de especialistas de validação de forms.
 * 
 */
public interface Validation {

	/**
	 * @param bean Objeto bean to ser validado.
	 * @return mensagem de erro, null se não houver.
	 */
	public String validate(Object bean);
}
