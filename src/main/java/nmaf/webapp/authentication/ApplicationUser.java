package nmaf.webapp.authentication;

/**
 * Interface that must be implemented for the user subsystem used to access the
 * application
 * 
 */
public interface ApplicationUser {
	/**
	 * Method that should return true if the supplied password matches the
	 * current user password
	 * 
	 * @param password
	 *            the password to check against the user password
	 * @return true if the password matches the user password
	 */
	boolean passwordMatches(String password);
}
