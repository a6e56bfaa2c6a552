/*
 * Drives the example application's controllers with WebMock calls on a database rebuilt before
 * each test by WebMock.initApplication. run wraps a Call around a path and name-value pairs and
 * executes a controller on it; reader gives the fields of a valid new reader, with more pairs
 * appended; load reads a Reader back through its own Hibernate session. Tests check the forward
 * target, the message, the confirmMessage attribute and the database.
 */
package nmaf.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.HibernateUtil;
import nmaf.util.sql.SqlUtil;
import nmaf.webapp.WebMock.Call;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;

import example.webapp.ExampleConnectionSupplier;
import example.webapp.controller.ReaderCreateController;
import example.webapp.controller.ReaderDeleteController;
import example.webapp.controller.ReaderListController;
import example.webapp.controller.ReaderModifyController;
import example.webapp.controller.ReaderSearchBySqlController;
import example.webapp.controller.ReaderSearchController;
import example.webapp.controller.ReaderViewController;
import example.webapp.model.Reader;

/**
 * The controllers of the example application (one of each kind) driven with mock requests, on a
 * fresh copy of its H2 database (23 readers R001..R023, 15 of them of category A).
 */
public class ControllersTest {

	/**
	 * A reader that passes every validation: the nib is the one the validator tests accept, the
	 * birth date comes before the registration date and the password matches its confirmation.
	 */
	private static final String[] READER = {"id", "R900", "name", "Maria Exemplo", "email", "maria@example.org",
			"mobile", "912345678", "birthDate", "10-05-1980", "registrationDate", "01-01-2024",
			"nib", "000201231234567890154", "password", "pw", "passwordConfirmation", "pw",
			"category", "S", "active", "1", "branch", "SUL"};

	@Before
	public void freshDatabase() {
		WebMock.initApplication();
	}

	private static Call run(Controller c, String path, String... nameValues) throws Exception {
		Call call = new Call(path, nameValues);
		// The controller writes into the Call's mock request and response, so the Call is returned
		// for the test to inspect.
		c.execute(call.request, call.response);
		return call;
	}

	/** The reader's fields; later pairs override earlier ones. */
	private static String[] reader(String... more) {
		return concat(READER, more);
	}

	/**
	 * A session of its own is opened and closed, so each read uses a new session rather than any
	 * the controller held.
	 */
	private static Reader load(String id) throws Exception {
		Session db = Config.getDbSession();
		try {
			return (Reader) HibernateUtil.load(db, Reader.class, id);
		} finally {
			db.close();
		}
	}

	@Test
	public void operationFollowsTheButtonsThenTheOperationParameter() {
		Controller c = new Controller();
		// No button and no _operation parameter gives NOP.
		assertEquals(Controller.NOP, c.operation(new Call("/x.do").request));
		// A button parameter counts even with an empty value, and _op_ok wins over
		// _operation=confirm, giving DEFAULT.
		assertEquals(Controller.DEFAULT, c.operation(new Call("/x.do", "_op_ok", "", "_operation", "confirm").request));
		assertEquals(Controller.RESET, c.operation(new Call("/x.do", "_op_reset", "x").request));
		assertEquals(Controller.CANCEL, c.operation(new Call("/x.do", "_op_cancel", "x").request));
		assertEquals(Controller.CONFIRM, c.operation(new Call("/x.do", "_operation", "confirm").request));
		assertEquals(Controller.CHANGE_INPUT, c.operation(new Call("/x.do", "_operation", "change_input").request));
		assertEquals(Controller.CANCEL, c.operation(new Call("/x.do", "_operation", "cancel").request));
		// An unknown _operation value gives OTHER.
		assertEquals(Controller.OTHER, c.operation(new Call("/x.do", "_operation", "print").request));
	}

	@Test
	public void frontServletStartsTheApplicationAndRunsTheControllerOfThePath() throws Exception {
		ControllerServlet servlet = new ControllerServlet();
		// The servlet is set up with the controllers' package; /app/ReaderList.do is served by the
		// list controller, as its forward and its 23 hits show, while a path with no controller
		// gives status 404.
		servlet.init(WebMock.servletConfig("example.webapp.controller."));
		Call c = new Call("/app/ReaderList.do");
		servlet.service(c.request, c.response);
		assertEquals("/jsp/ReaderList.jsp", c.forwardedTo);
		assertEquals(23, ((nmaf.util.hibernate.PagedResultList) c.attrs.get("hits")).getTotalResults());

		c = new Call("/app/Nothing.do");
		servlet.service(c.request, c.response);
		assertEquals(404, c.status);
	}

	@Test
	public void createValidatesAsksForConfirmationSavesAndRefusesTheSameIdAgain() throws Exception {
		Call c = run(new ReaderCreateController(), "/app/ReaderCreate.do",
				reader("name", "", "birthDate", "31-02-1990", "_op_ok", "x"));
		assertEquals("/jsp/ReaderCreate.jsp", c.forwardedTo);
		assertTrue(c.message(), c.message().startsWith("O campo Nome \u00e9 de preenchimento obrigat\u00f3rio.\\n"));
		assertTrue(c.message(), c.message().contains("A data Data de nascimento deve estar no formato DD-MM-AAAA."));
		assertNull(c.attrs.get("confirmMessage"));

		// Valid data with OK only asks for confirmation; nothing is saved yet.
		c = run(new ReaderCreateController(), "/app/ReaderCreate.do", reader("_op_ok", "x"));
		assertEquals("true", c.attrs.get("confirmMessage"));
		assertNull(c.message());
		assertNull(load("R900"));

		c = run(new ReaderCreateController(), "/app/ReaderCreate.do", reader("_operation", "confirm"));
		assertEquals("Dados gravados.", c.message());
		assertEquals("Maria Exemplo", load("R900").getName());

		// Creating R900 a second time is refused once it exists.
		c = run(new ReaderCreateController(), "/app/ReaderCreate.do", reader("_op_ok", "x"));
		assertEquals("J\u00e1 existe um leitor com este identificador.", c.message());
	}

	@Test
	public void modifyLoadsAsksForConfirmationSavesAndViewShowsIt() throws Exception {
		Call c = run(new ReaderModifyController(), "/app/ReaderModify.do", "id", "R001", "_operation", "change_input");
		assertEquals("Ana Silva", ((example.webapp.ReaderForm) c.attrs.get("form")).getName());

		String[] changed = {"id", "R001", "name", "Ana Alterada", "password", "", "passwordConfirmation", ""};
		// concat puts changed before the OK pair, and reader appends it all after READER, so the
		// id R001, the new name and the blank passwords override the defaults.
		c = run(new ReaderModifyController(), "/app/ReaderModify.do", reader(concat(changed, "_op_ok", "x")));
		assertEquals("true", c.attrs.get("confirmMessage"));
		assertEquals("Ana Silva", load("R001").getName());
		c = run(new ReaderModifyController(), "/app/ReaderModify.do", reader(concat(changed, "_operation", "confirm")));
		assertEquals("Dados gravados.", c.message());

		c = run(new ReaderViewController(), "/app/ReaderView.do", "id", "R001");
		assertEquals("/jsp/ReaderView.jsp", c.forwardedTo);
		example.webapp.ReaderForm form = (example.webapp.ReaderForm) c.attrs.get("form");
		assertEquals("Ana Alterada", form.getName());
		assertEquals("10-05-1980", form.getBirthDate());

		// Confirming a modify of R900, which this fresh database lacks, is refused.
		c = run(new ReaderModifyController(), "/app/ReaderModify.do", reader("_operation", "confirm"));
		assertEquals("N\u00e3o existe nenhum leitor com este identificador.", c.message());
	}

	@Test
	public void deleteAsksForConfirmationThenTheReaderIsGone() throws Exception {
		Call c = run(new ReaderDeleteController(), "/app/ReaderDelete.do", "id", "R002", "_operation", "change_input");
		assertEquals("Bruno Santos", ((example.webapp.ReaderForm) c.attrs.get("form")).getName());
		// Delete follows the same steps: change_input loads the reader, OK asks for confirmation,
		// confirm deletes it; a further OK on the deleted id is refused.
		c = run(new ReaderDeleteController(), "/app/ReaderDelete.do", "id", "R002", "_op_ok", "x");
		assertEquals("true", c.attrs.get("confirmMessage"));
		c = run(new ReaderDeleteController(), "/app/ReaderDelete.do", "id", "R002", "_operation", "confirm");
		assertEquals("Dados apagados.", c.message());
		assertNull(load("R002"));
		c = run(new ReaderDeleteController(), "/app/ReaderDelete.do", "id", "R002", "_op_ok", "x");
		assertEquals("N\u00e3o existe nenhum leitor com este identificador.", c.message());
	}

	@Test
	public void listPagesTenAtATime() throws Exception {
		Call c = run(new ReaderListController(), "/app/ReaderList.do");
		nmaf.util.hibernate.PagedResultList hits = (nmaf.util.hibernate.PagedResultList) c.attrs.get("hits");
		assertEquals(23, hits.getTotalResults());
		assertEquals(10, hits.getResults().size());
		assertEquals("R001", ((Reader) hits.getResults().get(0)).getId());
		assertTrue(hits.getMayGoToNextPage());
		assertFalse(hits.getMayGoToPreviousPage());

		// Page 3 of 23 readers, ten per page, holds readers 21 to 23.
		c = run(new ReaderListController(), "/app/ReaderList.do", "page", "3");
		hits = (nmaf.util.hibernate.PagedResultList) c.attrs.get("hits");
		assertEquals(3, hits.getResults().size());
		assertEquals("R021", ((Reader) hits.getResults().get(0)).getId());
		assertFalse(hits.getMayGoToNextPage());
		assertTrue(hits.getMayGoToPreviousPage());
		// The link to the previous page joins the given prefix and suffix around the page number
		// 2.
		assertTrue(hits.navigationLinks("ReaderList.do?page=", "").contains("<a href=\"ReaderList.do?page=2\">[<< Anterior]</a>"));
	}

	@Test
	public void searchesByHqlAndBySqlPageThroughTheSameReadersInOneSession() throws Exception {
		Call first = run(new ReaderSearchController(), "/app/ReaderSearch.do", "name", "a", "category", "A", "_op_ok", "x");
		assertEquals("/jsp/ReaderSearchResults.jsp", first.forwardedTo);
		assertEquals(14, ((nmaf.util.ResultList) first.attrs.get("hits")).getTotalResults());

		// "%" matches every name, so all 15 readers of category A are found, while the HQL search
		// on name "a" found 14.
		Call sql = new Call("/app/ReaderSearchBySql.do", "name", "%", "category", "A", "_op_ok", "x");
		// Sharing the first call's session attributes makes both searches run in one HTTP session.
		sql.sessionAttrs = first.sessionAttrs;
		new ReaderSearchBySqlController().execute(sql.request, sql.response);
		assertEquals(15, ((nmaf.util.ResultList) sql.attrs.get("hits")).getTotalResults());
		assertEquals("Ana Silva", ((Reader) ((nmaf.util.ResultList) sql.attrs.get("hits")).getResults().get(0)).getName());

		// each kind of search pages through its own results, whichever ran last
		Call next = new Call("/app/ReaderSearch.do", "page", "2");
		next.sessionAttrs = first.sessionAttrs;
		new ReaderSearchController().execute(next.request, next.response);
		nmaf.util.ResultList hits = (nmaf.util.ResultList) next.attrs.get("hits");
		// Page 2 of 14 HQL hits holds 4 and page 2 of 15 SQL hits holds 5, so each controller
		// paged its own stored search even though the SQL one ran last.
		assertEquals(4, hits.getResults().size());
		assertEquals("Luisa Goncalves", ((Reader) hits.getResults().get(0)).getName());

		next = new Call("/app/ReaderSearchBySql.do", "page", "2");
		next.sessionAttrs = first.sessionAttrs;
		new ReaderSearchBySqlController().execute(next.request, next.response);
		hits = (nmaf.util.ResultList) next.attrs.get("hits");
		assertEquals(5, hits.getResults().size());
		assertEquals("Paulo Alves", ((Reader) hits.getResults().get(4)).getName());
	}

	@Test
	public void sessionsAreReleasedOnANullLabelAndOnASqlSearchGoingToItsOneHit() throws Exception {
		SearchBySqlController direct = new ReaderSearchBySqlController() {
			// Returns true when the reader table holds 23 rows, so the SQL search goes straight to
			// its result and forwardedTo stays null.
			protected boolean goDirectlyToResult(nmaf.util.sql.PagedResultList r, HttpServletRequest q, HttpServletResponse s) {
				return SqlUtil.getInteger("select count(*) from reader", r.getConnection()) == 23;
			}
		};
		// A separate connection counts the database's sessions in information_schema before and
		// after the loop.
		java.sql.Connection con = new ExampleConnectionSupplier().getConnection();
		try {
			// One call is made before counting, so only the repeated calls below are measured.
			ControledValueLists.getValuesOf("branch", "code", "name", null);
			String sessions = "select count(*) from information_schema.sessions";
			int before = SqlUtil.getInteger(sessions, con);
			for (int i = 0; i < 3; i++) {
				// Each round makes lookups with a null fourth argument that return nothing, plus a
				// direct-to-result SQL search; three rounds must leave the session count where it
				// began.
				assertEquals(0, ControledValueLists.getValuesOf("reader", "id", "mobile", null).size());
				assertEquals("", ControledValueLists.translate("reader", "id", "mobile", null, "R001"));
				assertNull(run(direct, "/app/ReaderSearchBySql.do", "name", "Ana%", "_op_ok", "x").forwardedTo);
			}
			assertEquals(before, SqlUtil.getInteger(sessions, con));
		} finally {
			con.close();
		}
	}

	/**
	 * Returns a new array with b's elements after a's; neither argument is changed.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
