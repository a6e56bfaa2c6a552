package nmaf.webapp.taglib;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Adds one key/label option to the enclosing SelectTag, which is found under SelectTag.KEY.
 */
public class OptionTag extends TagSupport // {{{
{

	// Log
	private static Logger log = Logger.getLogger(OptionTag.class);

	// type of the tag
	private String _type = "text";

	protected String key = null;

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
		try {
			// SelectTag removes this attribute in its doEndTag, so the option must sit inside the
			// select body.
			SelectTag parent = (SelectTag) pageContext.getRequest()
					.getAttribute(SelectTag.KEY);
			String message = null;

			// Construct localized label if neccessary
			if (i18n) {
				Locale locObj = null;

				// Propriedade do Locale na aplicação local
				locObj = (Locale) RequestUtils.lookup(pageContext,
						"nmaf.Locale", null);

				// If Locale not found, get default
				if (locObj == null)
					locObj = Locale.getDefault();

				log.debug(label);
				// getBundle obtem de uma certa hierarquia de locais de messages
				ResourceBundle messages = ResourceBundle.getBundle(
						"messages", locObj);

				try {
					// A chave está completa
					// Obtem-se a mensagem das mensagens respectivas
					message = messages.getString(label);
				} catch (MissingResourceException ex) {
					// If no key found, write a specific message
					message = new StringBuilder("***").append(label).append(
							"***").toString();
				}
			} else {
				// If not neccessary to translate, leave as it is
				message = label;
			}

			// A null message, meaning no label without i18n, makes SelectTag use the key as the
			// label.
			parent.addOption(key, message);

			return (EVAL_BODY_INCLUDE);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			throw new JspException(ex);
		}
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
	} // }}}
} // }}}
