/*
 * Tests DbHandler storing, reading, deleting and listing MARC records through Hibernate sessions
 * on one named in-memory H2 database. Before each test a plain JDBC connection runs xmldb.sql to
 * build the schema, and after it drops every object, so each test starts from an empty schema. All
 * sessions come from one static ConManager, which openSessions shows serves them from a single
 * session factory. Most tests repeat their steps for record types 1 and 2 on that same database.
 */
package nmaf.marcdb.xmldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nmaf.marc.Record;
import nmaf.marcdb.RecordStatus;
import nmaf.util.DateUtil;

import org.hibernate.Session;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XmlDb through Hibernate 3 on an in-memory H2 database made from xmldb.sql.
 */
public class DbHandlerTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
	 * script's tables survive between the kept connection and the Hibernate sessions.
	 */
	private static final String URL = "jdbc:h2:mem:xmldb_test;DB_CLOSE_DELAY=-1";
	/**
	 * Static so its cached session factories last across tests; openSessions reads its
	 * sessionFactories map directly.
	 */
	private static ConManager conManager;
	private Connection keep;

	@BeforeClass
	public static void setUpClass() throws Exception {
		conManager = new ConManager();
	}

	@Before
	public void setUp() throws Exception {
		keep = DriverManager.getConnection(URL, "sa", "");
		keep.createStatement().execute("RUNSCRIPT FROM 'classpath:nmaf/marcdb/xmldb/xmldb.sql'");
	}

	@After
	public void tearDown() throws Exception {
		// Drops every table and row so the next test's RUNSCRIPT starts from nothing and sees no
		// records left by this test.
		keep.createStatement().execute("DROP ALL OBJECTS");
		keep.close();
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		// SHUTDOWN closes the database that DB_CLOSE_DELAY=-1 would otherwise keep until the JVM
		// exits.
		DriverManager.getConnection(URL, "sa", "").createStatement().execute("SHUTDOWN");
	}

	private static Session session() {
		return conManager.getSession("org.hibernate.dialect.H2Dialect", "org.h2.Driver", URL, "sa", "");
	}

	/**
	 * Dates are ints turned into Dates by DateUtil.int2Date, and a change date of 0 stands for
	 * never changed. With a null title no Record is attached. Otherwise the record carries nc in
	 * its 001 and the title in 200$a.
	 */
	private static RecordStatus status(int nc, int created, int changed, String title) {
		RecordStatus st = new RecordStatus();
		st.setRecordId(String.valueOf(nc));
		st.setCreationDate(DateUtil.int2Date(created));
		st.setChangeDate(DateUtil.int2Date(changed));
		if (title != null) {
			Record rec = new Record();
			rec.setLeader("00000nam  2200000   4500");
			rec.addField("001").setValue(String.valueOf(nc));
			rec.addField(200).addSubfield('a', title);
			st.setRecord(rec);
		}
		return st;
	}

	/** Stores the records in one transaction. */
	private static void store(int recType, RecordStatus... sts) {
		Session s = session();
		s.beginTransaction();
		DbHandler h = new DbHandler(s, recType);
		for (RecordStatus st : sts)
			h.store(st);
		// The commit comes before the handler is closed, so later sessions read the stored rows.
		s.getTransaction().commit();
		h.close();
	}

	@Test
	public void openSessions() {
		Session a = session();
		Session b = session();
		assertNotSame(a, b);
		assertEquals(a.getSessionFactory(), b.getSessionFactory());
		// Exactly one factory, because every session in this class is asked for with the same
		// dialect, driver, URL and credentials.
		assertEquals(1, conManager.sessionFactories.size());
		a.close();
		b.close();
	}

	@Test
	public void storeAndRead() {
		// Both types store id 7 in the same database, so type 2 must accept an id that type 1
		// already holds.
		for (int recType = 1; recType <= 2; recType++) {
			store(recType, status(7, 15000, 15100, "Mensagem " + recType));
			DbHandler h = new DbHandler(session(), recType);
			Record rec = h.getRecord(7).getRecord();
			assertEquals("Mensagem " + recType, rec.getSingleField(200).getSingleSubfieldValue('a'));
			// Field 1 is the one added as "001" in status(), so string and numeric tags name the
			// same field.
			assertEquals("7", rec.getSingleField(1).getValue());
			RecordStatus st = h.getRecordStatus(7);
			assertEquals(15000, DateUtil.dateToInt(st.getCreationDate()));
			assertEquals(15100, DateUtil.dateToInt(st.getChangeDate()));
			// RecordControl.load reads the control row through the handler's db, showing the
			// creation date was persisted there too.
			assertEquals(15000, DateUtil.dateToInt(RecordControl.load(7, recType, h.db).toRecordStatus().getCreationDate()));
			assertFalse(st.isDeleted());
			// An unknown id gives null from both getters rather than an exception.
			assertNull(h.getRecordStatus(8));
			assertNull(h.getRecord(8));
			h.close();
		}
	}

	@Test
	public void storeNewRecords() {
		for (int recType = 1; recType <= 2; recType++) {
			// nc 0: each new record takes the next control number
			store(recType, status(0, 15000, 0, "a"), status(0, 15000, 0, "b"));
			DbHandler h = new DbHandler(session(), recType);
			// On an empty table the two nc-0 records get 1 and 2 in store order, so "b" is number
			// 2.
			assertEquals("b", h.getRecord(2).getRecord().getSingleField(200).getSingleSubfieldValue('a'));
			assertEquals(15000, DateUtil.dateToInt(h.getRecordStatus(2).getCreationDate()));
			h.close();
		}
	}

	@Test
	public void deleteRecord() {
		for (int recType = 1; recType <= 2; recType++) {
			store(recType, status(3, 15000, 0, "Os Lusíadas"));
			Session s = session();
			// The deletion is committed and its session closed before a fresh handler checks the
			// result.
			s.beginTransaction();
			new DbHandler(s, recType).deleteRecord(3);
			s.getTransaction().commit();
			s.close();
			DbHandler h = new DbHandler(session(), recType);
			assertNull(h.getRecord(3));
			// Deleting drops the record but keeps its status row, now flagged deleted.
			assertTrue(h.getRecordStatus(3).isDeleted());
			h.close();
		}
	}

	@Test
	public void listAndCountIdentifiers() {
		// a record never changed (change date 0) counts by its creation date, otherwise by its
		// change date; both bounds are inclusive
		store(1, status(1, 100, 0, "a"), status(2, 50, 200, "b"), status(3, 300, 0, "c"),
				status(4, 250, 400, "d"), status(5, 199, 0, "e"), status(6, 301, 0, "f"));
		store(2, status(1, 250, 0, "g"));
		Date from = DateUtil.int2Date(200);
		Date until = DateUtil.int2Date(300);
		DbHandler h = new DbHandler(session(), 1);
		// Effective dates are 1→100, 2→200, 3→300, 4→400, 5→199 and 6→301, so only 2 and 3 fall
		// within 200..300.
		assertEquals(2, h.getIdentifierCount(from, until, null));
		assertEquals("[2, 3]", ids(h.listIdentifiers(from, until, null, 0, 10)));
		// Offset 1 with room for 1 skips record 2 and returns only 3.
		assertEquals("[3]", ids(h.listIdentifiers(from, until, null, 1, 1)));
		// A one-day range 100..100 catches record 1 alone, and record 5 at 199 stays out.
		assertEquals("[1]", ids(h.listIdentifiers(DateUtil.int2Date(100), DateUtil.int2Date(100), null, 0, 10)));
		h.close();
		h = new DbHandler(session(), 2);
		// Type 2 holds one record at 250, so counts are kept per record type.
		assertEquals(1, h.getIdentifierCount(from, until, null));
		h.close();
	}

	/**
	 * Turns the raw list of RecordStatus into a "[id, id]" string for compact comparison.
	 */
	private static String ids(List sts) {
		List<String> ret = new ArrayList<String>();
		for (Object o : sts)
			ret.add(((RecordStatus) o).getRecordId());
		return ret.toString();
	}
}
