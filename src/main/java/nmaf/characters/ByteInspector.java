package nmaf.characters;

/**
 * Ajuda de depuracao: mostra os bytes de um texto num conjunto de caracteres.
 */
public class ByteInspector {

	public static void printBytes(String text, String charset) throws Exception {
		StringBuffer buf = new StringBuffer(text + " (" + charset + "):");
		for (byte b : text.getBytes(charset)) {
			buf.append(" 0x").append(Integer.toHexString(b & 0xFF).toUpperCase());
		}
		System.out.println(buf);
	}
}
