package nmaf.webapp.taglib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.ControledValue;
import nmaf.webapp.DataAccesser;

import org.apache.log4j.Logger;

/**
 * Prints value as escaped text. It is mapped through labels collected from ControledValueTag
 * children or setLabels, or else translated through DataAccesser.
 */
public class LabelTag extends TagSupport // {{{
{
	// Log
	private static Logger log = Logger.getLogger(LabelTag.class);

	/**
	 * Request attribute key under which this tag is bound for its child tags
	 */
	public static final String KEY = "nmaf.webapp.taglib.LabelTag";

	// type of the tag
	private String _type = "text";

	protected String bean = null;

	/*
	 * Getters and setters
	 */
	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	/**
	 * Holds the hardcoded value
	 */
	protected String value = null;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Holds the call to the translation method
	 */
	protected String translation = null;

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	/**
	 * Expects ControledValue elements. A later element with the same value overwrites the label of
	 * an earlier one.
	 */
	public void setLabels(ArrayList labels) {
		if (labelsMap == null) {
			labelsMap = new Hashtable(labels.size());
		}
		int sz = labels.size();
		for (int i = 0; i < sz; i++) {
			ControledValue v = (ControledValue) labels.get(i);
			labelsMap.put(v.getValue(), v.getLabel());
		}
	}

	/**
	 * Map that holds the keys and labels of the options
	 */
	protected Map labelsMap = null;

	public Map getLabelsMap() {
		return labelsMap;
	}

	/**
	 * When a map already exists the entries are merged into it; otherwise the given map itself is
	 * kept, and later additions write into it.
	 */
	public void setLabelsMap(Map map) {
		if (labelsMap != null)
			labelsMap.putAll(map);
		else
			labelsMap = map;
	}

	public void addControledValue(ControledValue val) {
		if (labelsMap == null) {
			labelsMap = new Hashtable();
		}

		labelsMap.put(val.getValue(), val.getLabel());
	}

	public int doStartTag() throws JspException // {{{
	{
		// Bind this bean to the request, for the child tags later on...
		pageContext.getRequest().setAttribute(KEY, this);

		return (EVAL_BODY_INCLUDE);
	} // }}}

	public int doEndTag() throws JspException // {{{
	{
		try {
			log.debug(labelsMap);
			HttpServletResponse response = (HttpServletResponse) pageContext
					.getResponse();
			StringBuffer results = new StringBuffer("");
			// Construct value
			Object valueObj = null;
			// Check if value
			if (name != null) {
				String first = name.substring(0, 1);
				String rest = name.substring(1, name.length());
				first = first.toLowerCase();
				name = first + rest;
				// If no bean requested, then use the default bean
				if (bean == null)
					bean = "form";
				// Get value
				valueObj = RequestUtils.lookup(pageContext, bean, name,
						"request");
				value = valueObj == null ? "" : valueObj.toString();
			}

			// Mapped value?
			if (labelsMap != null) {
				// value must be non-null when a map exists. An unmapped key prints the key itself,
				// escaped.
				String label = (String) labelsMap.get(value.toString());
				if (label == null)
					// No mapped value, return key
					results.append(ResponseUtils.filter(value.toString()));
				else
					// Return mapped value
					results.append(ResponseUtils.filter(label));
			}
			// Is there translatable data?
			else if (translation != null) {
				// The translation is used only when no labels map was collected.
				results.append(ResponseUtils.filter(DataAccesser.translate(
						translation, value)));
			}

			else {
				results.append(ResponseUtils.filter(value));
			}

			// Write element
			ResponseUtils.write(pageContext, results.toString());
			// Limpa a informação da tag
			release();
			return (EVAL_PAGE);
		} catch (RuntimeException e) {
			log.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return (SKIP_BODY);
		}
	} // }}}

	public void release() // {{{
	{
		super.release();
		name = null;
		bean = null;
		// The map is dropped so labels from one use never carry into the next; doEndTag calls this
		// itself.
		labelsMap = null;
	} // }}}
} // }}}
