package nmaf.util.hibernate;

import static org.junit.Assert.assertEquals;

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
}
