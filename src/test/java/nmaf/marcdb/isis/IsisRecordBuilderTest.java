/*
 * Feeds IsisRecordBuilder tagged lines of the form <tag>value</tag> and checks the Record it
 * builds. Tag 1 becomes control field 001, and two leading indicator characters open a data field.
 * A repeated 200 line without indicators is merged into the 200 above, and ^ introduces a subfield
 * code. Tags 920 to 925 only set leader positions.
 */
package nmaf.marcdb.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;

public class IsisRecordBuilderTest {

	@Test
	public void lineTypes() {
		Record rec = new IsisRecordBuilder("<1>PTBN00000001</1>\n"
				+ "<200>1 ^aTitulo^fAutor</200>\n"
				+ "<200>^eContinua</200>\n"
				+ "<300>Nota sem subcampos</300>\n").getRecord();
		List<Field> fields = rec.getFields();
		// Three fields, not four, because the second 200 line adds to the first.
		assertEquals(3, fields.size());
		assertEquals("001", fields.get(0).getTagAsString());
		assertEquals("PTBN00000001", fields.get(0).getValue());
		Field f200 = fields.get(1);
		assertEquals('1', f200.getInd1());
		assertEquals(' ', f200.getInd2());
		assertEquals("Titulo", f200.getSingleSubfieldValue('a'));
		assertEquals("Autor", f200.getSingleSubfieldValue('f'));
		// the line without indicators goes on with the field above
		assertEquals("Continua", f200.getSingleSubfieldValue('e'));
		Field f300 = fields.get(2);
		assertEquals(' ', f300.getInd1());
		assertEquals("Nota sem subcampos", f300.getSingleSubfieldValue('a'));
		// With no 920 to 925 lines the builder falls back to this default leader.
		assertEquals("00000na   2200000  04500", rec.getLeader());
	}

	@Test
	public void leaderFrom920To925() {
		Record rec = new IsisRecordBuilder("<200>1 ^aT</200>\n<920>c</920>\n<921>m</921>\n<922>s</922>\n"
				+ "<923>1</923>\n<924>3</924>\n<925>i</925>\n").getRecord();
		// In the expected leader, 920 to 923 give c, m, s and 1 at positions 5 to 8, and 924 and
		// 925 give 3 and i at positions 17 and 18, just before 04500.
		assertEquals("00000cms1 2200000" + "3i" + "04500", rec.getLeader());
		// 920 to 925 feed the leader only, the last one too
		assertEquals(1, rec.getFields().size());
		assertNull(rec.getSingleField(925));
	}

	@Test
	public void textBeforeSubfields() {
		// the text before the first '^' is subfield a, and the subfields after it follow
		Field f = new IsisRecordBuilder("<300>Nota^bMais</300>\n").getRecord().getSingleField(300);
		assertEquals("Nota", f.getSingleSubfieldValue('a'));
		assertEquals("Mais", f.getSingleSubfieldValue('b'));
	}
}
