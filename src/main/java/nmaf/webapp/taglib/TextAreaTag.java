package nmaf.webapp.taglib;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TextAreaTag extends TagSupport {

	private String type = "text";

	// -------------------------------------------------------------- Properties

	/** The HTML attributes to be rendered, if any. */
	protected String attributes = null;

	/** The HTML attributes to be rendered, if any. */
	public String getAttributes() {
		return this.attributes;
	}
	public void setAttributes(String atts) {
		this.attributes = atts;

	}

	/** The name of the bean holding the value; defaults to "form". */
	protected String bean = null;

	/** The name of the bean holding the value; defaults to "form". */
	public String getBean() {
		return this.bean;
	}
	public void setBean(String bean) {
		this.bean = bean;

	}

	/** The HTML field name of the text area to be rendered. */
	protected String name = null;

	/** The HTML field name of the text area to be rendered. */
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;

	}

	// --------------------------------------------------------- Public Methods

	/**
	 * Render the opening and starting body content of this text area. Live
	 * values are used as defaults, if appropriate.
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {

		HttpServletResponse response = (HttpServletResponse) pageContext
				.getResponse();

		// Render this element
		StringBuffer results = new StringBuffer("<textarea");

		results.append(" name=\"");
		results.append(name);
		results.append("\"");
		if (attributes != null) {
			results.append(" " + attributes);
		}

		results.append(">");

		// The bean property name starts with a lower-case letter
		String first = name.substring(0, 1);
		String rest = name.substring(1, name.length());
		first = first.toLowerCase();
		// This writes back to the field, so the lower-cased name stays in place until release().
		// For example, "Comment" becomes "comment".
		name = first + rest;

		// Retrieve the current value of the specified property
		if (bean == null) {
			// The default is stored in the field, so any later use of this handler also sees
			// "form" until release().
			bean = "form";
		}
		// Try as a bean property
		Object value = null;
		// Any failure during the lookup, including Errors, leaves the text area empty instead of
		// aborting the page.
		try {
			value = RequestUtils.lookup(pageContext, bean, name, "request");
		} catch (Throwable t) {
			value = null;
		}

		if (value == null) {
			value = "";
		}

		// The value goes through ResponseUtils.filter before it is placed between the tags.
		results.append(ResponseUtils.filter(value.toString()));
		results.append("</textarea>");

		// Print this field to our output writer
		ResponseUtils.write(pageContext, results.toString());

		// Continue processing this page
		return (EVAL_BODY_INCLUDE);

	}

	/**
	 * Cleanup after processing this tag.
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/** Release all allocated resources. */
	public void release() {
		super.release();
		name = null;
		attributes = null;
		bean = null;
	}

}
