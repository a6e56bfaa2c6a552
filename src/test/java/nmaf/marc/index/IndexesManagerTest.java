/*
 * Loads index definitions from a properties file and checks what IndexesManager extracts from a
 * record with 001, 200 and two authors. Values come back lower-cased, without accents or
 * punctuation, and an author's subfields are joined by a space. The second test builds a
 * concatenated index directly.
 */
package nmaf.marc.index;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.RecordType;

import org.junit.Test;

public class IndexesManagerTest {

    private static Record record() {
        Record r = new Record();
        r.addField(1).setValue("123");
        Field f = new Field(200, '1', ' ');
        f.addSubfield('a', "Hist\u00f3ria de Portugal");
        f.addSubfield('e', "s\u00e9c. XX");
        r.addField(f);
        f = new Field(700, ' ', '1');
        f.addSubfield('a', "Mattoso,");
        f.addSubfield('b', "Jos\u00e9");
        r.addField(f);
        f = new Field(701, ' ', '1');
        f.addSubfield('a', "Saraiva,");
        f.addSubfield('b', "Jos\u00e9 Hermano");
        r.addField(f);
        return r;
    }

    @Test
    public void indexesRecordAsConfigured() {
        IndexesManager im = new IndexesManager("nmaf/marc/index/indexes-test.properties");
        assertEquals(2.0f, im.getBibIndexes().get("autores").getBoost(), 0);

        // Only titulo and autores get values: titulo from 200$a, autores from 700 and 701,
        // compared as sets so their order is not checked.
        Hashtable<String, List<Object>> bib = im.indexRecord(record(), RecordType.BIBLIOGRAPHIC);
        assertEquals(2, bib.size());
        assertEquals(Arrays.asList("historia de portugal"), bib.get("titulo"));
        assertEquals(new HashSet<Object>(Arrays.asList("mattoso jose", "saraiva jose hermano")),
                new HashSet<Object>(bib.get("autores")));

        // With "nc" passed, the result holds the 001 value under nc.
        Hashtable<String, List<Object>> aut = im.indexRecord(record(), RecordType.AUTHORITY, "nc");
        assertEquals(Arrays.asList("123"), aut.get("nc"));
    }

    /** the 4-argument constructor's id reached getId() only once the shadowing field went */
    @Test
    public void concatenatedIndexBuiltWithIdKeepsIt() {
        Index<String> idx = new FieldWithMultipleSubfieldsConcatenatedStringIndex("titulo", 200, new char[] {'a', 'e'}, " / ");
        assertEquals("titulo", idx.getId());
        // $a and $e are joined by " / " after each is normalised, so séc. XX becomes sec xx.
        assertEquals(Arrays.asList("historia de portugal / sec xx"), new java.util.ArrayList<String>(idx.index(record())));
    }
}
