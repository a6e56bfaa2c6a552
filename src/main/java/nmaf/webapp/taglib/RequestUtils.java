package nmaf.webapp.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Bean lookups for the tags of nmaf.webapp.taglib and nmaf.htmltaglib, and for WebAppUtil. A bean
 * that is not there gives null.
 */
public class RequestUtils {

	/**
	 * The attribute name in scope ("page", "request", "session" or "application"); a null scope
	 * searches them all in that order.
	 */
	public static Object lookup(PageContext pageContext, String name, String scope)
			throws JspException {
		if (scope == null) {
			return pageContext.findAttribute(name);
		}
		return pageContext.getAttribute(name, getScope(scope));
	}

	/**
	 * The property (simple, nested or indexed, through commons-beanutils) of the bean name in
	 * scope; the bean itself when property is null.
	 */
	public static Object lookup(PageContext pageContext, String name, String property,
			String scope) throws JspException {
		Object bean = lookup(pageContext, name, scope);
		if (bean == null || property == null) {
			return bean;
		}
		try {
			return PropertyUtils.getProperty(bean, property);
		} catch (Exception e) {
			throw new JspException("Erro ao ler a propriedade " + property + " de " + name + ": "
					+ e.getMessage(), e);
		}
	}

	/**
	 * The attribute name of the request, session or application; a null scope looks in them in
	 * that order. Never creates a session.
	 */
	public static Object lookup(HttpServletRequest request, String name, String scope) {
		HttpSession session = request.getSession(false);
		Object ret = null;
		if (scope == null || scope.equals("request")) {
			ret = request.getAttribute(name);
		}
		if (ret == null && session != null && (scope == null || scope.equals("session"))) {
			ret = session.getAttribute(name);
		}
		if (ret == null && session != null && (scope == null || scope.equals("application"))) {
			ret = session.getServletContext().getAttribute(name);
		}
		return ret;
	}

	private static int getScope(String scope) throws JspException {
		if (scope.equalsIgnoreCase("page")) {
			return PageContext.PAGE_SCOPE;
		} else if (scope.equalsIgnoreCase("request")) {
			return PageContext.REQUEST_SCOPE;
		} else if (scope.equalsIgnoreCase("session")) {
			return PageContext.SESSION_SCOPE;
		} else if (scope.equalsIgnoreCase("application")) {
			return PageContext.APPLICATION_SCOPE;
		}
		throw new JspException("Scope desconhecido: " + scope);
	}
}
