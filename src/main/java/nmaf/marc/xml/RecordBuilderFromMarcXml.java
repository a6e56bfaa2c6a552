package nmaf.marc.xml;

import nmaf.marc.Record;
import nmaf.marc.iso2709.ISOHandlerSingleRecord;
import nmaf.marc.iso2709.MARCHandler;
import nmaf.marc.util.Leader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a record from a MarcXchange DOM (MARC21-slim and records without namespace are read
 * too): the first record element of the document, its parts passed to an ISOHandlerSingleRecord.
 */
public class RecordBuilderFromMarcXml {

    public RecordBuilderFromMarcXml() {
    }

    public static Record domToRecord(Document d) {
        Record rec = new Record();
        Element recEl = findRecord(d.getDocumentElement());
        if (recEl != null) {
            MARCHandler handler = new ISOHandlerSingleRecord(rec);
            for (Node n = recEl.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) n;
                String name = localName(e);
                if (name.equals("leader")) {
                    handler.startRecord(new Leader(e.getTextContent()));
                } else if (name.equals("controlfield")) {
                    handler.controlField(e.getAttribute("tag"), e.getTextContent());
                } else if (name.equals("datafield")) {
                    String tag = e.getAttribute("tag");
                    handler.startDataField(tag, indicator(e.getAttribute("ind1")), indicator(e.getAttribute("ind2")));
                    for (Node s = e.getFirstChild(); s != null; s = s.getNextSibling()) {
                        if (s.getNodeType() == Node.ELEMENT_NODE && localName(s).equals("subfield")) {
                            String code = ((Element) s).getAttribute("code");
                            handler.subfield(code.length() > 0 ? code.charAt(0) : ' ', s.getTextContent());
                        }
                    }
                    handler.endDataField(tag);
                }
            }
            handler.endRecord();
        }
        return rec;
    }

    public Record parseDom(Document d) {
        return domToRecord(d);
    }

    /** first record element: the element itself or one below it (collection) */
    private static Element findRecord(Element e) {
        if (localName(e).equals("record")) {
            return e;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element r = findRecord((Element) n);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** the local name, also for documents parsed without namespaces */
    static String localName(Node n) {
        return localName(n.getLocalName(), n.getNodeName());
    }

    /** the local name, or else the qualified name without its prefix (also for SAX names) */
    static String localName(String localName, String qName) {
        String name = localName != null && localName.length() > 0 ? localName : qName;
        return name.substring(name.indexOf(':') + 1);
    }

    /** the indicator, a space for a missing or empty attribute */
    static char indicator(String s) {
        return s != null && s.length() > 0 ? s.charAt(0) : ' ';
    }
}
