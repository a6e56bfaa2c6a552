/*
 * Builds one Hibernate SessionFactory at startup from the hibernate.* entries of the given
 * properties and the Reader and User mappings, then opens a new Session on each getDbSession call.
 * init must run first, otherwise sessionFactory is still null.
 */
package example.webapp;

import java.util.Enumeration;
import java.util.Properties;

import nmaf.webapp.WebApplication;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import example.webapp.model.Reader;
import example.webapp.model.User;

/**
 * The example's WebApplication (application.className in webapp.properties): Hibernate sessions on
 * the H2 database that the hibernate.* keys of webapp.properties describe.
 */
public class ExampleApplication implements WebApplication {

	private SessionFactory sessionFactory;

	public void init(Properties props) {
		Configuration cfg = new Configuration();
		Enumeration keys = props.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Only keys with the hibernate. prefix reach Hibernate, and other application settings
			// in the same properties are skipped.
			if (key.startsWith("hibernate.")) {
				cfg.setProperty(key, props.getProperty(key));
			}
		}
		cfg.addClass(Reader.class);
		cfg.addClass(User.class);
		sessionFactory = cfg.buildSessionFactory();
	}

	public Session getDbSession() throws HibernateException {
		// Each call opens a fresh session, which the caller has to close.
		return sessionFactory.openSession();
	}
}
