/*
 * Renders a self-closing HTML text input whose value attribute shows a bean property, optionally
 * translated through parallel keys and labels lists. The name is written as given, then its first
 * letter is lowered to look the property up on the bean, which defaults to "form", in the
 * "request" scope. When both lists are set, the first key equal to the value's string form
 * supplies the label at the same index; otherwise the value itself is used. Either text passes
 * through ResponseUtils.filter.
 */
package nmaf.htmltaglib;

import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.taglib.RequestUtils;
import nmaf.webapp.taglib.ResponseUtils;

public class TextTag extends TagSupport {

	private String _type = "text";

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
	 * Render the input filled with the bean's value from the associated form
	 **/
	public int doStartTag() throws JspException {
		// Any Throwable below is printed and thrown on as a JspException, with nothing written.
		try {
			HttpServletResponse response =
				(HttpServletResponse) pageContext.getResponse();

			StringBuffer results = new StringBuffer("<input");

			results.append(" type=\"");
			results.append(this._type);
			results.append("\"");

			results.append(" name=\"");
			results.append(this.name);
			results.append("\"");
			if (this.attributes != null) {
				results.append(" " + this.attributes + " ");
			}
			/**
			 * Force bean naming convention
			 */
			String first = this.name.substring(0, 1);
			String rest = this.name.substring(1, this.name.length());
			first = first.toLowerCase();
			this.name = first + rest;

			if (this.bean == null) {
				this.bean = "form";
			}
			Object value = RequestUtils.lookup(this.pageContext, this.bean, this.name, "request");
			if (value == null) {
				value = "";
			}

			results.append(" value=\"");

			// Example: keys ["1","2"], labels ["One","Two"] and bean value "2" give value="Two";
			// bean value "3" gives value="3".
			if (this.keys != null && this.labels != null) {
				int sz = this.keys.size();
				boolean found = false;
				for (int i = 0; i < sz; i++) {
					String v = this.keys.get(i).toString();
					// Labels must be at least as long as keys, or get throws
					// IndexOutOfBoundsException, which the catch below turns into a JspException.
					String l = this.labels == null ? v : (String) this.labels.get(i);
					if (value.toString().equals(v.toString())) {
						results.append(ResponseUtils.filter(l));
						found = true;
						break;
					}
				}
				if (!found) {
					results.append(ResponseUtils.filter(value.toString()));
				}
			}
			else {
				results.append(ResponseUtils.filter(value.toString()));
			}

			results.append("\"");
			// The input closes itself, so the tag body is output after it.
			results.append("/>");

			ResponseUtils.write(pageContext, results.toString());

			return (EVAL_BODY_INCLUDE);
		}
		catch (Throwable e) {
			e.printStackTrace();
			throw new JspException(e.getMessage(), e);
		}
	}

	public int doEndTag() throws JspException {
		return (EVAL_PAGE);
	}

	public void release() {
		super.release();
		// Only name, attributes and bean are reset; keys and labels stay set on the instance.
		this.name = null;
		this.attributes = null;
		this.bean = null;
		return;
	}
}
