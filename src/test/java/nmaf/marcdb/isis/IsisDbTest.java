package nmaf.marcdb.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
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
 * IsisDb and IsisAccess on a small database of the ISISJAVA stand-in, with its loans database in
 * an in-memory H2 reached through the sun.jdbc.odbc stand-in.
 */
public class IsisDbTest {

	private static File dir;
	private static Connection loans;
	private static IsisDb db;
	private static IsisAccess access;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("isisdb").toFile();
		String master = String.join("\n", "!ID 0000001", "!v001!PTBN1", "!v200!1 ^aHistória de Portugal^fJosé Mattoso",
				"!v700! 1^aMattoso,^bJosé", "!v966!  ^aS1", "!v966!  ^aS2", "!v966!  ^aS3", "!v920!c", "!v925!1",
				"!ID 0000002", "!v200!1 ^aOs Lusíadas", "!v700! 1^aCamões,^bLuís de",
				"!v966!  ^aS4", "!v966!  ^aS5", "!v966!  ^aS9",
				"!ID 0000004", "!v200!1 ^aHistória da língua portuguesa", "!v700! 1^aTeyssier,^bPaul", "!v606!  ^aPortugal");
		String fst = "TI_ 200^a 4\nAU_ 700 0\nAS_ 606^a 0\n";
		for (String name : new String[] { "livros", "semodbc" }) {
			Files.write(new File(dir, name + ".id").toPath(), master.getBytes(StandardCharsets.ISO_8859_1));
			Files.write(new File(dir, name + ".fst").toPath(), fst.getBytes(StandardCharsets.ISO_8859_1));
		}
		String url = "jdbc:h2:mem:isis_test_loans;DB_CLOSE_DELAY=-1";
		System.setProperty("odbc.isis_zserver_livros", url);
		loans = DriverManager.getConnection(url, "admin", "<password>");
		Statement st = loans.createStatement();
		for (String sql : new String[] {
				"CREATE TABLE Fundo (ID INT PRIMARY KEY, Nome VARCHAR(100))",
				"CREATE TABLE Exemplar (ID INT PRIMARY KEY, SerialNumber VARCHAR(50), FundoID INT)",
				"CREATE TABLE CodigoBarrasExemplar (ID INT PRIMARY KEY, IDExemplar INT, Codigo VARCHAR(50), DataFim TIMESTAMP)",
				"CREATE TABLE Emprestimo (ID INT PRIMARY KEY, ExemplarID INT, DataFim TIMESTAMP, DataFimGraca TIMESTAMP, DataDeEntrega TIMESTAMP)",
				"CREATE TABLE TipoEstadoExemplar (ID INT PRIMARY KEY, Nome VARCHAR(100))",
				"CREATE TABLE EstadoExemplar (ID INT PRIMARY KEY, ExemplarID INT, TipoEstadoExemplarID INT, DataFim TIMESTAMP)",
				"CREATE TABLE Reserva (ID INT PRIMARY KEY, ExemplarID INT, DataFimDisponibilidade TIMESTAMP, Cancelada BOOLEAN, EmprestimoID INT)",
				"INSERT INTO Fundo VALUES (1, 'Geral')",
				"INSERT INTO Exemplar VALUES (1, 'S1', 1), (2, 'S2', 1), (3, 'S3', 1), (4, 'S4', 1), (5, 'S5', 1)",
				"INSERT INTO CodigoBarrasExemplar VALUES (1, 1, 'B1', NULL), (2, 2, 'B2', NULL), (3, 3, 'B3', NULL), (4, 4, 'B4', NULL), (5, 5, 'B5', NULL)",
				// S1: only a returned loan and a cancelled reservation; S2 due in 7 days; S3 3 days late
				"INSERT INTO Emprestimo VALUES (1, 1, DATEADD(DAY, -20, CURRENT_DATE), NULL, DATEADD(DAY, -21, CURRENT_DATE)),"
						+ " (2, 2, DATEADD(DAY, 7, CURRENT_DATE), NULL, NULL), (3, 3, DATEADD(DAY, -3, CURRENT_DATE), NULL, NULL)",
				"INSERT INTO Reserva VALUES (1, 1, DATEADD(DAY, 5, CURRENT_DATE), TRUE, NULL), (2, 5, DATEADD(DAY, 5, CURRENT_DATE), FALSE, NULL)",
				"INSERT INTO TipoEstadoExemplar VALUES (1, 'Em restauro')",
				"INSERT INTO EstadoExemplar VALUES (1, 4, 1, DATEADD(DAY, 10, CURRENT_DATE))" })
			st.execute(sql);
		st.close();
		db = new IsisDb();
		db.connect(new File(dir, "livros").getPath());
		access = (IsisAccess) db.getAccess();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		db.disconnect();
		loans.createStatement().execute("SHUTDOWN");
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		System.clearProperty("odbc.isis_zserver_livros");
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
		assertEquals("00000ca   2200000 104500", rec.getLeader());
		assertEquals("História de Portugal", rec.getSingleField(200).getSingleSubfieldValue('a'));
		DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
		assertEquals(Arrays.asList("Disponível", "Emprestado - " + LocalDate.now().plusDays(7).format(dmy),
				"Emprestado - Atrasado [3 dia(s)]"), status(rec));
		assertEquals(Arrays.asList("Disponível - " + LocalDate.now().plusDays(10).format(dmy), "Reservado", "Disponível"),
				status(access.getRecord("2")));
		assertNull(access.getRecord("3"));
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
		assertEquals(Arrays.asList(2, 4), access.listIdentifiers("(TI_HIST$ + TI_LUSÍADAS) ^ AU_MATTOSO, JOSÉ"));
		assertEquals(0, access.listIdentifiers("TI_NADA").size());
	}

	@Test
	public void scan() {
		// the term is not in the index: the scan starts at the next one
		assertEquals("[CAMÕES, LUÍS DE=1, MATTOSO, JOSÉ=1, TEYSSIER, PAUL=1]", terms(access.scan("AU_", "MATTOSO", 3, 2, 1)));
		// the backward pass leaves the index at once
		assertEquals("[CAMÕES, LUÍS DE=1, MATTOSO, JOSÉ=1]", terms(access.scan("AU_", "CAMÕES", 3, 2, 1)));
		// position 0 leaves the term out
		assertEquals("[HISTÓRIA=2, LUSÍADAS=1]", terms(access.scan("TI_", "DE", 2, 0, 1)));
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
