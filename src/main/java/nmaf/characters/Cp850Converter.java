/*
 * Rewrites bytes 0x80 through 0xFF through a fixed table into the ISO-8859-1 bytes of the
 * characters noted beside each entry, and applies this to MARC records. The static block fills
 * singleChars once, with getByte turning each hex literal into a signed byte. convertBytes
 * substitutes each byte and drops trailing zero bytes. convertString runs a String through it
 * using ISO-8859-1 both ways, and convertRecord rewrites a record's leader, control field values
 * and subfield values in place. main fetches one record through HorizonClient and prints it.
 */
package nmaf.characters;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;
import nmaf.marcdb.horizon.HorizonClient;

public class Cp850Converter {
	
	/**
	 * Keys and values are signed Byte objects, so 0x80 is stored as -128, and an input byte
	 * autoboxes to an equal Byte, so lookups match. The table holds exactly the 128 keys 0x80 to
	 * 0xFF, so bytes 0x00 to 0x7F are never found and pass through unchanged.
	 */
	private static Hashtable<Byte, Byte> singleChars = new Hashtable<Byte, Byte> (130);
	
	static {
		// Characters with no counterpart map to a space, 0x20. Some inputs share a target, as 0x84
		// and 0xC6 both give 0xE3, so the mapping cannot be reversed.
		singleChars.put(getByte("0x80"), getByte("0xC7")); //"Ç"
		singleChars.put(getByte("0x81"), getByte("0xFC")); //"ü"
		singleChars.put(getByte("0x82"), getByte("0xE9")); //"é"
		singleChars.put(getByte("0x83"), getByte("0xE2")); //"â"
		singleChars.put(getByte("0x84"), getByte("0xE3")); //"ã"
		singleChars.put(getByte("0x85"), getByte("0xE0")); //"à"
		singleChars.put(getByte("0x86"), getByte("0xE5")); //"å"
		singleChars.put(getByte("0x87"), getByte("0xE7")); //"ç"
		singleChars.put(getByte("0x88"), getByte("0xEA")); //"ê"
		singleChars.put(getByte("0x89"), getByte("0xEB")); //"ë"
		singleChars.put(getByte("0x8A"), getByte("0xE8")); //"è"
		singleChars.put(getByte("0x8B"), getByte("0xEF")); //"ï"
		singleChars.put(getByte("0x8C"), getByte("0xEE")); //"î"
		singleChars.put(getByte("0x8D"), getByte("0xEC")); //"ì"
		singleChars.put(getByte("0x8E"), getByte("0xC3")); //"Ã"
		singleChars.put(getByte("0x8F"), getByte("0xC5")); //"Å"
		singleChars.put(getByte("0x90"), getByte("0xC9")); //"É"
		singleChars.put(getByte("0x91"), getByte("0xE6")); //"æ"
		singleChars.put(getByte("0x92"), getByte("0xC6")); //"Æ"
		singleChars.put(getByte("0x93"), getByte("0xF4")); //"ô"
		singleChars.put(getByte("0x94"), getByte("0xF6")); //"ö"
		singleChars.put(getByte("0x95"), getByte("0xF2")); //"ò"
		singleChars.put(getByte("0x96"), getByte("0xFB")); //"û"
		singleChars.put(getByte("0x97"), getByte("0xF9")); //"ù"
		singleChars.put(getByte("0x98"), getByte("0xFF")); //"ÿ"
		singleChars.put(getByte("0x99"), getByte("0xD6")); //"Ö"
		singleChars.put(getByte("0x9A"), getByte("0xDC")); //"Ü"
		singleChars.put(getByte("0x9B"), getByte("0xF8")); //"ø"
		singleChars.put(getByte("0x9C"), getByte("0xA3")); //"£"
		singleChars.put(getByte("0x9D"), getByte("0xD8")); //"Ø"
		singleChars.put(getByte("0x9E"), getByte("0xD7")); //"×"
		singleChars.put(getByte("0x9F"), getByte("0x20")); //" "
		singleChars.put(getByte("0xA0"), getByte("0xE1")); //"á"
		singleChars.put(getByte("0xA1"), getByte("0xED")); //"í"
		singleChars.put(getByte("0xA2"), getByte("0xF3")); //"ó"
		singleChars.put(getByte("0xA3"), getByte("0xFA")); //"ú"
		singleChars.put(getByte("0xA4"), getByte("0xF1")); //"ñ"
		singleChars.put(getByte("0xA5"), getByte("0xD1")); //"Ñ"
		singleChars.put(getByte("0xA6"), getByte("0xAA")); //"ª"
		singleChars.put(getByte("0xA7"), getByte("0xBA")); //"º"
		singleChars.put(getByte("0xA8"), getByte("0xBF")); //"¿"
		singleChars.put(getByte("0xA9"), getByte("0xAE")); //"®"
		singleChars.put(getByte("0xAA"), getByte("0xAC")); //"¬"
		singleChars.put(getByte("0xAB"), getByte("0xBD")); //"½"
		singleChars.put(getByte("0xAC"), getByte("0xBC")); //"¼"
		singleChars.put(getByte("0xAD"), getByte("0xA1")); //"¡"
		singleChars.put(getByte("0xAE"), getByte("0xAB")); //"«"
		singleChars.put(getByte("0xAF"), getByte("0xBB")); //"»"
		singleChars.put(getByte("0xB0"), getByte("0x20")); //" "
		singleChars.put(getByte("0xB1"), getByte("0x20")); //" "
		singleChars.put(getByte("0xB2"), getByte("0x20")); //" "
		singleChars.put(getByte("0xB3"), getByte("0x20")); //" "
		singleChars.put(getByte("0xB4"), getByte("0x20")); //" "
		singleChars.put(getByte("0xB5"), getByte("0xC1")); //"Á"
		singleChars.put(getByte("0xB6"), getByte("0xC2")); //"Â"
		singleChars.put(getByte("0xB7"), getByte("0xC0")); //"À"
		singleChars.put(getByte("0xB8"), getByte("0xA9")); //"©"
		singleChars.put(getByte("0xB9"), getByte("0x20")); //" "
		singleChars.put(getByte("0xBA"), getByte("0x20")); //" "
		singleChars.put(getByte("0xBB"), getByte("0x20")); //" "
		singleChars.put(getByte("0xBC"), getByte("0x20")); //" "
		singleChars.put(getByte("0xBD"), getByte("0xA2")); //"¢"
		singleChars.put(getByte("0xBE"), getByte("0xA5")); //"¥"
		singleChars.put(getByte("0xBF"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC0"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC1"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC2"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC3"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC4"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC5"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC6"), getByte("0xE3")); //"ã"
		singleChars.put(getByte("0xC7"), getByte("0xC3")); //"Ã"
		singleChars.put(getByte("0xC8"), getByte("0x20")); //" "
		singleChars.put(getByte("0xC9"), getByte("0x20")); //" "
		singleChars.put(getByte("0xCA"), getByte("0x20")); //" "
		singleChars.put(getByte("0xCB"), getByte("0x20")); //" "
		singleChars.put(getByte("0xCC"), getByte("0x20")); //" "
		singleChars.put(getByte("0xCD"), getByte("0x20")); //" "
		singleChars.put(getByte("0xCE"), getByte("0x20")); //" "
		singleChars.put(getByte("0xCF"), getByte("0xA4")); //"¤"
		singleChars.put(getByte("0xD0"), getByte("0xF0")); //"ð"
		singleChars.put(getByte("0xD1"), getByte("0xD0")); //"Ð"
		singleChars.put(getByte("0xD2"), getByte("0xCA")); //"Ê"
		singleChars.put(getByte("0xD3"), getByte("0xCB")); //"Ë"
		singleChars.put(getByte("0xD4"), getByte("0xC8")); //"È"
		singleChars.put(getByte("0xD5"), getByte("0x20")); //" "
		singleChars.put(getByte("0xD6"), getByte("0xCD")); //"Í"
		singleChars.put(getByte("0xD7"), getByte("0xCE")); //"Î"
		singleChars.put(getByte("0xD8"), getByte("0xCF")); //"Ï"
		singleChars.put(getByte("0xD9"), getByte("0x20")); //" "
		singleChars.put(getByte("0xDA"), getByte("0x20")); //" "
		singleChars.put(getByte("0xDB"), getByte("0x20")); //" "
		singleChars.put(getByte("0xDC"), getByte("0x20")); //" "
		singleChars.put(getByte("0xDD"), getByte("0xA6")); //"¦"
		singleChars.put(getByte("0xDE"), getByte("0xCC")); //"Ì"
		singleChars.put(getByte("0xDF"), getByte("0x20")); //" "
		singleChars.put(getByte("0xE0"), getByte("0xD3")); //"Ó"
		singleChars.put(getByte("0xE1"), getByte("0xDF")); //"ß"
		singleChars.put(getByte("0xE2"), getByte("0xD4")); //"Ô"
		singleChars.put(getByte("0xE3"), getByte("0xD2")); //"Ò"
		singleChars.put(getByte("0xE4"), getByte("0xF5")); //"õ"
		singleChars.put(getByte("0xE5"), getByte("0xD5")); //"Õ"
		singleChars.put(getByte("0xE6"), getByte("0xB5")); //"µ"
		singleChars.put(getByte("0xE7"), getByte("0xFE")); //"þ"
		singleChars.put(getByte("0xE8"), getByte("0xDE")); //"Þ"
		singleChars.put(getByte("0xE9"), getByte("0xDA")); //"Ú"
		singleChars.put(getByte("0xEA"), getByte("0xDB")); //"Û"
		singleChars.put(getByte("0xEB"), getByte("0xD9")); //"Ù"
		singleChars.put(getByte("0xEC"), getByte("0xFD")); //"ý"
		singleChars.put(getByte("0xED"), getByte("0xDD")); //"Ý"
		singleChars.put(getByte("0xEE"), getByte("0xAF")); //"¯"
		singleChars.put(getByte("0xEF"), getByte("0xB4")); //"´"
		singleChars.put(getByte("0xF0"), getByte("0xAD")); //soft hyphen
		singleChars.put(getByte("0xF1"), getByte("0xB1")); //"±"
		singleChars.put(getByte("0xF2"), getByte("0x20")); //" "
		singleChars.put(getByte("0xF3"), getByte("0xBE")); //"¾"
		singleChars.put(getByte("0xF4"), getByte("0xB6")); //"¶"
		singleChars.put(getByte("0xF5"), getByte("0xA7")); //"§"
		singleChars.put(getByte("0xF6"), getByte("0xF7")); //"÷"
		singleChars.put(getByte("0xF7"), getByte("0xB8")); //"¸"
		singleChars.put(getByte("0xF8"), getByte("0xB0")); //"°"
		singleChars.put(getByte("0xF9"), getByte("0xA8")); //"¨"
		singleChars.put(getByte("0xFA"), getByte("0xB7")); //"·"
		singleChars.put(getByte("0xFB"), getByte("0xB9")); //"¹"
		singleChars.put(getByte("0xFC"), getByte("0xB3")); //"³"
		singleChars.put(getByte("0xFD"), getByte("0xB2")); //"²"
		singleChars.put(getByte("0xFE"), getByte("0x20")); //" "
		singleChars.put(getByte("0xFF"), getByte("0xA0")); //non-breaking space
	}
	
	
	/**
	 * This method will take 'array' and transform the byte values according to a transformation
	 * chart.  It does a complete bytes substitution as defined in the singleChars static
	 * hashtable; bytes not found there are copied unchanged.  Trailing zero bytes are removed.
	 * 
	 * @param array bytes to be transformed.
	 * @return The substituted bytes
	 */
	public static byte[] convertBytes(byte[] array) {
		// Each input byte is looked up once and its result is never looked up again, so a target
		// such as 0xC7 is not itself remapped. r always equals k, which keeps the output aligned
		// with the input.
		byte[] ret = new byte[array.length];
		int r = 0;
		for (int k = 0; k < array.length; k++) {
			Byte newChar = singleChars.get(array[k]);
			if (newChar != null) {
				ret[r] = newChar;
			} else {
				ret[r] = array[k];
			}
			r++;
		}
		// Walks back from the end while bytes are zero, leaving realsz at the index just after the
		// last nonzero byte. For {0x41, 0x00, 0x00} realsz is 1, and a zero followed by data is
		// kept. An all-zero or empty array yields an empty array.
		int realsz = ret.length;
		byte empty = getByte("0x00");
		for (int idx = ret.length-1; idx >= 0; idx--) {
			if (ret[idx] == empty)
				realsz = idx;
			else {
				break;
			}
		}
		// The bytes are copied into a shorter array only when something was trimmed; otherwise ret
		// itself is returned.
		if (realsz != ret.length) {
			byte[] newret = new byte[realsz];
			for (int idx = newret.length - 1; idx >= 0; idx--) {
				newret[idx] = ret[idx];
			}
			ret = newret;
		}
		return ret;
	}
	
	
	/**
	 * This method will take a String and transform its bytes as done by convertBytes.
	 * 
	 * @param text String to be converted
	 * @return A new String built from the converted bytes
	 */
	public static String convertString(String text) {
		// One byte per character, so the table sees each character whole, whatever the platform.
		return new String(convertBytes(text.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
	}
	
	/**
	 * Converts the record in place and returns nothing. A null record is ignored and a null leader
	 * is left alone, but every field and subfield value goes straight to convertString, which
	 * calls getBytes on it, so those values must be non-null. Values ending in U+0000 characters
	 * come back shorter, because convertBytes trims trailing zeros.
	 */
	public static void convertRecord (Record rec) {
		if (rec == null)
			return;
		if (rec.getLeader() != null)
			rec.setLeader(convertString(rec.getLeader()));
		List<Field> fields = rec.getFields();
		Iterator<Field> i = fields.iterator();
		while (i.hasNext()) {
			Field f = i.next();
			// Control fields are converted through their single value and skip the subfield loop;
			// all other fields are converted subfield by subfield.
			if (f.isControlField()) {
				String newData = convertString(f.getValue());
				f.setValue(newData);

				continue;
			}
			Iterator<Subfield> isf = f.getSubfields().iterator();
			while(isf.hasNext()) {
				Subfield sf = isf.next();
				// convertString encodes with ISO-8859-1, so characters above U+00FF become '?'
				// before the table is applied.
				String newData = convertString(sf.getValue());
				sf.setValue(newData);
			}
		}
	}
	
	/**
	 * Decodes a numeric literal such as "0x80" into a byte.
	 */
	private static byte getByte (String value) {
		// Short.decode accepts the 0x prefix and gives 0 to 255 here, and byteValue keeps the low
		// 8 bits, so "0xC7" (199) becomes -57 while "0x20" stays 32.
		return Short.decode(value).byteValue();
	}
	
	
	
	public static void main (String[] args) throws Exception {
		// Fetches one record by a fixed id in the NCB identification space and prints it without
		// converting it.
		Record r = HorizonClient.getRecord("1106184", HorizonClient.IdentificationSpace.NCB);
		
		System.err.println(r);
	}
}
