package nmaf.webapp.taglib;

import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Collects options from child OptionTag and OptionsTag tags, then renders the whole select in
 * doEndTag with each option whose key matches the current value selected.
 */
public class SelectTag extends TagSupport // {{{
{

	// Log
	private static Logger log = Logger.getLogger(SelectTag.class);

	/**
	 * Request attribute key under which this tag is bound for its child option
	 * tags
	 */
	public static final String KEY = "nmaf.webapp.taglib.SelectTag";

	protected String attributes = null;

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	protected String bean = null;

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	protected String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected String pvalue = null;

	/**
	 * Retorna o valor seleccionado (nao e o indice, e o valor da chave). Se
	 * este atributo for inicializado, este valor tem prioridade sobre o valor
	 * obtido do bean.
	 * 
	 * @return valor seleccionado
	 */
	public String getValue() {
		return pvalue;
	}

	/**
	 * Configura qual o valor para o qual deve retonar por omissao
	 * 
	 * @param pvalue
	 *            valor
	 * @see SelectTag#getValue()
	 */
	public void setValue(String pvalue) {
		this.pvalue = pvalue;
	}

	/**
	 * Lista de nomes a mostrar no select
	 */
	protected ArrayList labels = new ArrayList();

	public ArrayList getLabels() {
		return labels;
	}

	/**
	 * Appends rather than replaces; keys and labels must stay index-aligned.
	 */
	public void setLabels(ArrayList labels) {
		this.labels.addAll(labels);
	}

	/**
	 * Lista de chaves a mostrar no select
	 */
	protected ArrayList keys = new ArrayList();

	public ArrayList getKeys() {
		return keys;
	}

	public void setKeys(ArrayList keys) {
		this.keys.addAll(keys);
	}

	/**
	 * Always adds exactly one label per key, keeping both lists aligned; a null label repeats the
	 * key.
	 */
	public void addOption(String key, String label) {
		this.keys.add(key);
		if (label != null)
			this.labels.add(label);
		else
			this.labels.add(key);
	}

	public int doStartTag() throws JspException // {{{
	{
		// Bind this bean to the request, for the option later on...
		pageContext.getRequest().setAttribute(KEY, this);

		return (EVAL_BODY_INCLUDE);
	} // }}}

	public int doEndTag() throws JspException // {{{
	{
		try {
			// Clean the request
			pageContext.getRequest().removeAttribute(KEY);

			// Initialization
			HttpServletResponse response = (HttpServletResponse) pageContext
					.getResponse();
			StringBuffer results = new StringBuffer("<select");

			// Construct name
			results.append(" name=\"");
			results.append(name);
			results.append("\"");

			// Construct attributes
			if (attributes != null)
				results.append(" " + attributes);
			results.append(">");

			// Lower-case the first letter of the name to get the bean property
			String first = name.substring(0, 1);
			String rest = name.substring(1, name.length());
			first = first.toLowerCase();
			name = first + rest;

			// If no bean requested, then use the default bean
			if (bean == null)
				bean = "form";

			// Get value
			// Descobrir o valor que devera existir por defeito, contudo, podera
			// nao ter valor
			Object value = null;
			// A failed bean lookup is treated as no value, leaving nothing selected.
			if (pvalue == null) {
				try {
					value = RequestUtils.lookup(pageContext, bean, name,
							"request");
				} catch (Exception ex) {
					// Nao existe
					log.debug(ex.getMessage(), ex);
					value = "";
				}
			} else
				value = pvalue;

			if (value == null)
				value = "";

			int sz = keys.size();
			// Either no labels, in which case keys double as labels, or exactly one label per key;
			// 3 keys with 2 labels throws here, and the catch below logs it and throws it on.
			if (labels.size() != 0 && labels.size() != sz)
				throw new JspException("Select tag: Labels and values don't"
						+ " match (" + sz + " values and " + labels.size()
						+ " lables)");

			// Prencher o valor, nas labels correspondentes
			if (sz != 0) {
				String val = value.toString();
				for (int i = 0; i < sz; i++) {
					String v = keys.get(i).toString();
					String l = labels.size() == 0 ? v : labels.get(i).toString();
					// Propriedades de option
					results.append("<option");
					results.append(" value=\"").append(ResponseUtils.filter(v))
							.append("\"");
					// Matching is on strings, so an Integer 5 selects the option keyed "5";
					// duplicate keys are each marked selected.
					if (val.equals(v.toString()))
						results.append(" selected");
					results.append(">").append(ResponseUtils.filter(l))
							.append("</option>");
				}
			} else {
				// With no options, one empty option is still written inside the select.
				results.append("<option value=\"\"></option>");
			}

			results.append("</select>");

			// Write results and delete temporary vector
			ResponseUtils.write(pageContext, results.toString());
			keys = new ArrayList();
			labels = new ArrayList();

		} catch (Throwable t) {
			log.error(t.getMessage(), t);
			throw new JspException(t.getMessage(), t);
		} finally {
			// This runs on success and failure alike, so a pooled instance starts its next use
			// with empty keys and labels.
			release();
		}
		return (EVAL_PAGE);
	} // }}}

	public void release() // {{{
	{
		super.release();
		name = null;
		attributes = null;
		bean = null;
		labels.clear();
		keys.clear();
	}// }}}

} // }}}
