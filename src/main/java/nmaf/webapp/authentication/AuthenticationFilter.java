package nmaf.webapp.authentication;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * <p>
 * Simple Servlet configuration filter used to make sure a user is authenticated
 * </p>
 * <p>
 * Can be used as it is if all you want is to ensure authentication is performed
 * on all servlets, but can also be extended to only apply to certain servlets
 * or to use a different login JSP.
 * </p>
 * <p>
 * This class is as simple as possible (can be simplified even more), but you can
 * develop these ideas to a more complex (more functional) implementation...
 * </p>
 * 
 * 
 */
public class AuthenticationFilter implements Filter {
	private static Logger log = Logger.getLogger(AuthenticationFilter.class);

	/**
	 * Constant used to access the authentication data object on the session
	 */
	public static final String AUTHENTICATION_SESSION_KEY = "nmaf.webapp.authentication";

	/**
	 * Constant used to access the last access URL
	 */
	public static final String AUTHENTICATION_LAST_REQUEST_SESSION_KEY = "nmaf.webapp.authentication.lastRequest";

	/**
	 * Filter configuration for context
	 */
	protected FilterConfig filterConfig = null;

	/**
	 * Init filter
	 * 
	 * @param filterConfig
	 *            configuration object
	 * @throws ServletException
	 *             if an exception occurs
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// The config is stored before the hook runs, so a subclass's init() can already read
		// filterConfig.
		this.filterConfig = filterConfig;
		init();
	}

	/**
	 * Destroys the filter
	 */
	public void destroy() {
		// Just for sanity...
		this.filterConfig = null;
	}

	/**
	 * Performs a filtering (authentication check) only when the servlet
	 * requires the user to be logged in. When the user is not properly logged
	 * in, he will get the login JSP for redirection
	 * 
	 * @param request
	 *            the servlet request
	 * @param response
	 *            the servlet response
	 * @throws IOException
	 *             when IO exceptions occur
	 * @throws ServletException
	 *             when filter cannot process the requests
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// Just for sanity, again...
		if (filterConfig == null) {
			// Before init() or after destroy() the chain is not invoked, so the request ends here
			// without reaching the servlet.
			return;
		}

		log.debug(((HttpServletRequest) request).getServletPath());

		// This always returns true here; subclasses override it to choose which requests are
		// protected.
		if (requiresAuthentication(request)) {
			// getSession() with no argument creates a session when none exists, so the last
			// request can be stored for a first-time visitor.
			HttpSession session = ((HttpServletRequest) request).getSession();

			// Any non-null value under AUTHENTICATION_SESSION_KEY counts as logged in; its
			// contents are not inspected.
			if (session == null
					|| session.getAttribute(AUTHENTICATION_SESSION_KEY) == null) {
				log.debug("Utilizador não autenticado");
				// Only the servlet path is kept; path info and query string are not saved.
				session.setAttribute(AUTHENTICATION_LAST_REQUEST_SESSION_KEY,
						((HttpServletRequest) request).getServletPath());
				// getLoginJsp() must return a context-relative path starting with "/", as
				// getRequestDispatcher requires.
				filterConfig.getServletContext().getRequestDispatcher(
						getLoginJsp()).forward(request, response);
				// Returning here keeps the protected resource from running for an unauthenticated
				// user.
				return;
			}
		}
		log.debug("Utilizador autenticado");
		chain.doFilter(request, response);
	}

	/**
	 * Empty method for subclasses to extend for more configuration
	 */
	protected void init() {
		// Do nothing!
	}

	/**
	 * Method used to determine if the provided URL requires authentication or
	 * not
	 * 
	 * @param request
	 *            the servlet request
	 * @return true if the current request is a protected resource, false
	 *         otherwise
	 */
	protected boolean requiresAuthentication(ServletRequest request) {
		// At this stage, all servlets must authenticate...
		// Users that wish to configure which servlets requires authentication
		// should override this method
		// and provide the proper mapping
		return true;
	}

	/**
	 * Gets the location of the login JSP
	 * 
	 * @return the location of the login JSP, an absolute URL (absolute to the
	 *         context)
	 */
	protected String getLoginJsp() {
		return "/jsp/Login.jsp";
	}
}
