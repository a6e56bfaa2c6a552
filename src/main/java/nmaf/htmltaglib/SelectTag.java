/*
 * Builds an HTML select from keys and optional labels, selecting the option whose key equals the
 * bound value. While the body runs, doStartTag publishes this instance as a request attribute
 * under KEY. Options can therefore be added through addOption or the list setters before doEndTag
 * removes the attribute and renders. The selected value is the value attribute if given, otherwise
 * the bean property looked up in the "request" scope with its first letter lowered. Both lists are
 * reset after rendering.
 */
package nmaf.htmltaglib;

import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.taglib.RequestUtils;
import nmaf.webapp.taglib.ResponseUtils;

public class SelectTag extends TagSupport {
	/**
	 * Request attribute name under which the enclosing select is reachable during its body.
	 */
	public static final String KEY = "nmaf.htmltaglib.SelectTag";

	//BUILT IN
	protected String attributes = null;

	public String getAttributes() {
		return (this.attributes);
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	protected String bean = null;

	public String getBean() {
		return (this.bean);
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	protected String name = null;

	public String getName() {
		return (this.name);
	}

	public void setName(String name) {
		this.name = name;
	}

	protected String pvalue = null;

	public String getValue() {
		return (this.pvalue);
	}

	public void setValue(String pvalue) {
		this.pvalue = pvalue;
	}

	protected ArrayList labels = new ArrayList();

	public ArrayList getLabels() {
		return (this.labels);
	}

	/**
	 * Appends rather than replaces, so repeated calls and addOption calls accumulate until
	 * doEndTag resets the list.
	 */
	public void setLabels(ArrayList labels) {
		this.labels.addAll(labels);
	}

	protected ArrayList keys = new ArrayList();

	public ArrayList getKeys() {
		return (this.keys);
	}

	public void setKeys(ArrayList keys) {
		this.keys.addAll(keys);
	}

	/**
	 * A null label adds only the key; mixing null and non-null labels leaves the lists with
	 * different sizes, which doEndTag rejects.
	 */
	public void addOption(String key, String label) {
		this.keys.add(key);
		if (label != null) {
			this.labels.add(label);
		}
	}

	public int doStartTag() throws JspException {
		this.pageContext.getRequest().setAttribute(this.KEY, this);

		return (EVAL_BODY_INCLUDE);
	}

	/**
	 * Render the select, with the option matching the bean's value selected
	 **/
	public int doEndTag() throws JspException {
		this.pageContext.getRequest().removeAttribute(this.KEY);
		HttpServletResponse response = (HttpServletResponse) this.pageContext.getResponse();

		StringBuffer results = new StringBuffer("<select");

		results.append(" name=\"");
		results.append(this.name);
		results.append("\"");

		//attributes built-in
		if (this.attributes != null) {
			results.append(" " + this.attributes);
		}

		results.append(">");

		// Requires a non-empty name; the name attribute written above keeps its original case.
		String first = this.name.substring(0, 1);
		String rest = this.name.substring(1, this.name.length());
		first = first.toLowerCase();
		this.name = first + rest;

		//bean built-in
		if (this.bean == null) {
			this.bean = "form";
		}

		//name built-in
		Object value = null;
		// An explicit value takes precedence, and the bean is then not consulted.
		if (this.pvalue == null) {
			value = RequestUtils.lookup(this.pageContext, this.bean, this.name, "request");
		}
		else {
			value = this.pvalue;
		}


		if (value == null) {
			value = "";
		}

		int sz = this.keys.size();

		// Labels are either absent, in which case each key doubles as its label, or exactly one
		// per key. Example: keys ["a","b"] with no labels gives options a and b; with labels ["x"]
		// this throws.
		if (this.labels.size() != 0 && this.labels.size() != sz) {
			throw new JspException("Select tag: Labels and values don't match");
		}

		if (sz != 0) {
			for (int i = 0; i < sz; i++) {
				String v = this.keys.get(i).toString();
				String l = this.labels.size() == 0 ? v : this.labels.get(i).toString();

				String val = value.toString();

				results.append("<option");

				results.append(" value=\"").append(ResponseUtils.filter(v)).append("\"");
				if (val.equals(v.toString())) {
					results.append(" selected");
				}

				results.append(">").append(ResponseUtils.filter(l)).append("</option>");
			}

		}
		else {
			// With no keys, a single option with an empty value and label is written.
			results.append("<option value=\"\"></option>");
		}

		results.append("</select>");

		ResponseUtils.write(pageContext, results.toString());
		
		//clear arraylists
		this.keys = new ArrayList();
		this.labels = new ArrayList();

		return (EVAL_PAGE);
	}

	public void release() {
		super.release();
		this.name = null;
		this.attributes = null;
		this.bean = null;
		return;
	}
}
