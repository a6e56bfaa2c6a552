/*
 * Runs one MarcXchange record through the library's XML readers and writers and holds each path to
 * the same result. The paths are string to Record, Record to DOM and back, collection DOM to
 * Record, and SAX parsing of MARC21 slim and namespace-free input. A shared check asserts the
 * leader, control number, 200 indicator and subfields, so any path that loses or changes a value
 * fails there.
 */
package nmaf.marc.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import nmaf.marc.Field;
import nmaf.marc.Record;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class MarcXmlTest {

    /**
     * One record in the MarcXchange namespace; the second test rewrites this string into the
     * MARC21 slim namespace and into no namespace at all.
     */
    private static final String RECORD = "<record xmlns=\"http://www.bs.dk/standards/MarcXchange\"><leader>00000nam  2200025   450 </leader>"
            + "<controlfield tag=\"001\">1330567</controlfield><datafield ind1=\"1\" ind2=\" \" tag=\"200\">"
            + "<subfield code=\"a\">Os Lusíadas</subfield><subfield code=\"f\">Camões</subfield></datafield></record>";

    /**
     * Every parser path goes through this helper, so all must yield the values written in RECORD.
     */
    private static void check(Record r) {
        assertEquals("00000nam  2200025   450 ", r.getLeader());
        assertEquals("1330567", r.getNc());
        Field f = r.getSingleField(200);
        assertEquals('1', f.getInd1());
        assertEquals("Os Lusíadas", f.getSingleSubfieldValue('a'));
        assertEquals("Camões", f.getSingleSubfieldValue('f'));
    }

    @Test
    public void recordToDomAndBack() throws Exception {
        Record r = Record.fromMarcXChangeString(RECORD);
        check(r);
        Document d = DomBuilder.record2Dom(r);
        // The root element must carry the MarcXchange namespace, and parsing the DOM back must
        // restore the record.
        assertEquals(DomBuilder.MARCXCHANGE_NS, d.getDocumentElement().getNamespaceURI());
        check(new RecordBuilderFromMarcXml().parseDom(d));
        // With true the record is wrapped in a collection root, which domToRecord is expected to
        // unwrap.
        Document col = r.toMarcXChangeDom(true);
        assertEquals("collection", col.getDocumentElement().getLocalName());
        check(RecordBuilderFromMarcXml.domToRecord(col));
    }


    @Test
    public void readsMarc21SlimAndNoNamespaceRecords() throws Exception {
        // The record start tag is swapped for marc:record first. The regex then prefixes each
        // remaining opening or closing element name, keeping an optional slash in $1, so
        // </subfield> becomes </marc:subfield>. "<marc:record" is not matched again because "marc"
        // is not in the name list.
        String slim = "<marc:collection xmlns:marc=\"http://www.loc.gov/MARC21/slim\">"
                + RECORD.replace("<record xmlns=\"http://www.bs.dk/standards/MarcXchange\">", "<marc:record>")
                        .replaceAll("<(/?)(leader|controlfield|datafield|subfield|record)", "<$1marc:$2")
                + "</marc:collection>";
        // Dropping the xmlns attribute leaves the same elements with no namespace.
        String plain = RECORD.replace(" xmlns=\"http://www.bs.dk/standards/MarcXchange\"", "");

        // Declared final so the anonymous client can add each parsed record to it.
        final List<Record> recs = new ArrayList<Record>();
        MarcSaxParserClient client = new MarcSaxParserClient() {
            public void processRecord(Record rec) {
                recs.add(rec);
            }
        };
        // Both streams feed one client, so the list holds the slim record first and the plain one
        // second.
        MarcSaxParser.parse(new ByteArrayInputStream(slim.getBytes("UTF-8")), client);
        MarcSaxParser.parse(new ByteArrayInputStream(plain.getBytes("UTF-8")), client);
        assertEquals(2, recs.size());
        check(recs.get(0));
        check(recs.get(1));

        // a DOM parsed without namespace awareness
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new java.io.StringReader(slim)));
        // A DocumentBuilderFactory is not namespace-aware by default, so the elements keep their
        // literal marc: prefix, and domToRecord must still recognise them.
        check(RecordBuilderFromMarcXml.domToRecord(d));
    }
}
