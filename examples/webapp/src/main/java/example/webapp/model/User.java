/*
 * A login account with username and password; LoginController looks it up through LoginUtil.
 */
package example.webapp.model;

import nmaf.webapp.authentication.ApplicationUser;

/**
 * A user of the application, identified by the username.
 */
public class User implements ApplicationUser {

	private String username;
	private String password;

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	public boolean passwordMatches(String password) {
		// A null stored password never matches, not even a null argument; otherwise the comparison
		// is exact and case-sensitive.
		return this.password != null && this.password.equals(password);
	}
}
