/*
 * Runs HttpRequestQueryAssembler and HibernateUtil.exists against the example's database. The
 * first test feeds request parameters to the assembler, builds an HQL query and its count query,
 * and runs both; the second builds a separate session factory whose Reader mapping is lazy with a
 * proxy interface, and checks that exists still tells a present id from an absent one.
 */
package nmaf.util.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nmaf.webapp.Config;
import nmaf.webapp.WebMock;
import nmaf.webapp.WebMock.Call;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import example.webapp.model.Reader;

/** On the example's database: 23 readers, 8 of branch CEN. */
public class HttpRequestQueryAssemblerTest {

	private Session db;

	@Before
	public void open() {
		WebMock.initApplication();
		// A session is opened for each test and closed in close, after WebMock.initApplication has
		// set the application up.
		db = Config.getDbSession();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void hqlAndCountQueryOfTheNonBlankParameters() throws Exception {
		Call c = new Call("/x.do", "name", "ei", "category", " ", "branch", "CEN");
		HttpRequestQueryAssembler qa = new HttpRequestQueryAssembler(c.request, db, "Reader");
		qa.checkAndAddParameter("name", "like", HttpRequestQueryAssembler.STRING);
		qa.checkAndAddParameter("category", "=", HttpRequestQueryAssembler.STRING);
		qa.checkAndAddParameter("branch", "=", HttpRequestQueryAssembler.STRING);
		qa.checkAndAddParameter("email", "=", HttpRequestQueryAssembler.STRING);
		qa.buildQueries();
		// Only name and branch appear: category holds only a space and email is absent from the
		// request, so both are left out of the where clause.
		assertEquals("from obj in class Reader where name like ?  and branch=? ", qa.query().getQueryString());
		assertEquals("select count(*) from obj in class Reader where name like ?  and branch=? ",
				qa.countQuery().getQueryString());
		List l = qa.query().list();
		assertEquals(3, l.size());
		assertEquals("Diogo Pereira", ((Reader) l.get(0)).getName());
		assertEquals(3L, qa.countQuery().uniqueResult());
	}

	@Test
	public void existsAsksTheDatabaseEvenForALazyClass() {
		Configuration cfg = new Configuration().addClass(Reader.class);
		// Only the dialect, URL and user name are copied from the application's settings into this
		// separate configuration.
		for (String k : new String[] {"dialect", "connection.url", "connection.username"})
			cfg.setProperty("hibernate." + k, Config.getProperty("hibernate." + k));
		cfg.buildMappings();
		PersistentClass pc = cfg.getClassMapping(Reader.class.getName());
		pc.setLazy(true);
		pc.setProxyInterfaceName(Reader.class.getName());
		SessionFactory f = cfg.buildSessionFactory();
		Session lazy = f.openSession();
		try {
			assertTrue(HibernateUtil.exists(lazy, Reader.class, "R001"));
			assertFalse(HibernateUtil.exists(lazy, Reader.class, "R999"));
		} finally {
			lazy.close();
			f.close();
		}
	}
}
