/*
 * Samples the characters Indicator and Identifier accept: both take 'a' and a digit and refuse
 * 'A'; an indicator may be blank but not '#', an identifier may be '$' but neither blank nor 'ç'.
 */
package nmaf.marc.iso2709.datatype;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DatatypeTest {

    @Test
    public void checksIndicatorAndIdentifierCharacters() {
        assertTrue(Indicator.isValid('1'));
        assertTrue(Indicator.isValid('a'));
        assertTrue(Indicator.isValid(' '));
        assertFalse(Indicator.isValid('A'));
        assertFalse(Indicator.isValid('#'));

        assertTrue(Identifier.isValid('a'));
        assertTrue(Identifier.isValid('9'));
        assertTrue(Identifier.isValid('$'));
        assertFalse(Identifier.isValid('A'));
        assertFalse(Identifier.isValid(' '));
        assertFalse(Identifier.isValid('\u00e7'));
    }
}
