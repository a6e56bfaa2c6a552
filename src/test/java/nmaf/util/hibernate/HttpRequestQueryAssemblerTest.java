package nmaf.util.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nmaf.webapp.Config;
import nmaf.webapp.WebMock;
import nmaf.webapp.WebMock.Call;

import org.hibernate.Session;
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
		assertEquals("from obj in class Reader where name like ?  and branch=? ", qa.query().getQueryString());
		assertEquals("select count(*) from obj in class Reader where name like ?  and branch=? ",
				qa.countQuery().getQueryString());
		List l = qa.query().list();
		assertEquals(3, l.size());
		assertEquals("Diogo Pereira", ((Reader) l.get(0)).getName());
		assertEquals(3L, qa.countQuery().uniqueResult());
	}

	@Test
	public void pagesAreBoundedByTheCount() throws Exception {
		PagedResultList p = new PagedResultList(10, "t", db.createQuery("from Reader r order by r.id"),
				db.createQuery("select count(*) from Reader"), 2);
		assertEquals(23, p.getTotalResults());
		assertEquals(11, p.getStartResultNumber());
		assertEquals(20, p.getEndResultNumber());
		assertTrue(p.getMayGoToPreviousPage() && p.getMayGoToNextPage());
		String links = p.navigationLinks("l?page=", "");
		assertTrue(links, links.contains("<a href=\"l?page=1\">[<< Anterior]</a> <a href=\"l?page=1\">1</a> <b>2</b> <a href=\"l?page=3\">3</a>"));
		assertTrue(links, links.endsWith(" <a href=\"l?page=3\">[Seguinte >>]</a>"));
		p.goToNextPage();
		assertEquals(23, p.getEndResultNumber());
		assertEquals("R021", ((Reader) p.getResults().get(0)).getId());
		assertFalse(p.getMayGoToNextPage());
		p.goToNextPage();
		assertEquals(3, p.getPage());

		p = new PagedResultList(30, "t", db.createQuery("from Reader"), db.createQuery("select count(*) from Reader"), 1);
		assertEquals(23, p.getResults().size());
		assertEquals("", p.navigationLinks("l?page=", ""));
	}
}
