package nmaf.util.validator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * A verificação dos parâmetros do formulario é feita segundo este padrão:
 * 
 * O método "addXXX" (para cada parâmetro) deve ser chamado para registrar um
 * validation e a chamada é "validate()" passando o form como parametro. O
 * retorno da chamada é uma string com o texto dos erros de todos os "addXXX"
 * executados.
 * 
 * @see nmaf.util.validator.GeneralValidation
 * @see nmaf.util.validator.AtLeastOneRequiredValidation
 * @see nmaf.util.validator.SizeValidation
 * @see nmaf.util.validator.DateValidation
 * @see nmaf.util.validator.DateComparatorValidation
 * 
 */
public class Validator {

  /** The Log object. */
  private static Logger log = Logger.getLogger(Validator.class);

  /**
   * Digits only, with day, month and a four-digit year and no separators, e.g. 31122000. February
   * accepts days up to 29 in any year.
   */
  public static final String REGEXP_DATA = "^((0[1-9]|[1-2][1-90]|3[01])(01|03|05|07|08|10|12)\\d{4}"
      + "|(0[1-9]|[1-2]\\d|30)(04|06|09|11)\\d{4}"
      + "|(0[1-9]|[1-2]\\d)02\\d{4})$";

  /**
   * An hour from 00 to 23 followed by minutes from 00 to 59, e.g. 0930, or 2400.
   */
  public static final String REGEXP_HORA = "^(([01]\\d|2[0-3])[0-5]\\d|2400)$";

  /**
   * Digits with optional surrounding spaces, and no sign or separator.
   */
  public static final String REGEXP_NUMERIC = "^\\s*\\d+\\s*$";

  /**
   * The comma is the decimal separator, with one or two decimals, e.g. 12,5 or 12,50. There is no
   * thousands separator.
   */
  public static final String REGEXP_CURRENCY = "^\\s*(\\d+|\\d+,\\d{1,2})\\s*$";

  /** Guarda os {@link Validation}. */
  protected ArrayList validations = new ArrayList();

  /**
   * Shared by every validation the add methods create. Display names and messages are looked up in
   * it.
   */
  protected ResourceBundle msgRes;

  public Validator(ResourceBundle msgRes) {
    this.msgRes = msgRes;
  }

  /**
   * @param v Validation a ser adicionada. Um Validation retorna
   *          um especialista que executa a validação usando especialistas de
   *          validação ({@link Validation}).
   */
  public void addCustomValidation(Validation v) {
    // Validations run in the order they were added.
    validations.add(v);
  }

  /**
   * O {@link GeneralValidation} testa campo para verificar se está preenchido.
   * 
   * @param name nome do bean property.
   * @param nameMsg nome do campo a ser mostrado na mensagem de erro (nome da
   *          property de messageResource que faz parte da mensagem errors.required).
   *          Nesse caso, foram colocados no messageResource dois properties
   *          (infoweb.admin.form.fields.nomeForm e infoweb.admin.form.fields.telFax) e ele
   *          que será mostrado na mensagem de erro. Importante que na mensagem
   *          de errors.required tenha uma substituição para o primeiro
   *          parâmetro, isso para permitir que, por exemplo, na tela se mostre
   *          no alert algo como "O campo Telefone Fax é de preenchimento
   *          obrigatório" ou "O campo Nome do Formulário é de preenchimento
   *          obrigatório".
   */
  public void addRequired(String name, String nameMsg) {
    // Required, with no mask. Null reqMsg and maskMsg select the default keys.
    GeneralValidation vd = new GeneralValidation(msgRes, name, true, null, null,
        nameMsg, null);
    validations.add(vd);
  }

  /**
   * O {@link GeneralValidation} com o teste da máscara. Se o campo não tiver
   * sido preenchido ele ignora.
   * 
   * @param name nome do bean property.
   * @param nameMsg nome do campo a ser mostrado na mensagem de erro (nome da
   *          property do messageResource que faz parte da mensagem errors.required).
   *          Nesse caso, foram colocados no messageResource dois properties
   *          (infoweb.admin.form.items.styleLink e infoweb.admin.form.fields.telFax) e ele
   *          que será mostrado na mensagem de erro. Nessa mensagem ("O campo {0}
   *          deve ter a forma {1}") existem dois parâmetros, importante que seja
   *          mostrado em quais seja mostrado no alert algo como "O campo Telefone
   *          Fax deve ter a forma XXX" ou "O campo Estilo dos Links deve ter a
   *          forma YYY".
   * @param mask máscara a ser usada na validação
   * @param maskMsg a mensagem de erro a ser mostrada caso a máscara não seja
   *          conforme o parametro (ver bundle de mensagens). Recomenda-se que
   *          também seja mostrado possíveis acertos nesse caso. Por exemplo:
   *          <code>val.addMask("formulario.nome", "infoweb.admin.form.fields.nomeForm", Validator.REGEXP_DATA, "A data deve ter o formato xx/xx/xxxx");</code>
   *          Nesse caso, a mensagem de erro pode ser "A data deve estar no
   *          formato XX/XX/XXX"
   */
  public void addMask(String name, String nameMsg, String mask, String maskMsg) {
    // Not required, so a blank field skips the mask test.
    GeneralValidation vd = new GeneralValidation(msgRes, name, false, mask,
        nameMsg, maskMsg);
    validations.add(vd);
  }

  /**
   * Verifica data seguindo o formato dd-MM-yyyy. Se o campo não for preenchido
   * ele ignora.
   * 
   * @param name o nome do bean property.
   * @param nameMsg nome do campo a ser mostrado na mensagem de erro (nome da
   *          nome da property do messageResource que faz parte da mensagem errors.date).
   *          Nessa mensagem ("A data {0} deve estar no formato DD-MM-AAAA")
   *          existe apenas um parâmetro, importante que seja mostrado no alert
   *          algo como "A data XXX deve estar no formato DD-MM-AAAA".
   */
  public void addDate(String name, String nameMsg) {
    // Uses the dd-MM-yyyy default of DateValidation.
    Validation vd = new DateValidation(msgRes, name, nameMsg);
    validations.add(vd);
  }

  /**
   * Verifica hora. Se o campo não for preenchido ele ignora.
   * 
   * @param name o nome do bean property.
   * @param nameMsg nome do campo a ser mostrado na mensagem de erro (nome da
   *          nome da property do messageResource que faz parte da mensagem errors.time).
   *          Nessa mensagem ("A hora {0} deve estar no formato HHMM") existe
   *          apenas um parâmetro, importante que seja mostrado no alert algo
   *          como "A hora XXX deve estar no formato HHMM".
   */
  public void addTime(String name, String nameMsg) {
    // Mask-only check: a blank value passes, and a mismatch reports errors.time.
    GeneralValidation vd = new GeneralValidation(msgRes, name, false,
        REGEXP_HORA, nameMsg, "errors.time");
    validations.add(vd);
  }

  /**
   * Verifica se o campo contém números. Se o campo não for preenchido ele
   * ignora.
   * 
   * @param name o nome do bean property.
   * @param nameMsg nome do campo a ser mostrado na mensagem de erro (nome da
   *          nome da property do messageResource que faz parte da mensagem errors.numeric).
   *          Nessa mensagem ("O campo {0} deve ser numérico") existe apenas um
   *          parâmetro, importante que seja mostrado no alert algo como "O campo
   *          Número de lotes no máximo deve ser numérico".
   */
  public void addNumeric(String name, String nameMsg) {
    GeneralValidation vd = new GeneralValidation(msgRes, name, false,
        REGEXP_NUMERIC, nameMsg, "errors.numeric");
    validations.add(vd);
  }

  /**
   * Verifica se o campo contém números na forma 00000 ou 00000,00. Se o campo
   * não for preenchido ele ignora.
   * 
   * @param name o nome do bean property.
   * @param nameMsg nome do campo a ser mostrado na mensagem de erro (nome da
   *          nome da property do messageResource que faz parte da mensagem errors.invalid).
   *          Nessa mensagem ("O campo {0} é inválido") existe apenas um
   *          parâmetro, importante que seja mostrado no alert algo como "O campo
   *          Número de lotes no máximo é inválido".
   */
  public void addCurrency(String name, String nameMsg) {
    GeneralValidation vd = new GeneralValidation(msgRes, name, false,
        REGEXP_CURRENCY, nameMsg, "errors.invalid");
    validations.add(vd);
  }

  /**
   * Verifica se pelo menos um dos campos foi preenchido.
   * 
   * @param properties Hashtable com os <key, value> em que a key é a well
   *          formd parameter na form, a propriedade a ser verificada o
   *          valor é um nome para essa propriedade .
   */
  public void addAtLeastOneRequired(Hashtable properties) {
    AtLeastOneRequiredValidation vd = new AtLeastOneRequiredValidation(msgRes, properties);
    validations.add(vd);
  }

  /**
   * Verifica se um campo é maior que o tamanho máximo dado.
   * 
   * @param name o nome do bean property.
   * @param nameMsg o nome usado (messageResource property key) na mensagem de erro
   */
  public void addMaximumSize(String name, String nameMsg, int maximumSize) {
    // A minimum of 0 disables the lower bound.
    SizeValidation sv = new SizeValidation(msgRes, name, 0, maximumSize, nameMsg);
    validations.add(sv);
  }

  /**
   * Verifica se um campo tem tamanho entre dados valores mínimo e máximo.
   * 
   * @param name o nome do bean property.
   * @param nameMsg o nome usado (messageResource property key) na mensagem de erro
   */
  public void addSize(String name, String nameMsg, int minimumSize, int maximumSize) {
    SizeValidation sv = new SizeValidation(msgRes, name, minimumSize, maximumSize, nameMsg);
    validations.add(sv);
  }

  /**
   * Verifica se um campo é menor que o tamanho mínimo dado.
   * 
   * @param name o nome do bean property.
   * @param nameMsg o nome usado (messageResource property key) na mensagem de erro
   */
  public void addMinimumSize(String name, String nameMsg, int minimumSize) {
    // A maximum of 0 disables the upper bound.
    SizeValidation sv = new SizeValidation(msgRes, name, minimumSize, 0, nameMsg);
    validations.add(sv);
  }

  /**
   * Realiza a validação do form.
   * 
   * @param bean form bean a ser validado.
   * @param errors (List of String) mesagens de erro.
   */
  public void validate(Object bean, List errors) {
    // Every validation runs and one failure does not stop the rest, so one field can collect
    // several messages.
    int sz = validations.size();
    String err = null;
    for (int i = 0; i < sz; i++) {
      Validation vd = (Validation) validations.get(i);
      // Errors are appended to the caller's list, and any entries already there are kept.
      if ((err = vd.validate(bean)) != null)
        errors.add(err);
    }
  }

  /**
   * Realiza a validação do form.
   * 
   * @param bean form bean a ser validado.
   * @return msg.
   */
  public String validate(Object bean) {
    List errors = new ArrayList();
    validate(bean, errors);
    // Null, not an empty string, signals that the form is valid.
    if (errors.isEmpty())
      return null;

    String ret = "";
    Iterator i = errors.iterator();
    String err;
    while (i.hasNext()) {
      err = (String) i.next();
      // Appends a backslash and an n as two literal characters, not a newline, after each message
      // including the last. Two errors A and B give the text A\nB\n.
      ret += err + "\\n";
    }

    return ret;
  }

}
