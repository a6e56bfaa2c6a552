package nmaf.webapp.taglib;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.ControledValue;
import nmaf.webapp.WebAppUtil;

/**
 * Adds one key/label pair to the enclosing TextTag or LabelTag. Each parent is found through a
 * request attribute, not through tag nesting.
 */
public class ControledValueTag extends TagSupport // {{{
{
	// type of the tag
	private String _type = "text";

	protected String key = null;

	/**
	 * The value attribute is stored in key, which becomes the map key the parent matches against.
	 */
	public String getValue() {
		return key;
	}

	public void setValue(String key) {
		this.key = key;
	}

	protected String label = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	private boolean i18n = false;

	/*
	 * Getters and setters for internalization
	 */
	public boolean isI18n() {
		return i18n;
	}

	public void setI18n(boolean i18n) {
		this.i18n = i18n;
	}

	public int doStartTag() throws JspException // {{{
	{
		String message = null;

		// Construct localized label if neccessary
		if (i18n) {
			ResourceBundle messages = WebAppUtil
					.getResourceBundle((HttpServletRequest) pageContext
							.getRequest());

			// A missing key is shown as "***label***", for example "***menu.title***", so the gap
			// is visible on the page.
			try {
				// A chave terá que ser completa
				// Obtem-se das mensagens a tradução correcta do texto a
				// mostrar
				message = messages.getString(label);
			} catch (MissingResourceException ex) {
				// If no key found, write a specific message
				message = new StringBuilder("***").append(label).append("***")
						.toString();
			}
		} else {
			// If not neccessary to translate, leave as it is
			message = label;
		}

		TextTag parentText = (TextTag) pageContext.getRequest().getAttribute(
				"nmaf.webapp.taglib.TextTag");

		// A bound TextTag takes precedence. When none is bound, a LabelTag must be bound under
		// LabelTag.KEY.
		if (parentText != null) {
			// Add control value to parent (TextTag)
			parentText.addControledValue(new ControledValue(key, message));
		} else {
			LabelTag parentLabel = (LabelTag) pageContext.getRequest()
					.getAttribute(LabelTag.KEY);
			// Add controled value to parent LabelTag
			parentLabel.addControledValue(new ControledValue(key, message));
		}

		return (EVAL_BODY_INCLUDE);
	} // }}}

	public int doEndTag() throws JspException // {{{
	{
		return EVAL_PAGE;
	} // }}}

	public void release() // {{{
	{
		super.release();
		key = null;
		label = null;
		i18n = false;
	} // }}}
} // }}}
