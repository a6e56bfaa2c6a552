/*
 * Writes temporary ISO 2709 files of one-field records and checks that MockDb, connected with a
 * comma-joined pair of bibliographic and authority paths, returns records by their 1-based
 * position. Record type 2 switches lookups to the authority file.
 */
package nmaf.marcdb.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nmaf.marc.Record;
import nmaf.marcdb.MarcDBAccess;

import org.junit.Test;

public class MockDbTest {

	/**
	 * Concatenates one record per title, tag 200 when the prefix is "bib" and 250 otherwise.
	 * ISO-8859-1 maps each char to a single byte.
	 */
	private static File iso(String prefix, String... titles) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String t : titles) {
			Record r = new Record();
			r.addField(prefix.equals("bib") ? 200 : 250).addSubfield('a', t);
			b.append(r.toIso2709());
		}
		File f = File.createTempFile(prefix, ".iso");
		Files.write(f.toPath(), b.toString().getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	@Test
	public void getRecordByPosition() throws Exception {
		File bib = iso("bib", "Os Lusíadas", "Mensagem");
		File aut = iso("aut", "Camões");
		try {
			MockDb db = new MockDb();
			// Path order matters: the bib file first, the authority file second.
			db.connect(bib.getPath() + "," + aut.getPath());
			MarcDBAccess access = db.getAccess();
			assertEquals("Mensagem", access.getRecord("2").getSingleField(200).getSingleSubfieldValue('a'));
			// Past the end, zero and non-numeric ids all give null rather than an exception.
			assertNull(access.getRecord("3"));
			assertNull(access.getRecord("0"));
			assertNull(access.getRecord("x"));
			// Type 2 reads the authority file, which holds a single record, so id 2 is past its
			// end.
			access.setRecordType(2);
			assertEquals("Camões", access.getRecord("1").getSingleField(250).getSingleSubfieldValue('a'));
			assertNull(access.getRecord("2"));
		} finally {
			bib.delete();
			aut.delete();
		}
	}
}
