/*
 * Checks that HtmlUtil finds a page title whatever the tag's case, spaces inside the tag or
 * whitespace around the text, and reads the charset from a Content-Type meta tag. With no title,
 * or a meta tag with no charset, each call gives null.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HtmlUtilTest {

    @Test
    public void titleAndEncodingOfAPage() {
        String page = "<html><head>\n<TITLE > \nCat\u00e1logo </title>"
                + "<meta http-equiv='Content-Type' content='text/html; charset=ISO-8859-1' />";
        assertEquals("Cat\u00e1logo", HtmlUtil.getPageTitle(page));
        assertEquals("ISO-8859-1", HtmlUtil.getPageEncoding(page));
        assertNull(HtmlUtil.getPageTitle("<p>sem t\u00edtulo</p>"));
        assertNull(HtmlUtil.getPageEncoding("<meta http-equiv=\"Content-Type\" content=\"text/html\">"));
    }
}
