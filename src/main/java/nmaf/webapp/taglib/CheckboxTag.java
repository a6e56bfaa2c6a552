package nmaf.webapp.taglib;

import java.util.Collection;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders one checkbox input bound to a bean property. It is checked when the property equals
 * value or, for a collection property, contains it.
 */
public class CheckboxTag extends TagSupport // {{{
{
	// type of the tag
	private String _type = "checkbox";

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

	protected String checked = "0";

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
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
	public int doStartTag() throws JspException // {{{
	{
		HttpServletResponse response = (HttpServletResponse) pageContext
				.getResponse();
		StringBuffer results = new StringBuffer("<input");
		// Construct results
		results.append(" type=\"");
		results.append(_type);
		results.append("\"");
		// Construct name
		results.append(" name=\"");
		// The name is written exactly as given; the lower-cased form built below is only used for
		// the bean lookup.
		results.append(name);
		results.append("\"");
		// Construct attributes
		if (attributes != null)
			results.append(" " + attributes + " ");
		// Lower-case the first letter of the name to get the bean property
		String first = name.substring(0, 1);
		String rest = name.substring(1, name.length());
		first = first.toLowerCase();
		// For example, "Active" becomes "active". name must be non-empty, because substring(0, 1)
		// throws on an empty string. The field itself is overwritten.
		name = first + rest;
		// If no bean requested, then use the default bean
		if (bean == null)
			bean = "form";
		// Get value
		Object val = RequestUtils.lookup(pageContext, bean, name, "request");
		boolean selected = false;
		if (val instanceof java.util.Collection) {
			// Membership uses equals against the String value, so collection elements must be
			// Strings to match.
			if (((java.util.Collection) val).contains(value))
				selected = true;
		} else {
			if (val == null)
				val = "";
			// checked="1" pre-selects the box only when the property is null or empty; otherwise
			// the property's string form must equal value.
			if (val.equals("") && checked.equals("1"))
				selected = true;
			else if (val.toString().equals(value))
				selected = true;
		}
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
	} // }}}

	/**
	 * Process the end of this body, and continue with the rest of the page
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doEndTag() throws JspException // {{{
	{
		return (EVAL_PAGE);
	} // }}}

	public void release() // {{{
	{
		super.release();
		name = null;
		attributes = null;
		// checked and value are not reset here, so they keep their last set values.
		bean = null;
	} // }}}
} // }}}
