package nmaf.marc.iso2709;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.util.Leader;

import org.apache.log4j.Logger;

/**
 * Reads the records of an ISO 2709 file one by one (one byte per character, ISO-8859-1).
 * Each record is built by an ISOHandlerSingleRecord driven by {@link #parse(String, MARCHandler)}.
 */
public class IteratorIso2709 implements Iterator<Record>, Iterable<Record> {
	private static final Logger log = Logger.getLogger(IteratorIso2709.class);

	private InputStream in;
	private String nextIso;

	public IteratorIso2709(File iso) throws IOException {
		in = new BufferedInputStream(new FileInputStream(iso));
	}

	public boolean hasNext() {
		if (nextIso == null && in != null) {
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					// line breaks between records are not part of the next record
					if (buf.size() == 0 && (b == '\r' || b == '\n')) {
						continue;
					}
					buf.write(b);
					if (b == Record.RECORD_TERMINATOR) {
						break;
					}
				}
				String s = buf.toString("ISO-8859-1");
				if (s.trim().length() > 0) {
					nextIso = s;
				} else {
					in.close();
					in = null;
				}
			} catch (IOException e) {
				log.error(e.getMessage(), e);
				throw new IllegalStateException("Erro na leitura do ficheiro ISO 2709", e);
			}
		}
		return nextIso != null;
	}

	public Record next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Record rec = new Record();
		parse(nextIso, new ISOHandlerSingleRecord(rec));
		nextIso = null;
		return rec;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public Iterator<Record> iterator() {
		return this;
	}

	/**
	 * Parses the ISO 2709 text of one record, passing its parts to the handler: the leader, then
	 * the fields in directory order (control fields for tags 00X, indicators and subfields for the
	 * others).
	 */
	public static void parse(String iso, MARCHandler handler) {
		handler.startRecord(new Leader(iso.substring(0, 24)));
		int base = Integer.parseInt(iso.substring(12, 17));
		for (int d = 24; d + 12 < base && iso.charAt(d) != Field.FIELD_TERMINATOR; d += 12) {
			String tag = iso.substring(d, d + 3);
			int len = Integer.parseInt(iso.substring(d + 3, d + 7));
			int start = base + Integer.parseInt(iso.substring(d + 7, d + 12));
			String data = iso.substring(start, start + len);
			if (data.length() > 0 && data.charAt(data.length() - 1) == Field.FIELD_TERMINATOR) {
				data = data.substring(0, data.length() - 1);
			}
			if (tag.startsWith("00")) {
				handler.controlField(tag, data);
			} else {
				String ind = data.length() < 2 ? (data + "  ").substring(0, 2) : data.substring(0, 2);
				handler.startDataField(tag, ind.charAt(0), ind.charAt(1));
				String[] sfs = data.substring(Math.min(2, data.length())).split(String.valueOf(Field.SUBFIELD_DELIMITER));
				// sfs[0] is the text before the first delimiter
				for (int i = 1; i < sfs.length; i++) {
					if (sfs[i].length() > 0) {
						handler.subfield(sfs[i].charAt(0), sfs[i].substring(1));
					}
				}
				handler.endDataField(tag);
			}
		}
		handler.endRecord();
	}
}
