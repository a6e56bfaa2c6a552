/*
 * Shows the login page unless the request carries the default operation, and otherwise checks the
 * credentials against User rows through LoginUtil. On success the user object goes into the HTTP
 * session under AuthenticationFilter's key, and the browser is redirected to the last page the
 * filter recorded, or to the menu. A failed login shows the page again with the bundle text for
 * the exception's message key. Other errors go to the error page.
 */
package example.webapp.controller;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.webapp.Config;
import nmaf.webapp.ControlHibernateUtil;
import nmaf.webapp.Controller;
import nmaf.webapp.authentication.AuthenticationException;
import nmaf.webapp.authentication.AuthenticationFilter;
import nmaf.webapp.authentication.LoginUtil;

import org.hibernate.Session;

import example.webapp.model.User;

/**
 * /Login.do (outside the AuthenticationFilter's /app/*): the login form posts username, password
 * and _op_ok. A good login keeps the user in the session under the filter's key and goes back to
 * the page first asked for.
 */
public class LoginController extends Controller {

	public void execute(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Any operation other than DEFAULT only renders the form.
		if (operation(request) != Controller.DEFAULT) {
			forward("/jsp/Login.jsp", request, response);
			return;
		}
		ResourceBundle msgRes = getResourceBundle(request);
		Session db = null;
		try {
			db = Config.getDbSession();
			Object user = LoginUtil.login(db, User.class, request.getParameter("username"),
					request.getParameter("password"));
			// Closed before the redirect on success; on AuthenticationException the catch closes
			// it instead.
			db.close();
			request.getSession().setAttribute(AuthenticationFilter.AUTHENTICATION_SESSION_KEY, user);
			String last = (String) request.getSession().getAttribute(
					AuthenticationFilter.AUTHENTICATION_LAST_REQUEST_SESSION_KEY);
			// The stored path is appended to the context path, so context /example and last path
			// /app/x.jsp give /example/app/x.jsp. With nothing stored, the menu is used.
			response.sendRedirect(request.getContextPath() + (last != null ? last : "/app/menu.jsp"));
		} catch (AuthenticationException e) {
			db.close();
			// The exception message is a bundle key, not display text.
			forward("/jsp/Login.jsp", msgRes.getString(e.getMessage()), request, response);
		} catch (IOException e) {
			throw new ServletException(e);
		} catch (Exception e) {
			// db goes along for cleanup and is still null if getDbSession itself failed.
			ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, null);
		}
	}
}
