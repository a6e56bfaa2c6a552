/*
 * Renders an HTML checkbox input whose checked state comes from a form bean property. doStartTag
 * writes the type, the name and any raw attributes. It then lowers the first letter of name and
 * looks the property up through RequestUtils on the bean, which defaults to "form", in the
 * "request" scope. The box is checked when that value matches value, or when the value is empty
 * and checked is "1".
 */
package nmaf.htmltaglib;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.taglib.RequestUtils;
import nmaf.webapp.taglib.ResponseUtils;

public class CheckboxTag extends TagSupport {

	private String _type = "checkbox";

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

	/**
	 * "1" makes an empty or missing bean value render as checked; any other string leaves such a
	 * box unchecked.
	 */
	protected String checked = "0";

	public String getChecked() {
		return (this.checked);
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	protected String value = null;

	public String getValue() {
		return (this.value);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int doStartTag() throws JspException {
		HttpServletResponse response =
			(HttpServletResponse) pageContext.getResponse();

		StringBuffer results = new StringBuffer("<input");
		
		//type built-in
		results.append(" type=\"");
		results.append(this._type);
		results.append("\"");

		results.append(" name=\"");
		results.append(this.name);
		results.append("\"");
		
		//attributes built-in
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
		
		//bean built-in
		if (this.bean == null) {
			this.bean = "form";
		}

		//name built-in
		Object val = RequestUtils.lookup(this.pageContext, this.bean, this.name, "request");

		boolean selected = false;
		if (val == null) {
			val = "";
		}
		// Example: a null bean value becomes "", so with checked "1" the box is checked; a bean
		// value "yes" with value "yes" is also checked, while "no" is not.
		if (val.equals("") && this.checked.equals("1")) {
			selected = true;
		}
		else if (val.toString().equals(this.value)) {
			selected = true;
		}

		//value
		results.append(" value=\"");
		// Written without filtering; if value was never set, the text "null" is appended.
		results.append(this.value);
		results.append("\"");

		//selected
		if (selected) {
			results.append(" checked");
		}

		results.append(">");

		ResponseUtils.write(pageContext, results.toString());

		// The tag body is output after the input element.
		return (EVAL_BODY_INCLUDE);
	}

	public int doEndTag() throws JspException {
		return (EVAL_PAGE);
	}

	public void release() {
		super.release();
		// Only name, attributes and bean are cleared here; checked and value keep their settings.
		this.name = null;
		this.attributes = null;
		this.bean = null;
		return;
	}
}
