package nmaf.characters;

import nmaf.marc.Record;

import org.marc4j.converter.impl.UnicodeToIso5426;

/**
 * Inverso do HorizonConverter: converte texto ISO-8859-1 / Unicode para o conjunto de caracteres
 * do Horizon (ISO 5426, um caracter por byte).
 */
public class ToHorizonConverter {

	public static String convertString(String s) {
		return new UnicodeToIso5426().convert(s);
	}

	/**
	 * Converte, no proprio registo, o leader, os campos de controlo e os subcampos.
	 */
	public static void convertRecord(Record rec) {
		HorizonConverter.convertRecord(rec, new UnicodeToIso5426());
	}
}
