/*
 * Loads webapp.properties from the classpath once, when the class is first used, and builds the
 * WebApplication named by its application.className key through reflection. Every other method
 * either reads those properties or delegates to that single shared application instance, and
 * initApplication passes the same properties to its init.
 */
package nmaf.webapp;

import java.util.Properties;

import nmaf.util.LogUtil;
import nmaf.util.NUtil;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class Config {
	private static Logger log = Logger.getLogger(Config.class);

	private static WebApplication application;
	
	/**
	 * Declared above the static block so that conf is already loaded when the block reads
	 * application.className; static initialisers run in text order.
	 */
	private static Properties conf = NUtil.loadPropertiesFromClassPath("webapp.properties");

	static {
		LogUtil.setLogFileLocationToWebAppRoot();
		try {
			application = (WebApplication) Class.forName(
					conf.getProperty("application.className")).newInstance();
		} catch (ClassNotFoundException e) {
			log.fatal(e.getMessage(), e);
		} catch (InstantiationException e) {
			log.fatal(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			log.fatal(e.getMessage(), e);
		} catch (Throwable e) {
			log.fatal(e.getMessage(), e);
		}
	}
	
	public static Properties getApplicationProperties(){
		return conf;
	}

	public static String getProperty(String key) {
		return conf.getProperty(key);
	}

	public static int getIntProperty(String key) {
		// A missing key passes null to parseInt, which throws NumberFormatException, as does a
		// non-numeric value.
		return Integer.parseInt(conf.getProperty(key));
	}

	public static Session getDbSession() throws HibernateException {
		return application.getDbSession();
	}

	public static WebApplication getApplication() {
		return application;
	}

	protected static void initApplication() {
		application.init(conf);
	}

}
