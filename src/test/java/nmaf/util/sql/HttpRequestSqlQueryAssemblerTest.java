/*
 * Builds plain SQL from request parameters with HttpRequestSqlQueryAssembler and pages through the
 * selected ids with PagedResultList, on the connection of a Hibernate session. The assembler
 * selects only the id column, and PagedResultList runs the query and its count query with 10
 * results per page.
 */
package nmaf.util.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import nmaf.webapp.Config;
import nmaf.webapp.WebMock;
import nmaf.webapp.WebMock.Call;

import org.hibernate.Session;
import org.junit.Test;

/** On the example's database: 23 readers, 14 of category A with an "a" in the name. */
public class HttpRequestSqlQueryAssemblerTest {

	@Test
	public void sqlOfTheNonBlankParametersPagedThroughTheIds() throws Exception {
		WebMock.initApplication();
		Session db = Config.getDbSession();
		try {
			Call c = new Call("/x.do", "name", "%a%", "category", "A", "branch", "");
			HttpRequestSqlQueryAssembler qa = new HttpRequestSqlQueryAssembler(c.request, db.connection(), "reader", "id");
			qa.checkAndAddParameter("name", " like ", HttpRequestSqlQueryAssembler.STRING);
			qa.checkAndAddParameter("category", "=", HttpRequestSqlQueryAssembler.STRING);
			qa.checkAndAddParameter("branch", "=", HttpRequestSqlQueryAssembler.STRING);
			qa.buildQueries();
			// branch is empty, so only name and category enter the where clause; only part of the
			// query's toString is checked, with contains.
			assertTrue(qa.query().toString(), qa.query().toString().contains("select id from reader where name like ?  and category=? "));
			assertTrue(qa.countQuery().toString(), qa.countQuery().toString().contains("select count(*) from reader where name like ?  and category=? "));

			// Opening at page 2 of 14 hits gives results 11 to 14, four ids, with a previous page
			// but no next one.
			PagedResultList p = new PagedResultList(db.connection(), 10, "t", qa.query(), qa.countQuery(), 2);
			assertEquals(14, p.getTotalResults());
			assertEquals(Arrays.asList("R011", "R012", "R014", "R015"), p.getResults());
			assertEquals(11, p.getStartResultNumber());
			assertEquals(14, p.getEndResultNumber());
			assertTrue(p.getMayGoToPreviousPage());
			assertFalse(p.getMayGoToNextPage());
			p.goToPreviousPage();
			assertEquals(10, p.getResults().size());
			assertEquals("R001", p.getResults().get(0));
			p.goToPage(3);
			// Page 3 would start at result 21, past the 14 hits, so it is empty.
			assertTrue(p.getEmpty());

			qa = new HttpRequestSqlQueryAssembler(new Call("/x.do", "active", "true").request, db.connection(), "reader", "id");
			qa.checkAndAddParameter("active", "=", HttpRequestSqlQueryAssembler.BOOLEAN);
			qa.buildQueries();
			assertEquals(23, new PagedResultList(db.connection(), 10, "t", qa.query(), qa.countQuery(), 1).getTotalResults());
		} finally {
			db.close();
		}
	}
}
