/*
 * Streams a MarcXchange document through SAX. Handler rebuilds each record by passing the leader,
 * control fields, data fields and subfields to an ISOHandlerSingleRecord. When a record element
 * closes, the record goes to the client and the client's count goes up. One text buffer is shared
 * by all elements. It is cleared at every element start and end, so each leaf element collects
 * only its own content.
 */
package nmaf.marc.xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import nmaf.marc.Record;
import nmaf.marc.iso2709.ISOHandlerSingleRecord;
import nmaf.marc.iso2709.MARCHandler;
import nmaf.marc.util.Leader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the records of a MarcXchange stream (a collection or a single record; MARC21-slim and
 * no namespace too) and hands each one to the client. Each record is built by an
 * ISOHandlerSingleRecord.
 */
public class MarcSaxParser {

    public static void parse(InputStream in, MarcSaxParserClient client) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        try {
            spf.newSAXParser().parse(in, new Handler(client));
        } catch (SAXException e) {
            // Exceptions from processRecord arrive wrapped in a SAXException, and this unwraps
            // them so the caller sees the original one.
            if (e.getException() != null) {
                throw e.getException();
            }
            throw e;
        }
    }

    private static class Handler extends DefaultHandler {
        private MarcSaxParserClient client;
        private Record rec;
        private MARCHandler handler;
        private StringBuilder text = new StringBuilder();
        private String tag;
        private char code;

        Handler(MarcSaxParserClient client) {
            this.client = client;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            text.setLength(0);
            String name = RecordBuilderFromMarcXml.localName(localName, qName);
            if (name.equals("record")) {
                rec = new Record();
                handler = new ISOHandlerSingleRecord(rec);
            } else if (rec == null) {
                return;
            } else if (name.equals("controlfield")) {
                tag = atts.getValue("tag");
            } else if (name.equals("datafield")) {
                tag = atts.getValue("tag");
                handler.startDataField(tag, RecordBuilderFromMarcXml.indicator(atts.getValue("ind1")),
                        RecordBuilderFromMarcXml.indicator(atts.getValue("ind2")));
            } else if (name.equals("subfield")) {
                String c = atts.getValue("code");
                // A missing or empty code attribute gives a space.
                code = c != null && c.length() > 0 ? c.charAt(0) : ' ';
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (rec == null) {
                return;
            }
            String name = RecordBuilderFromMarcXml.localName(localName, qName);
            if (name.equals("leader")) {
                // The record is started only when the leader element ends, so a record without a
                // leader never gets startRecord.
                handler.startRecord(new Leader(text.toString()));
            } else if (name.equals("controlfield")) {
                handler.controlField(tag, text.toString());
            } else if (name.equals("subfield")) {
                handler.subfield(code, text.toString());
            } else if (name.equals("datafield")) {
                handler.endDataField(tag);
            } else if (name.equals("record")) {
                handler.endRecord();
                try {
                    client.processRecord(rec);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
                // The count rises only after processRecord returns. If it throws, parsing stops
                // and that record is not counted.
                client.recordCount++;
                rec = null;
            }
            // Clearing here keeps a closed element's text, or the whitespace between subfields,
            // out of the next element's value.
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }
    }
}
