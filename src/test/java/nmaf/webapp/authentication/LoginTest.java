/*
 * Runs AuthenticationFilter and LoginController through WebMock Calls that share one session map
 * to check the login flow. An unauthenticated request is stopped and forwarded to the login page,
 * with its path kept in the session. A wrong password or unknown user returns to the login page
 * with a message and no user stored. The right password redirects to the kept path and stores a
 * User, so the next request passes the filter.
 */
package nmaf.webapp.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nmaf.webapp.WebMock;
import nmaf.webapp.WebMock.Call;

import org.junit.Test;

import example.webapp.controller.LoginController;
import example.webapp.model.User;

public class LoginTest {

	@Test
	public void protectedPageSendsToLoginAndOnlyTheRightPasswordLetsTheUserIn() throws Exception {
		WebMock.initApplication();
		AuthenticationFilter filter = new AuthenticationFilter();
		boolean[] passed = {false};
		Call page = new Call("/app/ReaderList.do");
		filter.init(page.filterConfig());
		filter.doFilter(page.request, page.response, WebMock.chain(passed));
		assertFalse(passed[0]);
		assertEquals("/jsp/Login.jsp", page.forwardedTo);
		assertEquals("/app/ReaderList.do", page.sessionAttrs.get(AuthenticationFilter.AUTHENTICATION_LAST_REQUEST_SESSION_KEY));

		// Each row: username, password, expected error message.
		String[][] wrong = {{"admin", "wrong", "Senha errada."}, {"nobody", "secret", "Utilizador desconhecido."}};
		for (String[] w : wrong) {
			Call login = new Call("/Login.do", "username", w[0], "password", w[1], "_op_ok", "x");
			// Sharing page's map is how the kept path and the logged-in user carry across
			// requests.
			login.sessionAttrs = page.sessionAttrs;
			new LoginController().execute(login.request, login.response);
			assertEquals("/jsp/Login.jsp", login.forwardedTo);
			assertEquals(w[2], login.message());
			assertNull(page.sessionAttrs.get(AuthenticationFilter.AUTHENTICATION_SESSION_KEY));
		}

		Call login = new Call("/Login.do", "username", "admin", "password", "secret", "_op_ok", "x");
		login.sessionAttrs = page.sessionAttrs;
		new LoginController().execute(login.request, login.response);
		assertEquals("/app/ReaderList.do", login.redirectedTo);
		assertTrue(page.sessionAttrs.get(AuthenticationFilter.AUTHENTICATION_SESSION_KEY) instanceof User);

		Call again = new Call("/app/ReaderList.do");
		again.sessionAttrs = page.sessionAttrs;
		filter.doFilter(again.request, again.response, WebMock.chain(passed));
		assertTrue(passed[0]);
		assertNull(again.forwardedTo);
	}
}
