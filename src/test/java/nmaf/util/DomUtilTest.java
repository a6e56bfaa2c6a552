package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DomUtilTest {

    @Test
    public void parseAndSerialiseWithOrWithoutDeclaration() throws Exception {
        Document d = DomUtil.parseDomFromString("<record><t>Cam\u00f5es</t></record>");
        String embedded = DomUtil.domToString(d, false);
        assertFalse(embedded, embedded.startsWith("<?xml"));
        assertTrue(embedded, embedded.contains("<t>Cam\u00f5es</t>"));
        String full = new String(DomUtil.domToBytes(d, true), "UTF8");
        assertTrue(full, full.startsWith("<?xml") && full.contains("UTF-8") && full.contains("Cam\u00f5es"));
        try {
            DomUtil.parseDomFromString("<record>");
            fail();
        } catch (SAXException expected) {
        }
    }
}
