/*
 * Extracts a page title and a declared charset from raw HTML text with regular expressions,
 * without parsing the document. Both methods return null when nothing matches.
 */
package nmaf.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utilitário para html
 */
public class HtmlUtil {

    private static Logger log = Logger.getLogger(HtmlUtil.class);

    /**
     * DOTALL lets the title span lines and the lazy group stops at the first closing tag; the
     * sample in main yields "titalu" after trimming.
     */
    protected static final Pattern patternHtmlPageTitle = Pattern.compile("<title\\s*>(.*?)</title\\s*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    /**
     * Matches only a meta tag whose http-equiv attribute comes before content, with quoted values.
     */
    protected static final Pattern patternContentType = Pattern.compile("<meta\\s+http-equiv=[\"']Content-Type[\"']\\s+content=[\"'](.*?)[\"']\\s*/?>", Pattern.CASE_INSENSITIVE);
    protected static final Pattern patternContentTypeCharset = Pattern.compile("charset\\s*=\\s*([^\\s\"']+)", Pattern.CASE_INSENSITIVE);


    /**
     * Extrai o título de uma pagina html
     */
    public static String getPageTitle(String html) {

        Matcher m = patternHtmlPageTitle.matcher(html);
        if (m.find()) return m.group(1).trim();

        return null;
    }


    /**
     * Obtem o charset de uma pagina html
     */
    public static String getPageEncoding(String html) {
        Matcher m = patternContentType.matcher(html);

        if (m.find()) {

            // The charset value runs up to whitespace or a quote, so "text/html; charset=UTF-8"
            // yields "UTF-8".
            Matcher m2 = patternContentTypeCharset.matcher(m.group(1));
            if (m2.find()) return m2.group(1);
        }

        return null;
    }

    public static void main(String[] args) {
        System.err.println(getPageTitle("asdaf\n<title > \ntitalu </title>"));

    }

}
