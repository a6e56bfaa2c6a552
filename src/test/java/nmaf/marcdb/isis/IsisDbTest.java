package nmaf.marcdb.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marcdb.MarcDBAccess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * IsisDb and IsisAccess on the sample database of the ISISJAVA stand-in (stubs/resources/isis/sample),
 * with its loans database (isis/loans.sql) reached through the sun.jdbc.odbc stand-in.
 */
public class IsisDbTest {

	private static final String SAMPLE = "stubs/resources/isis/sample";
	private static File dir;
	private static IsisDb db;
	private static IsisAccess access;

	@BeforeClass
	public static void setUp() throws Exception {
		// the same records under a name with no loans data source
		dir = Files.createTempDirectory("isisdb").toFile();
		for (String ext : new String[] { ".id", ".fst" })
			Files.copy(new File(SAMPLE + ext).toPath(), new File(dir, "semodbc" + ext).toPath());
		db = new IsisDb();
		db.connect(SAMPLE);
		access = (IsisAccess) db.getAccess();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		db.disconnect();
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	@Test
	public void connectAndDisconnect() throws Exception {
		IsisDb other = new IsisDb();
		other.connect(new File(dir, "semodbc").getPath());
		MarcDBAccess a = other.getAccess();
		assertSame(other, a.getMarcDb());
		// no loans data source: the record comes without copy status
		Record rec = a.getRecord("1");
		assertNull(rec.getField(966).get(0).getSingleSubfieldValue('9'));
		other.disconnect();
		assertNull(a.getRecord("1"));
		assertNotNull(db.useCon);
	}

	@Test
	public void getRecord() throws Exception {
		Record rec = access.getRecord("1");
		assertEquals("História de Portugal", rec.getSingleField(200).getSingleSubfieldValue('a'));
		DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
		assertEquals(Arrays.asList("Disponível", "Emprestado - " + LocalDate.now().plusDays(7).format(dmy)), status(rec));
		assertEquals(Arrays.asList("Emprestado - Atrasado [3 dia(s)]", "Disponível - " + LocalDate.now().plusDays(10).format(dmy)),
				status(access.getRecord("2")));
		rec = access.getRecord("3");
		assertEquals("00000cam  2200000 104500", rec.getLeader());
		assertEquals(Arrays.asList("Reservado"), status(rec));
		assertNull(access.getRecord("99"));
	}

	private static List<String> status(Record rec) {
		List<String> ret = new ArrayList<String>();
		for (Field f : rec.getField(966))
			ret.add(f.getSingleSubfieldValue('9'));
		return ret;
	}

	@Test
	public void listIdentifiers() throws Exception {
		assertEquals(Arrays.asList(1, 3), access.listIdentifiers("TI_HISTÓRIA"));
		assertEquals(0, access.listIdentifiers("TI_NADA").size());
		// another space: the hits are read from the space that searched
		IsisDb other = new IsisDb();
		other.connect(SAMPLE);
		assertEquals(Arrays.asList(3), other.getAccess().listIdentifiers("TI_LÍNGUA"));
		other.disconnect();
	}

	@Test
	public void scan() {
		// the term is not in the index: the scan starts at the next one
		assertEquals("[CAMÕES, LUÍS DE=1, MATTOSO, JOSÉ=1, TEYSSIER, PAUL=1]", terms(access.scan("AU_", "MATTOSO", 3, 2, 1)));
		// the backward pass leaves the index at once
		assertEquals("[CAMÕES, LUÍS DE=1, MATTOSO, JOSÉ=1]", terms(access.scan("AU_", "CAMÕES", 3, 2, 1)));
		// position 0 leaves the term out
		assertEquals("[HISTÓRIA=2, HISTÓRIA DA LÍNGUA PORTUGUESA=1]", terms(access.scan("TI_", "DE", 2, 0, 1)));
		// the end of the dictionary ends the scan
		assertEquals("[PORTUGUESA=1]", terms(access.scan("TI_", "PORTUGUESA", 5, 1, 1)));
	}

	private static String terms(List scan) {
		List<String> ret = new ArrayList<String>();
		for (Object o : scan)
			ret.add(((Object[]) o)[0] + "=" + ((Object[]) o)[1]);
		return ret.toString();
	}
}
