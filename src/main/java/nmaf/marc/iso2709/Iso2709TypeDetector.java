package nmaf.marc.iso2709;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import nmaf.marc.Field;
import nmaf.marc.Record;

/**
 * Examina um ficheiro ISO 2709 e descreve-o num BatchInfo: registos partidos em linhas (CR/LF),
 * separadores normalizados (0x1D/0x1E/0x1F) ou de CDS/ISIS ('#' como terminador, exportacao do
 * Porbase 4), conjunto de caracteres dos bytes altos (CP850, ISO 5426 do Horizon ou ISO-8859-1)
 * e o sistema que gerou o lote.
 */
public class Iso2709TypeDetector {

	/** campos proprios do Aleph, que as suas exportacoes trazem no directorio */
	private static final List<String> ALEPH_TAGS = Arrays.asList("FMT", "SYS", "CAT", "LKR", "OWN");

	public static BatchInfo detect(File iso) throws IOException {
		byte[] data = Files.readAllBytes(iso.toPath());

		boolean lineBreaks = false;
		boolean fieldTerminators = false;
		boolean recordTerminators = false;
		// indicios de cada conjunto de caracteres
		int cp850 = 0;
		int iso5426 = 0;
		int latin1 = 0;
		ByteArrayOutputStream joined = new ByteArrayOutputStream(data.length);
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			if (b == '\r' || b == '\n') {
				lineBreaks = true;
				continue;
			}
			joined.write(b);
			if (b == Field.FIELD_TERMINATOR) {
				fieldTerminators = true;
			} else if (b == Record.RECORD_TERMINATOR) {
				recordTerminators = true;
			} else if ((b >= 0x80 && b <= 0xA3) || b == 0xC6) {
				// CP850: c cedilhado, vogais acentuadas (0x80-0xA3) e a com til (0xC6)
				cp850++;
			} else if (b >= 0xC1 && b <= 0xD0 && i + 1 < data.length
					&& ((data[i + 1] >= 'a' && data[i + 1] <= 'z') || (data[i + 1] >= 'A' && data[i + 1] <= 'Z'))) {
				// ISO 5426: diacritico (ou cedilha, 0xD0) antes da letra
				iso5426++;
			} else if (b >= 0xE0) {
				// ISO-8859-1: letras minusculas acentuadas
				latin1++;
			}
		}
		boolean standardSeparators = fieldTerminators && recordTerminators;

		BatchInfo.CharSet charSet;
		if (cp850 > latin1 && cp850 > iso5426) {
			charSet = BatchInfo.CharSet.CP850;
		} else if (iso5426 > latin1) {
			charSet = BatchInfo.CharSet.HORIZON;
		} else {
			charSet = BatchInfo.CharSet.ISO8859_1;
		}

		// o directorio do primeiro registo diz quem gerou o lote
		BatchInfo.Sgb sgb = BatchInfo.Sgb.OTHER;
		try {
			String first = joined.toString("ISO-8859-1");
			int base = Integer.parseInt(first.substring(12, 17));
			if (!standardSeparators && first.charAt(base - 1) == '#') {
				sgb = BatchInfo.Sgb.PB4;
			} else {
				for (int d = 24; d + 12 < base; d += 12) {
					if (ALEPH_TAGS.contains(first.substring(d, d + 3))) {
						sgb = BatchInfo.Sgb.ALEPH;
					}
				}
			}
		} catch (RuntimeException e) {
			// nao tem um leader e um directorio que se leiam: fica OTHER
		}

		return new BatchInfo(lineBreaks, standardSeparators, charSet, sgb);
	}
}
