/*
 * Writes plain text for a bean property or a literal value, optionally translated through parallel
 * keys and labels lists. With name set, the property is looked up in the "request" scope with its
 * first letter lowered, and bean defaults to "form"; without name, value is used directly. When
 * both lists are present, the first key equal to that value selects the label at the same index,
 * and the label is passed through ResponseUtils.filter before writing.
 */
package nmaf.htmltaglib;

import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.taglib.RequestUtils;
import nmaf.webapp.taglib.ResponseUtils;

public class LabelTag extends TagSupport {

	private String _type = "text";

	//BUILT IN
	protected String bean = null;

	public String getBean() {
		return (this.bean);
	}

	public void setBean(String bean) {
		this.bean = bean;
	}
	
	protected String value = null;

	public String getValueBean() {
		return (this.value);
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected String name = null;

	public String getName() {
		return (this.name);
	}

	public void setName(String name) {
		this.name = name;
	}

	protected ArrayList labels = null;

	public ArrayList getLabels() {
		return (this.labels);
	}

	public void setLabels(ArrayList labels) {
		this.labels = labels;
	}

	protected ArrayList keys = null;

	public ArrayList getKeys() {
		return (this.keys);
	}

	public void setKeys(ArrayList keys) {
		this.keys = keys;
	}

	/**
	 * Translate the corresponding label for a key.
	 **/
	public int doStartTag() throws JspException {
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		StringBuffer results = new StringBuffer("");
		// Needs a non-empty name when present; its first letter is lowered in the field itself.
		if (this.name != null) {
			//name built-in
			String first = this.name.substring(0, 1);
			String rest = this.name.substring(1, this.name.length());
			first = first.toLowerCase();
			this.name = first + rest;

			if (this.bean == null) {
				this.bean = "form";
			}

			Object val = RequestUtils.lookup(this.pageContext, this.bean, this.name, "request");

			if (val == null) {
				val = "";
			}

			// Keys and labels are read by shared index, so labels must be at least as long as
			// keys. Example: keys ["M","F"], labels ["Male","Female"] and bean value "F" write
			// "Female".
			if (this.keys != null && this.labels != null) {
				int sz = this.keys.size();
				boolean found = false;
				for (int i = 0; i < sz; i++) {
					// Keys must be Strings here, or the cast throws ClassCastException; the
					// value-only branch below converts keys with toString instead.
					String v = (String) this.keys.get(i);
					String l = this.labels == null ? v : (String) this.labels.get(i);
					if (val.equals(v)) {
						results.append(ResponseUtils.filter(l));
						found = true;
						break;
					}
				}
				if (!found) {
					// A bean value with no matching key is filtered before writing, as a matched
					// label is.
					results.append(ResponseUtils.filter(val.toString()));
				}
			}
			else {
				results.append(ResponseUtils.filter(val.toString()));
			}
		}
		else {
			if (this.keys != null && labels != null) {
				int sz = this.keys.size();
				boolean found = false;
				for (int i = 0; i < sz; i++) {
					String v = this.keys.get(i).toString();
					String l = this.labels == null ? v : (String) this.labels.get(i);
					if (this.value.equals(v)) {
						results.append(ResponseUtils.filter(l));
						found = true;
						break;
					}
				}
				if (!found) {
					results.append(this.value);
				}
			}
			else {
				results.append(this.value.toString());
			}
		}
		ResponseUtils.write(pageContext, results.toString());

		// Any body content follows the written text.
		return (EVAL_BODY_INCLUDE);
	}

	public int doEndTag() throws JspException {
		return (EVAL_PAGE);
	}

	public void release() {
		super.release();
		this.name = null;
		this.bean = null;
		return;
	}
}
