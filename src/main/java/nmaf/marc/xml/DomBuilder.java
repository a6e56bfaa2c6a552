/*
 * Turns a Record into a new namespace-aware DOM document. The root record element gets an optional
 * leader child, then one child per field in record order. Fields for which Field.isControlField is
 * true become controlfield elements with tag and text. The others become datafield elements with
 * tag, two indicator attributes and one subfield element per subfield.
 */
package nmaf.marc.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the MarcXchange DOM of a record.
 */
public class DomBuilder {
    public static final String MARCXCHANGE_NS = "http://www.bs.dk/standards/MarcXchange";

    /**
     * @return a document whose root is the MarcXchange record element
     */
    public static Document record2Dom(Record rec) {
        Document d;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed so that the createElementNS calls below put every
            // element in MARCXCHANGE_NS.
            dbf.setNamespaceAware(true);
            d = dbf.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // The checked configuration error is rethrown unchecked, so callers need not declare
            // it.
            throw new IllegalStateException(e);
        }
        Element root = d.createElementNS(MARCXCHANGE_NS, "record");
        d.appendChild(root);
        // A record without a leader yields a record element with no leader child.
        if (rec.getLeader() != null) {
            Element ldr = d.createElementNS(MARCXCHANGE_NS, "leader");
            ldr.setTextContent(rec.getLeader());
            root.appendChild(ldr);
        }
        for (Field f : rec.getFields()) {
            Element fe;
            if (f.isControlField()) {
                fe = d.createElementNS(MARCXCHANGE_NS, "controlfield");
                fe.setAttribute("tag", f.getTagAsString());
                // A null value is written as empty text, so the element is still present.
                fe.setTextContent(f.getValue() == null ? "" : f.getValue());
            } else {
                fe = d.createElementNS(MARCXCHANGE_NS, "datafield");
                fe.setAttribute("tag", f.getTagAsString());
                fe.setAttribute("ind1", String.valueOf(f.getInd1()));
                fe.setAttribute("ind2", String.valueOf(f.getInd2()));
                for (Subfield sf : f.getSubfields()) {
                    Element se = d.createElementNS(MARCXCHANGE_NS, "subfield");
                    se.setAttribute("code", String.valueOf(sf.getCode()));
                    se.setTextContent(sf.getValue() == null ? "" : sf.getValue());
                    fe.appendChild(se);
                }
            }
            root.appendChild(fe);
        }
        return d;
    }
}
