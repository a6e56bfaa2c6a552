package nmaf.webapp.taglib;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Tag that prints body of the tag only for locales corresponding to the defined
 * locale
 */
public class LocalizedTag extends TagSupport // {{{
{
	// log
	private static Logger log = Logger.getLogger(LocalizedTag.class);

	protected String locale = null;

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int doStartTag() throws JspException // {{{
	{
		Locale locObj = null;

		// Propriedade do Locale na aplicação local
		locObj = (Locale) RequestUtils.lookup(pageContext, "nmaf.Locale", null);

		// If Locale not found, get system default
		if (locObj == null)
			locObj = Locale.getDefault();

		// This is a prefix match on Locale.toString(): "pt" matches pt_PT and pt_BR, while "pt_PT"
		// matches only that country. locale must be set.
		if (locObj.toString().startsWith(locale))
			return (EVAL_BODY_INCLUDE);
		else
			return (SKIP_BODY);
	} // }}}

	public void release() // {{{
	{
		super.release();
		locale = null;
	} // }}}
} // }}}
