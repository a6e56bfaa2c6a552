package nmaf.marc.iso2709;

import java.nio.charset.StandardCharsets;

import nmaf.marc.Record;

/**
 * Writes a record for Horizon's import tool (marcin): ISO 2709, one byte per character; the
 * record must already be in Horizon's character set.
 */
public class Record2Iso2709HorizonVisitor {

	public static byte[] toIso2709(Record rec) {
		return rec.toIso2709().getBytes(StandardCharsets.ISO_8859_1);
	}
}
