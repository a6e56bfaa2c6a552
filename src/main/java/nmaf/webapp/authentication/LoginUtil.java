package nmaf.webapp.authentication;

import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;

/**
 * Utility class to ease the task for simple login checking in an application.
 * <p>
 * To use this class, you must first make a call to the login event:
 * 
 * <pre>
 * 
 *         ApplicationUser user = (ApplicationUser) LoginUtil.login(db, User.class, username, password);
 * 
 * </pre>
 * 
 * Since this method can throw authentication exceptions, when this method
 * returns without problems, the user has logged in.
 * </p>
 * <p>
 * To make this work on any subsequent calls to this module, you must make sure
 * the AuthenticationFilter is included in all your servlets/chosen servlets
 * ({@link AuthenticationFilter}).
 * </p>
 * 
 */
public class LoginUtil {
	/**
	 * Performs a login on the application
	 * 
	 * @param db
	 *            hibernate session
	 * @param userClass
	 *            class used for the login object - must be hibernate persistent
	 *            object
	 * @param username
	 *            user name
	 * @param password
	 *            password in plain text
	 * @return the logged object when the authorization passes
	 * @throws AuthenticationException
	 *             if the user doesn't exist or the password doesn't match
	 * @throws HibernateException
	 *             if hibernate fails
	 */
	public static Object login(Session db, Class userClass, String username,
			String password) throws AuthenticationException, HibernateException {
		ApplicationUser user = null;

		try {
			// The username is used as the Hibernate identifier. With a proxy,
			// ObjectNotFoundException may only be thrown on first access, which is the
			// passwordMatches call still inside this try. userClass must implement ApplicationUser
			// or the cast fails.
			user = (ApplicationUser) db.load(userClass, username);

			// A wrong password and an unknown user give different message keys, so callers can
			// tell them apart.
			if (!user.passwordMatches(password)) {
				// Incorrect user password:
				// should return error
				throw new AuthenticationException("login.error.invalid_password");
			}

			return user;
		} catch (ObjectNotFoundException ex) {
			// Incorrect user:
			// should return error
			throw new AuthenticationException("login.error.invalid_user");
		}
	}
}
