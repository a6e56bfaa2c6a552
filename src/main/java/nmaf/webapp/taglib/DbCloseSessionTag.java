/*
 * Closes the Hibernate session that earlier code left in the request attribute "_dbSession", then
 * renders the tag body whether or not a session was found.
 */
package nmaf.webapp.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class DbCloseSessionTag extends TagSupport // {{{
{
	private static Logger log = Logger.getLogger(DbCloseSessionTag.class);

	public int doStartTag() throws JspException // {{{
	{
		try {
			HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();
			Session db = (Session) request.getAttribute("_dbSession");

			if (db != null) {
				db.close();
			}

			return (EVAL_BODY_INCLUDE);
		} catch (Exception ex) {
			// A failure to close is only logged, so the page keeps rendering and the body is still
			// included.
			log.error(ex.getMessage(), ex);
			return (EVAL_BODY_INCLUDE);
		}
	} // }}}

	public void release() // {{{
	{
		super.release();
	} // }}}
} // }}}
