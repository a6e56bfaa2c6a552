package nmaf.webapp.taglib;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders one radio input. It is checked when the bean property's string form equals value, or
 * when the property is empty and default is "1".
 */
public class RadioTag extends TagSupport {
	// type of the tag
	private String _type = "radio";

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

	/**
	 * Exposed as the "default" attribute; "1" marks this button as checked when the property is
	 * null or empty.
	 */
	protected String defaultVal = "0";

	public String getDefault() {
		return defaultVal;
	}

	public void setDefault(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	protected String value = null;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Prepare for processing the subsequent text of an HTML element
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {
		HttpServletResponse response = (HttpServletResponse) pageContext
				.getResponse();
		StringBuffer results = new StringBuffer("<input");
		// Construct results
		results.append(" type=\"");
		results.append(_type);
		results.append("\"");
		// Construct name
		results.append(" name=\"");
		// The name is written as given; only the lookup below uses the lower-cased form.
		results.append(name);
		results.append("\"");
		// Construct attributes
		if (attributes != null)
			results.append(" " + attributes + " ");
		// Lower-case the first letter of the name to get the bean property
		String first = name.substring(0, 1);
		String rest = name.substring(1, name.length());
		first = first.toLowerCase();
		// For example, "Gender" becomes "gender". name must be non-empty, and the field is
		// overwritten.
		name = first + rest;
		// If no bean requested, then use the default bean
		if (bean == null)
			bean = "form";
		// Get value
		Object val = RequestUtils.lookup(pageContext, bean, name, "request");
		boolean selected = false;
		if (val == null)
			val = "";
		if (val.equals("") && defaultVal.equals("1"))
			selected = true;
		else if (val.toString().equals(value))
			selected = true;
		// Construct value
		results.append(" value=\"");
		results.append(value);
		results.append("\"");
		// Check if selected
		if (selected)
			results.append(" checked");
		results.append(">");
		// Write element
		ResponseUtils.write(pageContext, results.toString());
		return (EVAL_BODY_INCLUDE);
	}

	/**
	 * Process the end of this body, and continue with the rest of the page
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doEndTag() throws JspException {
		return (EVAL_PAGE);
	}

	public void release() {
		super.release();
		name = null;
		attributes = null;
		bean = null;
	}
}
