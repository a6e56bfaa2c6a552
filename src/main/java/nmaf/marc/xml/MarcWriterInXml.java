/*
 * Writes one XML collection file across calls. The constructor writes the XML declaration and the
 * opening collection tag. Each write call appends every record of one ISO 2709 file, turned into a
 * DOM by DomBuilder and serialized by an identity transformer. close writes the closing tag. The
 * order is constructor, any number of write calls, then close.
 */
package nmaf.marc.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nmaf.marc.Record;
import nmaf.marc.iso2709.IteratorIso2709;

/**
 * Writes the records of ISO 2709 files into a MarcXchange collection file (UTF-8).
 */
public class MarcWriterInXml {
    private OutputStream out;
    private Transformer transformer;

    public MarcWriterInXml(File outFile) throws Exception {
        transformer = TransformerFactory.newInstance().newTransformer();
        // Each transform would otherwise emit its own declaration in the middle of the file. The
        // single declaration is written by hand below.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        out = new BufferedOutputStream(new FileOutputStream(outFile));
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<collection xmlns=\""
                + DomBuilder.MARCXCHANGE_NS + "\">\n").getBytes("UTF-8"));
    }

    /**
     * Writes every record of the ISO 2709 file.
     *
     * @return the number of records written
     */
    public int write(File iso) throws Exception {
        int count = 0;
        for (Record rec : new IteratorIso2709(iso)) {
            transformer.transform(new DOMSource(DomBuilder.record2Dom(rec)), new StreamResult(out));
            // The newline keeps one record element per line. The count is returned per call, not
            // in total.
            out.write('\n');
            count++;
        }
        return count;
    }

    public void close() throws Exception {
        out.write("</collection>\n".getBytes("UTF-8"));
        // Without close the collection element stays unclosed and buffered bytes may never reach
        // the file.
        out.close();
    }
}
