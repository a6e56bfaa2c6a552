package nmaf.marcdb.xmldb;

import java.util.Hashtable;
import java.util.Properties;

import nmaf.marcdb.MarcDBException;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * This Class provides the XmlDb database sessions.
 *
 * @see nmaf.marcdb.xmldb.XmlDb
 */
public class ConManager {
	/** log4j logger for this class */
	private static Logger log = Logger.getLogger(ConManager.class);
    
    /** The Hibernate Configuration object with all needed class mappings */
    private Configuration dbConfig = null;
    
    /** Use one session factory by database url */
    protected Hashtable sessionFactories = null;
    
    /**
     * ConManager - initialize hibernate mappings.
     * 
     * @throws MarcDBException
     */
    public ConManager() throws MarcDBException {
        // Every entity stored through XmlDb sessions must be mapped here. An unmapped class cannot
        // be saved.
        try {
            // Create the configuration object with the needed hibernate mappings
            dbConfig = new Configuration()
			.addClass(BibRecord.class)
			.addClass(AutRecord.class)
			.addClass(BibAutLink.class)
            .addClass(RecordControl.class);
            sessionFactories = new Hashtable();
        } catch (HibernateException e) {
            throw new MarcDBException(e.getMessage(),e);
        }
    }
    
    /**
     * Opens a session, building the session factory for the url if needed.
     * 
     * @param dialect
     * @param driver
     * @param url
     * @param user
     * @param password
     * @return a new session
     * @throws HibernateException
     */
    public Session getSession(
            String dialect,
            String driver,
            String url,
            String user,
            String password)
    throws HibernateException {
        // Factories are cached by url alone. Later calls with the same url ignore the dialect,
        // driver, user and password passed in.
        SessionFactory sessionFactory = (SessionFactory)sessionFactories.get(url);
        if(sessionFactory == null){
            // Override database properties
            Properties props = new Properties();
            // Starts from the configured properties, so the settings below override them and the
            // others are kept.
            props.putAll(dbConfig.getProperties());
            props.setProperty("hibernate.dialect", dialect);
            props.setProperty("hibernate.connection.driver_class", driver);
            props.setProperty("hibernate.connection.url", url);
            props.setProperty("hibernate.connection.username", user);
            props.setProperty("hibernate.connection.password", password);
            props.setProperty("hibernate.use_outer_join","true");
            dbConfig.setProperties(props);
            sessionFactory = dbConfig.buildSessionFactory();
            sessionFactories.put(url, sessionFactory);
        }
        // Each call opens a new session. The caller must close it, for example through
        // DbHandler.close().
        return sessionFactory.openSession();
    }
}
