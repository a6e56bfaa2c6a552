/*
 * Checks how CduParser splits a classification string into code, related code and auxiliaries.
 */
package nmaf.marc.cdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CduParserTest {

    @Test
    public void readsPeriodGeneralAuxiliaryAndCode() {
        // The quoted "19" is the period, -31 the general auxiliary, and the code keeps only the
        // digits 8211343.
        CduParser p = new CduParser("821.134.3-31\"19\"");
        assertEquals("19", p.getAuxPeriod());
        assertEquals("31", p.getAuxGeneral());
        assertEquals("8211343", p.getCode());
        assertNull(p.getCodeRelated());
        assertEquals(2, p.getAuxiliaryCount());
    }

    @Test
    public void splitsRelatedCodeAtColon() {
        // What follows ':' becomes the related code, and neither part here carries an auxiliary.
        CduParser p = new CduParser("681.3:025");
        assertEquals("6813", p.getCode());
        assertEquals("025", p.getCodeRelated());
        assertEquals(0, p.getAuxiliaryCount());
    }
}
