package nmaf.webapp.authentication;

/**
 * Exception that arises when a authentication error occurs
 * 
 */
public class AuthenticationException extends Exception {

	/**
	 * Creates a new authentication exception with the provided message
	 * 
	 * @param message
	 *            the exception message
	 */
	public AuthenticationException(String message) {
		// LoginUtil passes a message key such as login.error.invalid_user here rather than display
		// text, so callers should translate it before showing it.
		super(message);
	}

	/**
	 * Creates a new authentication exception with the provided root cause
	 * 
	 * @param root
	 *            the root cause
	 */
	public AuthenticationException(Throwable root) {
		// The root cause stays available through getCause().
		super(root);
	}

	/**
	 * Creates a new authentication exception with the provided message and the
	 * root cause
	 * 
	 * @param message
	 *            the exception message
	 * @param root
	 *            the root cause
	 */
	public AuthenticationException(String message, Throwable root) {
		super(message, root);
	}
}
