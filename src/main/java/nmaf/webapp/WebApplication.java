/*
 * Contract for an application object that is configured from properties and hands out Hibernate
 * sessions.
 */
package nmaf.webapp;

import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public interface WebApplication {

  public Session getDbSession() throws HibernateException;
  public void init(Properties props);

}
