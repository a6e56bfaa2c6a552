/*
 * Parses XML text into a namespace-aware DOM, and turns a DOM back into bytes or a String. Both
 * output methods share one write helper that runs an identity Transformer with UTF-8 encoding and
 * an optional XML declaration. Parser and transformer configuration or transform failures come
 * back wrapped in EncapsulatedRuntimeException. Malformed XML still reaches the caller as
 * SAXException.
 */
package nmaf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Leitura e escrita de documentos DOM.
 */
public class DomUtil {

    private DomUtil() {
    }

    public static Document parseDomFromString(String xml) throws SAXException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // With namespace awareness, elements and attributes keep their namespace URI and local
            // name, so namespace-based lookups on the parsed document work.
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            throw new EncapsulatedRuntimeException(e);
        } catch (IOException e) {
            throw new EncapsulatedRuntimeException(e);
        }
    }

    /**
     * @param xmlDeclaration escreve a declaração XML
     */
    public static byte[] domToBytes(Document d, boolean xmlDeclaration) {
        // The bytes are UTF-8, because write sets that encoding on the transformer.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(d, xmlDeclaration, new StreamResult(out));
        return out.toByteArray();
    }

    /**
     * @param xmlDeclaration escreve a declaração XML
     */
    public static String domToString(Document d, boolean xmlDeclaration) {
        // The String holds characters only, but a declaration written here still names UTF-8 as
        // the encoding.
        StringWriter out = new StringWriter();
        write(d, xmlDeclaration, new StreamResult(out));
        return out.toString();
    }

    private static void write(Document d, boolean xmlDeclaration, Result result) {
        try {
            // A Transformer made with no stylesheet copies the tree to the result unchanged.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The flag is inverted here: xmlDeclaration true means OMIT_XML_DECLARATION is "no",
            // so the declaration is written.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDeclaration ? "no" : "yes");
            t.transform(new DOMSource(d), result);
        } catch (TransformerException e) {
            throw new EncapsulatedRuntimeException(e);
        }
    }
}
