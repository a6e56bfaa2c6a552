/*
 * Holds one MARC record in up to three forms, a Record, an XML string and a DOM Document. It
 * converts between them only when a getter asks, and it caches what it builds. Each setter keeps
 * one form and clears the other two, so the cached forms never describe different records.
 * Subclasses supply store, and nc is the key they save under.
 */
package nmaf.marcdb.xmldb;

import java.io.UnsupportedEncodingException;

import nmaf.marc.Record;
import nmaf.marc.xml.DomBuilder;
import nmaf.marc.xml.RecordBuilderFromMarcXml;
import nmaf.util.DomUtil;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class is to be extended by AutRecord and BibRecord.
 * It holds and treats MARC records.
 * 
 *
 */
public class MarcRecord {
	/** log4j logger for this class */
	private static Logger log = Logger.getLogger(MarcRecord.class);

    /**
     * Zero means no control number yet, and the subclasses' store then draws a new one.
     */
    protected int nc;
    
    protected String xmlString;
    
    protected Record record;
    
    protected Document xmlDom;
    
    /**
     * @return the record
     */
    public Record getRecord() {
        if (record!=null) {
            return record;
        }
        // Prefers the DOM over the string, and parsing the string also caches the DOM. On invalid
        // XML the warning is logged and null is returned.
        if (xmlDom!=null) {
            record = RecordBuilderFromMarcXml.domToRecord(xmlDom);
        } else if (xmlString!=null) {
            try {
                xmlDom = DomUtil.parseDomFromString(xmlString);
                record = RecordBuilderFromMarcXml.domToRecord(xmlDom);
            } catch (SAXException e) {
            	log.warn("Invalid XML Record String:\n"+xmlString,e);
            	//fail silently
            }
        }
        return record;
    }
    
    public String getRecordXmlString() {
        if (xmlString!=null) {
            return xmlString;
        }
        if (xmlDom!=null) {
            try {
                // The bytes are decoded as UTF-8, a charset every JVM supports, so the empty catch
                // cannot be reached.
                xmlString = new String(DomUtil.domToBytes(xmlDom, true),
                        "UTF8");
            } catch (UnsupportedEncodingException e) {
                // shoud never reach here
            }
        } else if (record!=null) {
            // Going from a Record to a string passes through the DOM, which stays cached.
            xmlDom = DomBuilder.record2Dom(record);
            try {
                xmlString = new String(DomUtil.domToBytes(xmlDom, true),
                        "UTF8");
            } catch (UnsupportedEncodingException e) {
                // shoud never reach here
            }
        }
        return xmlString;
    }
    
    public Document getRecordXmlDom() {
        if (xmlDom!=null) {
            return xmlDom;
        }
        if (xmlString!=null) {
            try {
                // Parsing the string here also builds and caches the Record.
                xmlDom = DomUtil.parseDomFromString(xmlString);
                record = RecordBuilderFromMarcXml.domToRecord(xmlDom);
            } catch (SAXException e) {
            	log.warn("Invalid XML Record String:\n"+xmlString,e);
                // With no record to build from, the DOM stays null, as getRecord() leaves it.
                xmlDom = record == null ? null : DomBuilder.record2Dom(record);
            }
        } else if (record!=null) {
            xmlDom = DomBuilder.record2Dom(record);
        }
        return xmlDom;
    }
    
    public void setRecord(Record rec) {
        xmlString = null;
        xmlDom = null;
        record = rec;
    }

    public void setRecordXmlString(String rec) {
        // Same as setRecord(String): the string becomes the only held form.
        setRecord(rec);
	}
    
    public void setRecord(String rec) {
        xmlString = rec;
        xmlDom = null;
        record = null;
    }
    
    public void setRecord(Document rec) {
        xmlString = null;
        xmlDom = rec;
        record = null;
    }
    
	/**
     * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		// Only the control number is shown, not the record content.
		b.append("\nNC: "+nc);
		b.append("\n");
		return b.toString();
	}

    public int getNc() {
        return nc;
    }

    public void setNc(int nc) {
        this.nc = nc;
    }
    
	public int store(Session db) throws HibernateException {
			// Only subclasses can be stored; calling store on a plain MarcRecord throws.
			throw new RuntimeException(
			"This method (store) should be implemented by extending classes");
	}
}
