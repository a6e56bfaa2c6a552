/*
 * Fetches bibliographic records by id from a URN service over HTTP and returns them as DOM
 * documents or parsed MARC records. getRecord goes through getRecordAsXml. That method builds the
 * request path from urnBaseAddress, the identifier namespace and a format chosen by namespace,
 * reads the whole response as UTF-8 text and parses it with DomUtil. getDublinCoreRecordAsXml
 * follows the same path with the Dublin Core format. A response that fails XML parsing yields null
 * and a logged error, while connection and read failures reach the caller as IOException.
 */
package nmaf.urn.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import nmaf.marc.Record;
import nmaf.marc.xml.RecordBuilderFromMarcXml;
import nmaf.util.DomUtil;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Cliente do URN
 */
public class UrnClient {

    private static Logger log = Logger.getLogger(UrnClient.class);

    //TODO: utilizar enum
    public static final String NCB = "ncb";
    public static final String COTA = "cota";
    public static final String NUMERO_DEPOSITO_LEGAL = "ndl";
    public static final String ISBN = "isbn";
    public static final String ISSN = "issn";
    public static final String PURL = "purl";
    public static final String NCA = "nca";
    public static final String URN = "urn";

    /**
     * Metadata formats, placed as the second path segment; the fetch methods here request only
     * UNIMARC, UNIMARC_AUTORIDADES and DUBLIN_CORE.
     */
    public static final String UNIMARC = "unimarc";
    public static final String DUBLIN_CORE = "dc";
    public static final String DUBLIN_CORE_QUALIFICADO = "dcq";
    public static final String UNIMARC_AUTORIDADES = "unimarc-authorities";
    public static final String EAC = "eac";

    /**
     * Output types, placed as the third path segment; the fetch methods here always request XML.
     */
    public static final String TEXTO = "txt";
    public static final String XML = "xml";
    public static final String ISBD = "isbd";
    public static final String ISO2709 = "iso2709";
    public static final String RDF = "rdf";

    /**
     * Every request URL is built as this base + namespace + "/" + format + "/" + output + "?id=" +
     * encoded id, e.g. base + "ncb/unimarc/xml?id=12". The field is public and mutable, so
     * changing it redirects all later calls. Its default is read from the system property
     * nmaf.urn.baseAddress (e.g. -Dnmaf.urn.baseAddress=http://localhost:8091/).
     */
    public static String urnBaseAddress = System.getProperty("nmaf.urn.baseAddress", "http://urn.example/");


    /**
     * Returns null when getRecordAsXml returned null, which happens when the response was not
     * parseable XML; otherwise the DOM is turned into a Record by RecordBuilderFromMarcXml.
     */
    public static Record getRecord(String id, String espacoIdentificacao) throws IOException {

        Document rec = getRecordAsXml(id, espacoIdentificacao);

        if (rec == null) return null;

        RecordBuilderFromMarcXml rb = new RecordBuilderFromMarcXml();
        return rb.parseDom(rec);
    }

    public static Document getRecordAsXml(String id, String espacoIdentificacao) throws IOException {
        try {


            URL url;

            // Authority namespace NCA asks for the unimarc-authorities format, and every other
            // namespace gets unimarc; for example id "12" in "nca" gives base +
            // "nca/unimarc-authorities/xml?id=12". A null namespace throws NullPointerException
            // here. The id is percent-encoded as ISO-8859-1, so "ç" becomes %E7.
            if (espacoIdentificacao.equals(NCA))
                url = new URL(urnBaseAddress + espacoIdentificacao + "/" + UNIMARC_AUTORIDADES + "/" + XML + "?id=" + URLEncoder.encode(id, "ISO-8859-1"));
            else
                url = new URL(urnBaseAddress + espacoIdentificacao + "/" + UNIMARC + "/" + XML + "?id=" + URLEncoder.encode(id, "ISO-8859-1"));


            // Abrir a ligacao ao URL
            InputStream content = url.openStream();
            // The body is decoded as UTF-8 whatever encoding the server declares.
            InputStreamReader reader = new InputStreamReader(content, "UTF-8");
            BufferedReader buffered = new BufferedReader(reader);
            StringBuffer sb = new StringBuffer();
            String line = null;

            // readLine drops line terminators, so each line gets its line break back.
            try {
                while ((line = buffered.readLine()) != null)
                    sb.append(line).append('\n');
            } finally {
                // Fechar a ligacao
                buffered.close();
                reader.close();
                content.close();
            }

            // A SAXException from parsing is caught below, logged, and turned into a null result.
            return DomUtil.parseDomFromString(sb.toString());
        } catch (SAXException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }


    /**
     * Same fetch and parse as getRecordAsXml, but always requests the dc format, so NCA gets no
     * special format here.
     */
    public static Document getDublinCoreRecordAsXml(String id, String espacoIdentificacao) throws IOException {
        try {


            URL url;


            url = new URL(urnBaseAddress + espacoIdentificacao + "/" + DUBLIN_CORE + "/" + XML + "?id=" + URLEncoder.encode(id, "ISO-8859-1"));


            // Abrir a ligacao ao URL
            InputStream content = url.openStream();
            InputStreamReader reader = new InputStreamReader(content, "UTF-8");
            BufferedReader buffered = new BufferedReader(reader);
            StringBuffer sb = new StringBuffer();
            String line = null;

            try {
                while ((line = buffered.readLine()) != null)
                    sb.append(line).append('\n');
            } finally {
                // Fechar a ligacao
                buffered.close();
                reader.close();
                content.close();
            }

            return DomUtil.parseDomFromString(sb.toString());
        } catch (SAXException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Probes ids 1 to 49999 in the NCB namespace and prints found or not found for each; the catch
     * sits outside the loop, so the first IOException stops the whole run.
     */
    public static void main(String[] args) {
        try {

            for (int i = 1; i < 50000; i++) {

                Record rec = getRecord(i + "", NCB);

                if (rec == null)
                    System.out.println(i + " não encontrado");
                else
                    System.out.println(i + " ok");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
